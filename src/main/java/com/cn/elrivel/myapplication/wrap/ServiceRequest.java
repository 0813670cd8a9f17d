/*
 * Constructing this starts StepService, loads today's step count from the local "basepedo"
 * database into the shared static StepDetector.CURRENT_STEP, and posts that count with the stored
 * userId to the server. Its HttpConnctInterface callbacks only log results; post and onTimeOut do
 * nothing.
 */
package com.cn.elrivel.myapplication.wrap;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.Util.DbUtils;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.model.step.StepData;
import com.cn.elrivel.myapplication.network.HttpConnctInterface;
import com.cn.elrivel.myapplication.network.VolleyUtil;
import com.cn.elrivel.myapplication.service.StepDetector;
import com.cn.elrivel.myapplication.service.StepService;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ServiceRequest implements HttpConnctInterface {
    private Context scontext;
    private VolleyUtil volleyUtil = null;
    //当天日期
    private String CURRENTDATE;

    public ServiceRequest(Context context) {
        scontext = context;
        // This must come before initTodayData, because saveUserStep posts through volleyUtil.
        // Passing this registers this object as the request callback.
        volleyUtil = new VolleyUtil(scontext, this);
        Intent intent = new Intent(context, StepService.class);
        scontext.startService(intent);
        initTodayData();
    }

    @Override
    public void post(String interfacename, HashMap<String, String> sendhasMap, boolean bprogress) {
    }

    @Override
    public void onFailure(String erro) {
        Log.i("myReceiver=====erro", erro);
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.i("myReceiver=====success", response.toString());
    }

    @Override
    public void onTimeOut(Boolean flag) {
    }

    /**
     * 初始化当前步数
     */
    private void initTodayData() {
        CURRENTDATE = Util.getTodayDate();
        //获取当前数据库对象
        DbUtils.createDb(scontext, "basepedo");
        //查询当天数据
        List<StepData> list = DbUtils.getQueryByWhere(StepData.class, "today", new String[]{CURRENTDATE});
        // With no row for today the counter starts at zero. With one row, its step string is
        // parsed, and a non-numeric value throws NumberFormatException. With several rows, only an
        // error is logged and CURRENT_STEP keeps its previous value.
        if (list.size() == 0 || list.isEmpty()) {
            StepDetector.CURRENT_STEP = 0;

        } else if (list.size() == 1) {
            StepDetector.CURRENT_STEP = Integer.parseInt(list.get(0).getStep());
        } else {
            Log.e("TAG===", "出错了！");
        }
        // The upload runs in all three cases above.
        saveUserStep(StepDetector.CURRENT_STEP + "");
    }

    private void saveUserStep(String msg) {
        GetPersonMessage getPersonMessage = new GetPersonMessage(scontext);
        // This is "" if no userId has been saved.
        String userId = getPersonMessage.getUserId();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", userId);
        // This is the counter as a decimal string; for example, a stored row with step "1200"
        // sends "1200".
        hashMap.put("dailySteps", StepDetector.CURRENT_STEP + "");
        volleyUtil.jsonPost("/webapp/saveUserDailySteps", hashMap, Constant.URI);
    }
}
