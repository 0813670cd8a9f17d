/*
 * Shows a leaderboard for the day passed as the "ymd" extra and lets the user like entries.
 * onCreate wires the adapter to a Handler, then posts /webapp/getUserLeaderboard. A successful
 * reply is cached under ymd through SaveKey and added to sortlist. A failure refills the list from
 * that cached copy. Row taps reach the handler, which may post /webapp/saveUserPoint, and that
 * reply raises the tapped row's count. Replies are told apart by their portkey field, and failures
 * by an error string equal to the path.
 */
package com.cn.elrivel.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn.elrivel.myapplication.R;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.adapter.SortFragmentAdapter;
import com.cn.elrivel.myapplication.model.sort.SortData;
import com.cn.elrivel.myapplication.model.sort.SortDataList;
import com.cn.elrivel.myapplication.wrap.GetPersonMessage;
import com.cn.elrivel.myapplication.wrap.SaveKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SortDetailActivity extends ActivityTheme {
    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.btn_left)
    ImageView btn_left;

    @InjectView(R.id.lv_sort)
    ListView lv_sort;

    @InjectView(R.id.lnNodata)
    LinearLayout lnNodata;

    /**
     * Renders sortlist and sends row actions back through handler.
     */
    private SortFragmentAdapter adapter;

    private List<SortData> sortlist = new ArrayList<>();

    private SortDataList sortDataList = null;

    private Handler handler = null;

    /**
     * "0" before any tap, "1" after a like request is sent, "2" when the tapped row was already
     * liked and nothing is sent.
     */
    private String type = "0";

    /**
     * walkId of the row whose detail screen was last opened.
     */
    private String walkId = "";


    private SaveKey saveKey = null;
    private String ymd;
    private GetPersonMessage getPersonMessage = null;
    /**
     * Row index of the last tap, shared between the handler and the saveUserPoint reply. The reply
     * updates whichever row was tapped last.
     */
    private int itemposition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sortlist);
        ButterKnife.inject(this);
        saveKey = new SaveKey(this);
        this.getPersonMessage = new GetPersonMessage(this);
        tv_title.setText(getResources().getString(R.string.sortlist));
        userId = getPersonMessage.getUserId();
        initHandler();
        initListener();
        // The handler receives row actions. A message with what 0 carries the row index in arg1,
        // and what 2 carries a "walkId" in its data.
        adapter = new SortFragmentAdapter(this, handler, -1);
        adapter.setList(sortlist);
        lv_sort.setAdapter(adapter);
        // lnNodata shows while sortlist is empty, which covers the time before the first reply and
        // a reply with no rows.
        lv_sort.setEmptyView(lnNodata);
        // ymd is both the request parameter and the cache key used by onSuccess and onFailure.
        ymd = this.getIntent().getStringExtra("ymd");
        getData();
    }

    private void initListener() {

        // The activity itself is passed as listener, relying on ActivityTheme's onClick, which
        // this class overrides.
        btn_left.setOnClickListener(this);
    }


    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                switch (what) {
                    case 0:
                        itemposition = msg.arg1;
                        String walkId = sortlist.get(itemposition).getId();
                        // A pointSelf of "0" marks a row the user has not liked yet. Only then is
                        // a like sent, with type 1 so the reply knows to raise the count.
                        if (sortlist.get(itemposition).getPointSelf().equals("0")) {
                            type = "1";
                            setDot(walkId, type);
                        } else {
                            type = "2";
                        }
                        break;
                    case 2:
                        Bundle bd = msg.getData();
                        // The walkId is kept in the field as well as being passed to
                        // DotListAcivity.
                        SortDetailActivity.this.walkId = bd.getString("walkId");
                        Intent intent = new Intent(SortDetailActivity.this, DotListAcivity.class);
                        intent.putExtra("walkId", SortDetailActivity.this.walkId);
                        startActivity(intent);
                        break;
                }
            }
        };
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("ymd", ymd);
        post("/webapp/getUserLeaderboard", map, true);
    }

    private void setDot(String walkId, String dotType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("walkId", walkId);
        map.put("pointUserId", userId);
        map.put("pointType", dotType);//1=点赞
        post("/webapp/saveUserPoint", map, true);
    }

    @Override
    public void onFailure(String erro) {
        super.onFailure(erro);
        switch (erro) {
            case "/webapp/getUserLeaderboard":
                // The entity cached for this ymd by an earlier successful reply, if any.
                String data = getPersonMessage.getKey(ymd);
                if (!TextUtils.isEmpty(data)) {
                    // The list is cleared before refilling, so cached rows replace whatever was
                    // shown.
                    sortlist.clear();
                    // A stored string containing the request path is not parsed, and the list
                    // stays empty.
                    if (!data.contains("/webapp/getUserLeaderboard")) {
                        sortDataList = (SortDataList) Util.jsonStringToObject(data, SortDataList.class);
                        if (null != sortDataList && sortDataList.getUserTWalkList().size() > 0) {
                            for (int i = 0; i < sortDataList.getUserTWalkList().size(); i++) {
                                sortlist.add(sortDataList.getUserTWalkList().get(i));
                            }
                            adapter.setList(sortlist);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        try {
            String message = response.getString("message");
            JSONObject entity = response.optJSONObject("entity");
            String portkey = response.getString("portkey");
            switch (portkey) {
                case "/webapp/getUserLeaderboard":
                    // A reply without an entity leaves the list and the stored copy as they are.
                    if (entity == null) {
                        break;
                    }
                    // The raw entity is cached before parsing, so a failure later can fall back to
                    // it.
                    saveKey.setSetKey(ymd,entity.toString());
                    sortDataList = (SortDataList) Util.jsonStringToObject(entity.toString(), SortDataList.class);
                    if (null != sortDataList && sortDataList.getUserTWalkList().size() > 0) {
                        for (int i = 0; i < sortDataList.getUserTWalkList().size(); i++) {
                            // Rows are appended to what sortlist already holds. getData runs once,
                            // from onCreate.
                            sortlist.add(sortDataList.getUserTWalkList().get(i));
                        }
                        adapter.setList(sortlist);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case "/webapp/saveUserPoint":
                    SortData sortData = sortlist.get(itemposition);
                    // pointCount is kept as a string; an empty one counts as 0, as the rows show it.
                    int pointcount = TextUtils.isEmpty(sortData.getPointCount()) ? 0 : Integer.parseInt(sortData.getPointCount());
                    // Example: a row with pointCount "4" becomes "5" and pointSelf "1", so later
                    // taps on it take the type 2 branch in the handler.
                    if (type.equals("1")) {
                        sortData.setPointSelf("1");
                        int pointcountdb = pointcount + 1;
                        sortData.setPointCount(pointcountdb + "");
                    }
                    // The same object is stored back. notifyDataSetChanged is what redraws the
                    // row.
                    sortlist.set(itemposition, sortData);
                    adapter.setList(sortlist);
                    adapter.notifyDataSetChanged();
                    break;
            }
            if (!TextUtils.isEmpty(message)) {

            }

        } catch (JSONException e) {
            // A missing message or portkey throws before the switch, and the exception is only
            // logged, leaving the list unchanged.
            e.printStackTrace();
        }
    }
}
