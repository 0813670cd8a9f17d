/*
 * Base activity for the app's screens: it sends network calls through VolleyUtil and shows a toast
 * when a call fails. onCreate builds a VolleyUtil with this activity as its callback, opens the
 * private "AppMessage" preferences and takes an editor from them, so subclasses must call
 * super.onCreate before they use setting, editor or post. post logs a readable query string and
 * hands the call to VolleyUtil. onSuccess and onClick do nothing here and are meant to be
 * overridden.
 */
package com.cn.elrivel.myapplication.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.network.HttpConnctInterface;
import com.cn.elrivel.myapplication.network.VolleyUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivityTheme extends AppCompatActivity implements HttpConnctInterface, View.OnClickListener {
    private VolleyUtil volleyUtil = null;
    public SharedPreferences setting;
    public SharedPreferences.Editor editor = null;
    public String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        volleyUtil = new VolleyUtil(getApplicationContext(), this);
        setting = getSharedPreferences("AppMessage",
                Context.MODE_PRIVATE);
        editor = setting.edit();
    }

    /**
     * 网络接口
     */
    @Override
    public void post(String interfacename, HashMap<String, String> sendhasMap, boolean bprogress) {
        String interfacenames = Constant.URI + interfacename;
        String sss = sendhasMap.toString();
        // HashMap.toString gives "{cid=7, level=1}", so dropping the braces and turning ", " into
        // "&" gives "cid=7&level=1". This is used only for the log line.
        sss = sss.substring(1, sss.length() - 1).replaceAll(", ", "&");
        Log.i("sysointerface====:", interfacenames + "?" + sss);
        // The short interface name and Constant.URI are passed separately, not the joined
        // interfacenames string that is logged above.
        volleyUtil.jsonPost(interfacename,
                sendhasMap, Constant.URI);
    }

    @Override
    public void onTimeOut(Boolean timeout) {

    }

    @Override
    public void onFailure(String erro) {
        // A null or empty error string shows no toast.
        if (!TextUtils.isEmpty(erro)) {
            Toast.makeText(this, "网络请求失败,请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {

    }

    @Override
    public void onClick(View v) {

    }
}
