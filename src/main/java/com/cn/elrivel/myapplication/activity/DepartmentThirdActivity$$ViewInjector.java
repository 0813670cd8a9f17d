/*
 * Binds the four views of DepartmentThirdActivity's layout by id onto its package-private fields.
 * The reset method clears those fields again. Butter Knife's findRequiredView reports a missing id
 * with an error naming the field.
 */
package com.cn.elrivel.myapplication.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.elrivel.myapplication.R;

// Generated code from Butter Knife. Do not modify!
public class DepartmentThirdActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cn.elrivel.myapplication.activity.DepartmentThirdActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lv_list'");
    // Each cast needs the layout's view under that id to be of the field's type, or a
    // ClassCastException is thrown.
    target.lv_list = (ListView) view;
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left'");
    target.btn_left = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right'");
    target.btn_right = (Button) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
  }

  /**
   * Sets every field bound by inject back to null, so the activity stops holding references to
   * those views.
   */
  public static void reset(com.cn.elrivel.myapplication.activity.DepartmentThirdActivity target) {
    target.lv_list = null;
    target.btn_left = null;
    target.btn_right = null;
    target.tv_title = null;
  }
}
