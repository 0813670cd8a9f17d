/*
 * Binds the four views of the name-change screen to the activity's fields and clears them again.
 * inject looks each view up by id through the finder, which is given the field name for its error
 * message if the view is absent, and casts it to the field's type. reset sets all four fields back
 * to null.
 */
package com.cn.elrivel.myapplication.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.elrivel.myapplication.R;

public class ModificationNameActivity$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final ModificationNameActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;

    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left'");
    target.btn_left = (ImageView) view;

    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right'");
    target.btn_right = (Button) view;

    view = finder.findRequiredView(source, R.id.ed_newpsw1, "field 'ed_newpsw1'");
    target.ed_newpsw1 = (EditText) view;
  }

  public static void reset(ModificationNameActivity target) {
    target.tv_title = null;
    target.btn_left = null;
    target.btn_right = null;
    target.ed_newpsw1 = null;
  }

}
