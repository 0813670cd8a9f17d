/*
 * Binds the leaderboard screen's title, back button, list and no-data layout to the activity's
 * fields by id. inject casts each view the finder returns to the field's type and names the field
 * for the finder's error if the view is absent. reset nulls the same four fields.
 */
package com.cn.elrivel.myapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.elrivel.myapplication.R;

public class SortDetailActivity$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final SortDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;

    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left'");
    target.btn_left = (ImageView) view;

    view = finder.findRequiredView(source, R.id.lv_sort, "field 'lv_sort'");
    target.lv_sort = (ListView) view;

    view = finder.findRequiredView(source, R.id.lnNodata, "field 'lnNodata'");
    target.lnNodata = (LinearLayout) view;
  }

  public static void reset(SortDetailActivity target) {
    target.tv_title = null;
    target.btn_left = null;
    target.lv_sort = null;
    target.lnNodata = null;
  }

}
