/*
 * Shows a paged feed of daily rankings. getData posts the current pageNumber to
 * /webapp/getUserRankingDay. onSuccess parses the returned entity and caches page 1, while
 * onFailure replays that cache while still on page 1, and both hand the parsed days to upData.
 * upData flattens each day into rows: champion rows of type 1 and timed entries of type 2. It
 * appends the first non-empty batch to alllist with the list stacked from the bottom, and puts
 * every later batch in front, so each pull loads the next page above the rows already shown.
 * Messages on the Handler given to the adapter open SortDetailActivity or DotListAcivity.
 */
package com.cn.elrivel.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.elrivel.myapplication.R;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.activity.DotListAcivity;
import com.cn.elrivel.myapplication.activity.SortDetailActivity;
import com.cn.elrivel.myapplication.adapter.MainListAdapter;
import com.cn.elrivel.myapplication.model.mainfragment.MainFragmentData;
import com.cn.elrivel.myapplication.model.mainfragment.MainFragmentUpData;
import com.cn.elrivel.myapplication.model.mainlistdata;
import com.cn.elrivel.myapplication.view.PullToRefreshView;
import com.cn.elrivel.myapplication.wrap.GetPersonMessage;
import com.cn.elrivel.myapplication.wrap.SaveKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页首页
 */
public class MainFragment extends FragmentUp implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
    private ListView lv_main;
    /**
     * Day entries from the latest response only; onSuccess and onFailure clear it before upData
     * refills it.
     */
    private List<MainFragmentUpData> upList = new ArrayList<>();
    /**
     * Rows shown by the list; the adapter is given this same instance, so it is changed in place
     * and never reassigned.
     */
    private List<mainlistdata> alllist  =new ArrayList<>();
    private MainListAdapter listAdapter;
    private String userId;
    private SwipeRefreshLayout ptr_view;
    private LinearLayout  lnNodata;
    private MainFragmentData mainFragmentData = null;
    /**
     * Empty until upUi first receives a value; while it is empty, upUi does not reload.
     */
    private String upIndex = "";
    private int pageSize = 10;
    /**
     * Page sent by getData; starts at 1, and upData sets it to indexNumber + 1 after each
     * non-empty batch, giving 1, then 2, then 3.
     */
    private int pageNumber = 1;
    /**
     * Counts applied batches; upData increments it only after using it to derive pageNumber.
     */
    private int indexNumber = 1;
    private boolean switchindex = false;
    /**
     * True until the first non-empty batch is applied; it chooses between appending with bottom
     * stacking and inserting at the front in upData.
     */
    private Boolean firstInto = true;
    private Handler handler = null;
    private SaveKey saveKey = null;
    private GetPersonMessage getPersonMessage = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_main, null);
        // The handler must exist before the adapter is built, since it is passed to the
        // MainListAdapter constructor.
        initHandler();
        saveKey = new SaveKey(getActivity());
        getPersonMessage = new GetPersonMessage(getActivity());
        lv_main = (ListView) mainView.findViewById(R.id.lv_main);
        ptr_view = (SwipeRefreshLayout) mainView.findViewById(R.id.ptr_view);
        lnNodata = (LinearLayout) mainView.findViewById(R.id.lnNodata);
        // userId is read once here and sent with every request; upUi reads it again before
        // reloading.
        userId = getPersonMessage.getUserId();
         listAdapter = new MainListAdapter(getActivity(),handler);
        listAdapter.setList(alllist);
        lv_main.setAdapter(listAdapter);
        // lnNodata is shown whenever the adapter has no rows, such as before the first batch
        // arrives or when page 1 comes back empty.
        lv_main.setEmptyView(lnNodata);
        ptr_view.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);//设置刷新圈的颜色
        ptr_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull requests pageNumber, which after the first batch is the next page, not
                // page 1 again.
                getData();
            }
        });
        // First load, with pageNumber still 1.
        getData();
        return mainView;
    }

    private void initHandler(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        // arg1 is used as an index into alllist, so it must be a valid row
                        // position there; that row's ymd is passed to SortDetailActivity.
                        Intent intent = new Intent(getActivity(), SortDetailActivity.class);
                        intent.putExtra("ymd",alllist.get(msg.arg1).getYmd());
                        startActivity(intent);
                        break;
                    case 1:
                            // walkId is read from the message bundle and passed on; it is null if
                            // the sender set no such key.
                            String walkId = msg.getData().getString("walkId");

                        Intent dotIntent = new Intent(getActivity(), DotListAcivity.class);
                        dotIntent.putExtra("walkId",walkId);
                        getActivity().startActivity(dotIntent);
                        break;
                }
            }
        };
    }
    @Override
    public void upUi(Object ob){
        // The first call with a value only stores upIndex. Later calls reload from page 1 with a
        // fresh userId. firstInto is not reset, so the reloaded rows go through the insert-at-front
        // branch.
        if(!TextUtils.isEmpty(upIndex)){
            pageNumber = 1;
            indexNumber = 1;
            alllist.clear();
            GetPersonMessage getPersonMessage = new GetPersonMessage(getActivity());
            userId = getPersonMessage.getUserId();
            getData();


        }
        if(ob != null){
            // ob must be a String or the cast throws; a null ob leaves upIndex unchanged.
            upIndex = (String)ob;
        }

    }
    private void getData(){

        // All values are sent as strings, so with pageNumber 2 the body carries pageNo "2" and
        // pageSize "10"; onSuccess and onFailure match this same path string.
        HashMap<String, String>map = new HashMap<>();
        map.put("userId",userId);
        map.put("pageNo",""+pageNumber);
        map.put("pageSize",""+pageSize);
        post("/webapp/getUserRankingDay", map,true);

    }
    @Override
    public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        Log.i("Mianfragment====",response.toString());
        try {
            // Cleared first so that upData only sees the days of this response.
            upList.clear();
            // getString throws when message or portkey is absent, and the catch below then drops
            // the whole response; optBoolean gives false when success is missing.
            String message = response.getString("message");
            boolean success = response.optBoolean("success");
            String portkey = response.getString("portkey");
            JSONObject entity;
            if (success) {
                switch (portkey){
                    case "/webapp/queryUserDailySteps":
                        //当前用户日常走动数据
                        break;
                    case "/webapp/getUserRankingDay":
                        //首页榜单
                        entity = response.getJSONObject("entity");
                        // Only page 1 is cached, keyed by the endpoint path, so onFailure can
                        // rebuild the first screen after a failed request.
                        if(pageNumber == 1){
                            saveKey.setSetKey("/webapp/getUserRankingDay",entity.toString());
                        }
                        // A null parse result is skipped, which leaves the list and the spinner as
                        // they are.
                        mainFragmentData = (MainFragmentData)Util.jsonStringToObject(entity.toString(),MainFragmentData.class);
                        if(mainFragmentData != null){

                            upData(mainFragmentData);

                        }
                        break;

                }
            } else {
                // When success is false, the server message is toasted unless it is empty.
                if(!TextUtils.isEmpty(message)){
                    Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void addListType(int type,List<mainlistdata> alllistClone){
        MainFragmentUpData mfu = new MainFragmentUpData();
            if(mfu.getChampion().size() > 0){
                for(int j = 0;j <mfu.getChampion().size();j++){
                    mainlistdata mld = new mainlistdata();
                    mld.setUserId(mfu.getChampion().get(j).getUserId());
                    mld.setYmd(mfu.getChampion().get(j).getYmd());
                    mld.setDailySteps(mfu.getChampion().get(j).getDailySteps());
                    mld.setDotuserName(mfu.getChampion().get(j).getUserName());
                    mld.setType(1);
                    mld.setRanking(mfu.getRanking());
                    /**
                     * 将上榜信息添加到数组中
                     */
                    alllistClone.add(mld);
                }
            }
            if(mfu.getTwpList().size() > 0){
                for(int j = 0 ;j < mfu.getTwpList().size();j++){
                    mainlistdata mld = new mainlistdata();
                    mld.setWalkId(mfu.getTwpList().get(j).getWalkId());
                    mld.setPointUserId(mfu.getTwpList().get(j).getPointUserId());//点赞用户id
                    mld.setPicImg(mfu.getTwpList().get(j).getPicImg());//图片地址
                    mld.setCreateTime(mfu.getTwpList().get(j).getCreateTime());
                    mld.setPointType(mfu.getTwpList().get(j).getPointType());//点赞类型
                    mld.setUserName(mfu.getTwpList().get(j).getUserName());//昵称
                    mld.setId(mfu.getTwpList().get(j).getId());//id
                    mld.setType(2);
                    mld.setRanking(mfu.getRanking());
                    /**
                     * 将热点信息添加到数组中
                     */
                    alllistClone.add(mld);
                }
            }

    }
    private void upData(MainFragmentData mainFragmentData){
        List<mainlistdata>  alllistClone = new ArrayList<>();
        // An empty day list stops here before pageNumber and indexNumber change, so the next pull
        // asks for the same page again.
        if(mainFragmentData.getUserTWalkList().size() == 0){
            Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
            ptr_view.setRefreshing(false);
            return;
        }

        // Example: on the first batch indexNumber is 1, so the next request is page 2, and
        // indexNumber becomes 2 at the end of this method.
        pageNumber = indexNumber + 1;
        for(int i = 0;i < mainFragmentData.getUserTWalkList().size();i++){
            upList.add(mainFragmentData.getUserTWalkList().get(i));
        }
        // Each day is flattened as its entries before 22:00, then its champion rows, then its
        // entries from 22:00 on, and days keep the server order.
        for(int i = 0;i < upList.size();i++){
            List<mainlistdata>  middlelist = new ArrayList<>(); //上榜机主
            List<mainlistdata>  toplist = new ArrayList<>();//上半夜
            List<mainlistdata>  downlist = new ArrayList<>();//下半夜

                MainFragmentUpData mfu = upList.get(i);
               if(mfu.getChampion().size() > 0){
                    for(int j = 0;j <mfu.getChampion().size();j++){
                        mainlistdata mld = new mainlistdata();
                        mld.setUserId(mfu.getChampion().get(j).getUserId());
                        mld.setYmd(mfu.getChampion().get(j).getYmd());
                        // Steps come from the day entry mfu, not from the champion record.
                        mld.setDailySteps(mfu.getDailySteps());
                        mld.setDotuserName(mfu.getChampion().get(j).getUserName());
                        mld.setType(1);
                        mld.setRanking(mfu.getRanking());
                    middlelist.add(mld);
                    }
               }
                if(mfu.getTwpList().size() > 0){
                    for(int j = 0 ;j < mfu.getTwpList().size();j++){

                        // createTime is in milliseconds: its last three digits are cut, as the
                        // adapters do, and "...21:30:15" then yields "21".
                        String createTime = mfu.getTwpList().get(j).getCreateTime();
                        String hours1 = Util.serverToClientTimeYear(createTime.substring(0, createTime.length() - 3));
                        String hours = hours1.substring(hours1.length() - 8,hours1.length() - 6);
                        double hour = Double.parseDouble(hours);
                        // The hour splits each day, so 21 goes to toplist while 22 and 23 go to
                        // downlist.
                        if(hour < 22){
                            mainlistdata mld = new mainlistdata();
                            mld.setWalkId(mfu.getTwpList().get(j).getWalkId());
                            mld.setPointUserId(mfu.getTwpList().get(j).getPointUserId());//点赞用户id
                            mld.setPicImg(mfu.getTwpList().get(j).getPicImg());//图片地址
                            mld.setCreateTime(mfu.getTwpList().get(j).getCreateTime());
                            mld.setPointType(mfu.getTwpList().get(j).getPointType());//点赞类型
                            mld.setUserName(mfu.getTwpList().get(j).getUserName());//昵称
                            mld.setId(mfu.getTwpList().get(j).getId());//id
                            mld.setType(2);
                            mld.setRanking(mfu.getRanking());
                            toplist.add(mld);
                        }else {
                            mainlistdata mld = new mainlistdata();
                            mld.setWalkId(mfu.getTwpList().get(j).getWalkId());
                            mld.setPointUserId(mfu.getTwpList().get(j).getPointUserId());//点赞用户id
                            mld.setPicImg(mfu.getTwpList().get(j).getPicImg());//图片地址
                            mld.setCreateTime(mfu.getTwpList().get(j).getCreateTime());
                            mld.setPointType(mfu.getTwpList().get(j).getPointType());//点赞类型
                            mld.setUserName(mfu.getTwpList().get(j).getUserName());//昵称
                            mld.setId(mfu.getTwpList().get(j).getId());//id
                            mld.setType(2);
                            mld.setRanking(mfu.getRanking());
                            downlist.add(mld);
                        }

                    }
                }

            alllistClone.addAll(toplist);
            alllistClone.addAll(middlelist);
            alllistClone.addAll(downlist);
        }

        if(firstInto == true){

            firstInto = false;

            if (alllistClone.size()>0) {
                int index_acct = alllistClone.size();
                for(int j = 0;j < index_acct;j++){
                    alllist.add(alllistClone.get(j));
                }
            }
            // setStackFromBottom only relays out when the value changes, so clearing it first
            // makes the call below take effect even if it was already true.
            if(lv_main.isStackFromBottom()){
                lv_main.setStackFromBottom(false);
            }

            lv_main.setStackFromBottom(true);


        }else {
           // Later batches go in front: n placeholder rows are inserted at index 0, then positions
           // 0 to n-1 are overwritten in batch order. Example: alllist [A, B] and batch [x, y]
           // give [e, e, A, B], then [x, y, A, B].
           int indexaddTime = alllistClone.size();
           while (indexaddTime>0){
               mainlistdata mld = new mainlistdata();
               alllist.add(0,mld);
            indexaddTime --;
           }
           for(int i =0 ;i <alllistClone.size();i++){
               alllist.set(i,alllistClone.get(i));
           }
            // Posted so that it runs after this method has called notifyDataSetChanged; position n
            // is the first row shown before, here A at index 2.
            lv_main.post(new Runnable() {
                @Override
                public void run() {

                    lv_main.smoothScrollToPosition(alllistClone.size());
                }
            });
        }

        // setList receives the same alllist instance again, and notifyDataSetChanged makes the
        // list redraw the changed rows.
        listAdapter.setList(alllist);
        listAdapter.notifyDataSetChanged();
        ptr_view.setRefreshing(false);
        indexNumber++;

    }
    @Override
    public void onFailure(String erro) {
        super.onFailure(erro);
        String data = "";
        // erro holds the endpoint path. A failed request for the first page falls back to the
        // cached first page.
        switch (erro){
            case "/webapp/getUserRankingDay":
                //首页榜单
                ptr_view.setRefreshing(false);
                // The cached page-1 entity is read back through GetPersonMessage.getKey under the
                // same key that onSuccess stored with SaveKey.
                data = getPersonMessage.getKey("/webapp/getUserRankingDay");
                // Only applies while still on page 1; once a batch has loaded, a failure just
                // stops the refresh spinner.
                if(!TextUtils.isEmpty(data) && pageNumber == 1){
                    upList.clear();
                    // Cached text that contains this other path is not parsed.
                    if(!data.contains("/webapp/getUserLeaderboard")){
                        mainFragmentData = (MainFragmentData)Util.jsonStringToObject(data,MainFragmentData.class);
                        if(mainFragmentData != null){
                            upData(mainFragmentData);
                        }
                    }

                }

                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Only resets switchindex; no request is made.
        switchindex = false;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Sets switchindex and then requests the page at pageNumber, as a swipe refresh does.
        switchindex = true;
        getData();
    }
}
