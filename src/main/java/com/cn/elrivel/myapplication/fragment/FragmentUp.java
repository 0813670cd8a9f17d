/*
 * Abstract base Fragment that creates a VolleyUtil with itself as the callback in onCreate and
 * sends requests through post, which logs them first. Of the callbacks, only onFailure does
 * anything: it shows a fixed retry toast. Subclasses supply the view by overriding onCreateView,
 * since this one returns the default, and must implement upUi.
 */
package com.cn.elrivel.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.network.HttpConnctInterface;
import com.cn.elrivel.myapplication.network.VolleyUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Describe:带网络请求的Fragment基类
 */
public  abstract class FragmentUp extends Fragment implements HttpConnctInterface,
        View.OnClickListener{
    private VolleyUtil volleyUtil = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is used here, so the fragment must already be attached when onCreate runs,
        // and post only works after this line.
        volleyUtil = new VolleyUtil(getActivity().getApplicationContext(), this);

    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, so a subclass that shows a layout has to
        // override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void post(String interfacename, HashMap<String, String> sendhasMap, boolean bprogress) {
        String interfacenames= Constant.URI+interfacename;
        String sss=sendhasMap.toString();
        // As in FragmentTheme, "{k=v, x=y}" turns into "k=v&x=y" for logging only; the map itself
        // goes to jsonPost unchanged.
        sss=sss.substring(1,sss.length()-1).replaceAll(", ","&");
        Log.i("sysointerface====:",interfacenames+"?"+sss);
        volleyUtil.jsonPost(interfacename,sendhasMap,Constant.URI);
    }

    @Override
    public void onSuccess(JSONObject response) {



    }

    @Override
    public void onFailure(String erro) {
        // The toast appears only for a non-empty message, and only while the fragment is attached.
        if (!TextUtils.isEmpty(erro) && getActivity() != null){
            // The message text is fixed, so the error string passed in decides only whether a
            // toast appears, not what it says.
            Toast.makeText(getActivity(),"网络请求失败,请重试",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTimeOut(Boolean timeout) {

    }

    /**
     * Abstract hook taking an Object, which every concrete subclass must implement.
     */
    public abstract void upUi(Object o);

}
