/*
 * Binds LoginActivity's seven views by id onto its package-private fields: the clear and
 * show-password icons, the two input fields, the login button and the two network buttons. The
 * reset method nulls them again. findRequiredView reports any missing id with an error naming the
 * field.
 */
package com.cn.elrivel.myapplication.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.cn.elrivel.myapplication.R;

// Generated code from Butter Knife. Do not modify!
public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cn.elrivel.myapplication.activity.LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_clearip, "field 'img_clearip'");
    target.img_clearip = (ImageView) view;
    view = finder.findRequiredView(source, R.id.img_showpw, "field 'img_showpw'");
    target.img_showpw = (ImageView) view;
    view = finder.findRequiredView(source, R.id.edt_inputph, "field 'edt_inputph'");
    target.edt_inputph = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_inputps, "field 'edt_inputps'");
    target.edt_inputps = (EditText) view;
    // The view with id btn_login1 is stored in field btn_login, and the description names that
    // field.
    view = finder.findRequiredView(source, R.id.btn_login1, "field 'btn_login'");
    target.btn_login = (Button) view;
    view = finder.findRequiredView(source, R.id.btnInternet, "field 'btnInternet'");
    target.btnInternet = (Button) view;
    view = finder.findRequiredView(source, R.id.btn4G, "field 'btn4G'");
    target.btn4G = (Button) view;
  }

  /**
   * Clears every field set by inject, so the activity no longer holds those views.
   */
  public static void reset(com.cn.elrivel.myapplication.activity.LoginActivity target) {
    target.img_clearip = null;
    target.img_showpw = null;
    target.edt_inputph = null;
    target.edt_inputps = null;
    target.btn_login = null;
    target.btnInternet = null;
    target.btn4G = null;
  }
}
