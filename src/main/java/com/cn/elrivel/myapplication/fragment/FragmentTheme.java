/*
 * Base FragmentActivity that registers itself as the VolleyUtil callback and opens the
 * "AppMessage" preferences in onCreate. post logs the full request and then sends it through
 * VolleyUtil.jsonPost. The success, failure and timeout callbacks are empty for subclasses to
 * override.
 */
package com.cn.elrivel.myapplication.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.network.HttpConnctInterface;
import com.cn.elrivel.myapplication.network.VolleyUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Describe:带网络请求的Activity基类
 */
public class FragmentTheme extends FragmentActivity implements HttpConnctInterface {
    private VolleyUtil volleyUtil = null;
    public SharedPreferences setting;
    /**
     * Never assigned here, so it stays null unless a subclass sets it.
     */
    public SharedPreferences.Editor editor = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // volleyUtil exists only after onCreate, so post must not be called before it.
        volleyUtil = new VolleyUtil(getApplicationContext(), this);
        setting = getSharedPreferences("AppMessage", 0);
    }





    @Override
    public void post(String interfacename, HashMap<String, String> sendhasMap, boolean bprogress) {
        String interfacenames= Constant.URI+interfacename;
        String sss=sendhasMap.toString();
        // HashMap.toString gives text such as "{a=1, b=2}"; dropping the braces and replacing ", "
        // with "&" makes "a=1&b=2", which is used only for the log line.
        sss=sss.substring(1,sss.length()-1).replaceAll(", ","&");
        Log.i("sysointerface====:",interfacenames+"?"+sss);
        volleyUtil.jsonPost(interfacename,sendhasMap,Constant.URI);
    }

    @Override
    public void onSuccess(JSONObject response) {

    }

    @Override
    public void onFailure(String erro) {

    }

    @Override
    public void onTimeOut(Boolean timeout) {

    }

}
