/*
 * ButterKnife view binder for DepartmentSecondActivity. inject finds the list, the left and right
 * buttons and the title in the layout and casts each to its field type. reset nulls those fields
 * again.
 */
package com.cn.elrivel.myapplication.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.elrivel.myapplication.R;

public class DepartmentSecondActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cn.elrivel.myapplication.activity.DepartmentSecondActivity target, Object source) {
    View view;
    // findRequiredView fails, with the quoted field text in its message, if the layout lacks the
    // id. A view of another type fails the cast.
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lv_list'");
    target.lv_list = (ListView) view;
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left'");
    target.btn_left = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right'");
    target.btn_right = (Button) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
  }

  /**
   * Clears the fields so the activity no longer holds views from the old layout.
   */
  public static void reset(com.cn.elrivel.myapplication.activity.DepartmentSecondActivity target) {
    target.lv_list = null;
    target.btn_left = null;
    target.btn_right = null;
    target.tv_title = null;
  }
}
