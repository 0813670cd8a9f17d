/*
 * Shows a step leaderboard in a list, with a header row for the current user's own entry, loaded
 * in pages from the leaderboard endpoint and cached in local storage. Requests go out through
 * post(), and their replies come back to onSuccess or onFailure, which switch on the endpoint
 * path. upData() parses a page into sortlist, hands the list to the adapter and posts a message to
 * the handler to fill the header. The handler also takes messages from the adapter: one gives a
 * point to a row, another opens the point list for a walk. The saveUserPoint reply then adjusts
 * the row chosen by itemposition.
 */
package com.cn.elrivel.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.cn.elrivel.myapplication.R;
import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.activity.DotListAcivity;
import com.cn.elrivel.myapplication.adapter.SortFragmentAdapter;
import com.cn.elrivel.myapplication.filecache.BitmapCache;
import com.cn.elrivel.myapplication.model.sort.SortData;
import com.cn.elrivel.myapplication.model.sort.SortDataList;
import com.cn.elrivel.myapplication.network.VolleySingleton;
import com.cn.elrivel.myapplication.view.PullToRefreshView;
import com.cn.elrivel.myapplication.wrap.GetPersonMessage;
import com.cn.elrivel.myapplication.wrap.SaveKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SortFragment extends FragmentUp implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private ListView lv_sort;
    /**
     * Backing list shared with the adapter through setList(); each leaderboard reply clears it
     * before refilling it.
     */
    private List<SortData> sortlist = new ArrayList<SortData>();
     private SortDataList  sortDataList=null;
    private  SortFragmentAdapter adapter;
    /**
     * Stays empty until upUi() first gets a non-null value, and upUi() reloads only after that.
     */
    private  String upIndex="";
      private Handler handler=null;
    /**
     * Index in sortlist of the current user's own row; the header shows it as rank position+1.
     */
    private int position =0;
    /**
     * Index of the row last tapped for a point, read again when the saveUserPoint reply arrives.
     */
    private int itemposition=0;
    /**
     * Sent as pointType. The saveUserPoint reply decrements the count only when this is "0" and
     * increments it otherwise.
     */
    private String type="0";
    /**
     * Walk id of the current user's own row, set by setData() and passed on when the header is
     * tapped.
     */
    private String walkId="";
    private boolean  prtviewFresh=false;
    /**
     * Each request asks for up to 1000 rows per page.
     */
    private int pageSize=1000;
    private  int pageNumber=1;
    private TextView tv_sNub,tv_sName,tv_sStep,tvDotNumber;
    private ImageView imgDot;
    private RelativeLayout rlDot;
    private ImageView  imgSortHead;
    private ImageLoader mImageLoader;
    private  LinearLayout lnNodata;
    private String userId;
    private  RequestQueue mRequestQueue;
    private SaveKey  saveKey=null;
    private GetPersonMessage getPersonMessage=null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_sort,null);
         lv_sort= (ListView)view.findViewById(R.id.lv_sort);
        lnNodata= (LinearLayout)view.findViewById(R.id.lnNodata);
         // The handler is created before the adapter, which is given it. The header is added
         // before setAdapter, as older ListView versions require.
         initHandler();
        addHeadView();
         saveKey=new SaveKey(getActivity());
           getPersonMessage=new GetPersonMessage(getActivity());
        // Read once; used as the userId in every request and to find the user's own row.
        userId=getPersonMessage.getUserId();
        adapter=new SortFragmentAdapter(getActivity(),handler,0);
        lv_sort.setAdapter(adapter);
        // lnNodata is shown whenever the adapter holds no rows.
        lv_sort.setEmptyView(lnNodata);
        mRequestQueue = VolleySingleton.getVolleySingleton(getActivity()).getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(getActivity()));
        // show the cached leaderboard first, then refresh from the server
        String data=getPersonMessage.getKey("/webapp/getUserLeaderboard");
        if(!TextUtils.isEmpty(data)&&!data.contains("/webapp/getUserLeaderboard")){
                upData(data);
                // upData() has just advanced pageNumber to 2. Resetting it makes getData() ask for
                // page 1 again instead of page 2.
                pageNumber=1;
        }
        // The fresh first page is asked for even after the cache. The reply clears sortlist before
        // filling it, so rows from the cache are replaced, not duplicated.
        getData();
        return  view;
    }

    private  void  initHandler(){
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
               int what=msg.what;
                // what 0 comes from the adapter, with arg1 as the tapped row index.
                if(what==0){
                    itemposition=msg.arg1;
                    String walkId= sortlist.get(itemposition).getId();
                    // A saveUserPoint request with pointType "1" is sent only when the row's
                    // pointSelf is "0". Otherwise type becomes "2" and nothing is sent.
                    if( sortlist.get(itemposition).getPointSelf().equals("0")){
                        type="1";
                        setDot(walkId,type);
                    }else{
                        type="2";}
                 }else  if(what==1){
                        position=msg.arg1;
                        SortData  data= (SortData) msg.getData().get("data");
                        setData(data);
                    }
                    else  if(what==2){
                        String walkid=msg.getData().getString("walkId");
                        Intent  intent=new Intent(getActivity(),DotListAcivity.class);
                        intent.putExtra("walkId",walkid);
                        getActivity().startActivity(intent);
                    }
            }
        };
    }
    private  void addHeadView(){
        View headView= LayoutInflater.from(getActivity()).inflate(R.layout.view_sortheadview,null);
        imgSortHead=(ImageView)headView.findViewById(R.id.imgSortHead);
        tv_sNub=(TextView) headView.findViewById(R.id.tv_sNub);
        tv_sName=(TextView) headView.findViewById(R.id.tv_sName);
        tv_sStep=(TextView) headView.findViewById(R.id.tv_sStep);
        tvDotNumber=(TextView) headView.findViewById(R.id.tvDotNumber);
        imgDot=(ImageView) headView.findViewById(R.id.imgDot);
        rlDot=(RelativeLayout) headView.findViewById(R.id.rlDot);
        lv_sort.addHeaderView(headView);
        // The header's dot area is handled by this fragment's onClick().
        rlDot.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void upUi(Object ob) {
        if(!TextUtils.isEmpty(upIndex)){
            pageNumber=1;
            sortlist.clear();
            getData();
        }
        if(ob!=null){
            upIndex=(String)ob;
        }
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()){
            case R.id.rlDot:
                 Intent intent=new Intent(getActivity(),DotListAcivity.class);
                intent.putExtra("walkId",walkId);
                getActivity().startActivity(intent);
                break;
        }

    }

    /**
     * Asks for the page in pageNumber; the reply comes back to onSuccess under the same path.
     */
    private  void getData(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("pageNo", ""+pageNumber);
        map.put("pageSize", ""+ pageSize);
        post("/webapp/getUserLeaderboard", map,true);
    }
    /**
     * The reply comes back to onSuccess under "/webapp/saveUserPoint" and updates the row at
     * itemposition.
     */
    private  void  setDot(String  walkId,String dotType){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("walkId", walkId);
        map.put("pointUserId", userId);
        map.put("pointType", dotType);
        post("/webapp/saveUserPoint", map,true);
    }
    private  void  setData(SortData data){
        walkId=data.getId();
        // position is zero-based, so the top row shows rank "1".
        tv_sNub.setText(String.valueOf(position+1));
        tv_sName.setText(data.getUserName());
        tv_sStep.setText(""+data.getDailySteps());
        tvDotNumber.setText(""+data.getPointCount());
        // A red dot means a non-empty count other than "0". An empty count or "0" shows grey.
        if(!TextUtils.isEmpty(data.getPointCount())){
            if(!data.getPointCount().equals("0")){
                imgDot.setImageResource(R.mipmap.sortreddot);
            }else{
                imgDot.setImageResource(R.mipmap.sortrgreydot);
            }
        }else{
            imgDot.setImageResource(R.mipmap.sortrgreydot);
        }

        String logourl=data.getPicImg();
        if(!TextUtils.isEmpty(logourl)){
            // The picture path is relative and is joined to Constant.URI. The launcher icon is
            // shown while loading and on error.
            mImageLoader.get(Constant.URI + logourl,
                    ImageLoader.getImageListener(imgSortHead, R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        try {
            // A missing key throws a JSONException, which the catch below logs, so the whole reply
            // is dropped.
            boolean isSuccess =response.getBoolean("success");
            String message = response.getString("message");
            String portkey = response.getString("portkey");
            JSONObject entity = null;
            switch (portkey) {
                case "/webapp/getUserLeaderboard" :
                          // Clearing here makes each leaderboard reply replace the list with that
                          // reply's rows instead of appending them.
                          sortlist.clear();
                             entity = response.getJSONObject("entity");
                            // Only the first page is cached. upData() has already advanced
                            // pageNumber after any earlier load.
                            if(pageNumber==1){
                                saveKey.setSetKey("/webapp/getUserLeaderboard", entity.toString());
                            }
                             // The stored value is read back here only for the log line.
                             getPersonMessage=new GetPersonMessage(getActivity());
                            String data=getPersonMessage.getKey("/webapp/getUserLeaderboard");
                    Log.i("data===",data);
                            upData(entity.toString());
                    break;
                case  "/webapp/saveUserPoint":
                          // The row that was tapped before setDot() sent the request.
                          SortData  data1= sortlist.get(itemposition);
                       // The point count is an integer string; an empty one counts as 0, as the
                       // header shows it.
                       int pointcount=TextUtils.isEmpty(data1.getPointCount())?0:Integer.parseInt(data1.getPointCount());
                         // For example, with type "1" and a count of "3", pointSelf becomes "1"
                         // and the count becomes "4".
                         if(type.equals("0")){
                            data1.setPointSelf("0");
                             pointcount--;
                             data1.setPointCount(""+pointcount);
                         }else{
                            data1.setPointSelf("1");
                            pointcount++;
                             data1.setPointCount(""+pointcount);
                        }
                    // The changed row is stored back and the adapter is told to redraw.
                    sortlist.set(itemposition,data1);
                    adapter.setList(sortlist);
                    Log.i("sortmian====","点赞");
                    adapter.notifyDataSetChanged();
                    break;
            }
            if(!TextUtils.isEmpty(message)){
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String erro) {
        super.onFailure(erro);
        // For this path, the argument is the endpoint path of the failed request. The cached first
        // page is shown instead, and the list is cleared only when a cache exists, so the current
        // rows stay otherwise.
        switch (erro) {
            case  "/webapp/getUserLeaderboard":
                String data=getPersonMessage.getKey("/webapp/getUserLeaderboard");
                if(!TextUtils.isEmpty(data)){
                    sortlist.clear();
                    if(!data.contains("/webapp/getUserLeaderboard")){
                        upData(data);
                    }
                }
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // prtviewFresh records which end was pulled; onHeaderRefresh only sets it and sends no
        // request.
        prtviewFresh=false;
        // Loads the next page, since pageNumber was advanced by the last non-empty upData().
        getData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        prtviewFresh=true;
    }
    private  void   upData(String  entity){
           // A reply that fails to parse leaves sortDataList null, so nothing changes and no toast
           // is shown.
           sortDataList = (SortDataList) Util.jsonStringToObject(entity,SortDataList.class);
         if(sortDataList!=null){
             if(sortDataList.getUserTWalkList().size()>0){
                 // The page is advanced only for a non-empty page. An empty page shows a "no more
                 // data" toast and leaves pageNumber as it was.
                 pageNumber++;
                 for (int i=0;i<sortDataList.getUserTWalkList().size();i++){
                     sortlist.add(sortDataList.getUserTWalkList().get(i));
                     // Rows with a picture path get type 1 and the others get 0; the adapter
                     // receives this value with the list.
                     if(!TextUtils.isEmpty(sortDataList.getUserTWalkList().get(i).getPicImg())){
                         sortlist.get(i).setType(1);
                     }else{
                         sortlist.get(i).setType(0);
                     }
                 }
                 adapter.setList(sortlist);
                 adapter.notifyDataSetChanged();
                 Log.i("sortmian====","1111");
                 // show the current user's own entry in the header
                 for (int i=0;i<sortlist.size();i++){
                     if(sortlist.get(i).getUserId().equals(userId)){
                         SortData  data= sortlist.get(i);
                         Message  msg =Message.obtain();
                         Bundle bd=new Bundle();
                         bd.putParcelable("data",data);
                         msg.what=1;
                         msg.arg1=i;
                         msg.setData(bd);
                         // The header is filled later, when the handler processes the message, not
                         // within this loop.
                         handler.sendMessage(msg);
                     }
                 }
             }else{
                 Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
             }
         }
    }


}
