/*
 * Binds MainActivity's eleven widget fields to views in its layout and clears them again. inject
 * finds each id in the given source through ButterKnife's Finder and casts the view to the field's
 * widget type. reset sets the same fields back to null. MainActivity calls ButterKnife.inject
 * after setContentView, so every id must already be in that layout.
 */
package com.cn.elrivel.myapplication.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cn.elrivel.myapplication.R;

public class MainActivity$$ViewInjector {
  /**
   * Every lookup is required. If an id is missing, findRequiredView fails with the quoted field
   * description in its message, so the failure comes here in inject rather than later on a null
   * field. Each cast also fails if its id points at a different widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.cn.elrivel.myapplication.activity.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_sort, "field 'rl_sort'");
    target.rl_sort = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_mine, "field 'rl_mine'");
    target.rl_mine = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_maintitle, "field 'tv_maintitle'");
    target.tv_maintitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.rl_main, "field 'rl_main'");
    target.rl_main = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_know, "field 'iv_know'");
    target.iv_know = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.img_mainsort, "field 'img_mainsort'");
    target.img_mainsort = (android.widget.ImageView) view;
    // The id is iv_mainmine but the field is img_mainmine, so renaming either one means changing
    // both together.
    view = finder.findRequiredView(source, R.id.iv_mainmine, "field 'img_mainmine'");
    target.img_mainmine = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_know, "field 'tv_know'");
    target.tv_know = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_mainsort, "field 'tv_mainsort'");
    target.tv_mainsort = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_me, "field 'tv_me'");
    target.tv_me = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.top_tab, "field 'top_tab'");
    target.top_tab = (android.widget.LinearLayout) view;
  }

  /**
   * Nulls the same eleven fields that inject filled, so any code that reads them afterwards sees
   * null.
   */
  public static void reset(com.cn.elrivel.myapplication.activity.MainActivity target) {
    target.rl_sort = null;
    target.rl_mine = null;
    target.tv_maintitle = null;
    target.rl_main = null;
    target.iv_know = null;
    target.img_mainsort = null;
    target.img_mainmine = null;
    target.tv_know = null;
    target.tv_mainsort = null;
    target.tv_me = null;
    target.top_tab = null;
  }
}
