/*
 * Binds ModificationCompanyActivity's list, back image, submit button and title fields to views in
 * its layout, and reset nulls them again. Each lookup uses findRequiredView, so a missing id fails
 * inside inject, and a cast fails if an id points at a different widget type.
 */
package com.cn.elrivel.myapplication.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cn.elrivel.myapplication.R;

public class ModificationCompanyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cn.elrivel.myapplication.activity.ModificationCompanyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lv_list'");
    target.lv_list = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left'");
    target.btn_left = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right'");
    target.btn_right = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (android.widget.TextView) view;
  }

  /**
   * Clears the same four fields that inject filled.
   */
  public static void reset(com.cn.elrivel.myapplication.activity.ModificationCompanyActivity target) {
    target.lv_list = null;
    target.btn_left = null;
    target.btn_right = null;
    target.tv_title = null;
  }
}
