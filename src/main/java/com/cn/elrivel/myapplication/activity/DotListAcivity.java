/*
 * Shows a paged list of friends who liked one walk, whose id comes from the "walkId" intent extra.
 * getData posts the current page number and page size. onSuccess closes the refresh indicator,
 * appends the returned rows to sortList and advances the page only when rows came back. A footer
 * pull loads the next page, and prtviewFresh decides which indicator onSuccess closes.
 */
package com.cn.elrivel.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.elrivel.myapplication.R;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.adapter.DotListAdapter;
import com.cn.elrivel.myapplication.model.sort.SortListData;
import com.cn.elrivel.myapplication.model.sort.SortListDataList;
import com.cn.elrivel.myapplication.view.NotScrollListview;
import com.cn.elrivel.myapplication.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DotListAcivity extends ActivityTheme implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private TextView tvTitle;
    private ImageView btn_left;
    //上下刷新布局
    private PullToRefreshView prtview;
    //listview的无数据界面
    private LinearLayout lnNodata;

    private NotScrollListview lvDotList;
    /**
     * Page size and 1-based page number sent with each request. After two non-empty pages
     * pageNumber is 3.
     */
    private int pageSize = 10;
    private int pageNumber = 1;
    //出行Id
    private String walkId = "";
    private SortListDataList sortListDataList = null;
    /**
     * Rows from every page received so far, in arrival order.
     */
    private List<SortListData> sortList = new ArrayList<>();
    private DotListAdapter adapter = null;
    //是否是刷新还是加载更多
    private boolean prtviewFresh = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dotlist);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btn_left = (ImageView) findViewById(R.id.btn_left);
        prtview = (PullToRefreshView) findViewById(R.id.prtview);
        lnNodata = (LinearLayout) findViewById(R.id.lnNodata);
        btn_left.setVisibility(View.VISIBLE);
        tvTitle.setText("点赞我的朋友");
        lvDotList = (NotScrollListview) findViewById(R.id.lvDotList);
        // walkId is null if the extra is absent, and is then sent as a null value.
        walkId = getIntent().getStringExtra("walkId");
        adapter = new DotListAdapter(this);
        adapter.setSortList(sortList);
        lvDotList.setAdapter(adapter);
        lvDotList.setEmptyView(lnNodata);
        // Both indicators start closed, and only the footer listener is registered here.
        prtview.setHeaderRefreshing(false);
        prtview.setFooterLoading(false);
        prtview.setOnFooterRefreshListener(this);
        // Clicks go to this activity's onClick, which calls super first and then finishes on the
        // left button.
        btn_left.setOnClickListener(this);
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("walkId", walkId);
        map.put("pageNo", "" + pageNumber);
        map.put("pageSize", "" + pageSize);
        post("/webapp/getUserWalkPointList", map, true);
    }

    @Override
    public void onFailure(String erro) {
        super.onFailure(erro);
        // A failed page closes the indicator too, so the next pull asks again.
        prtview.onFooterRefreshComplete();
    }

    @Override
    public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        try {
            // prtviewFresh is true only after a header pull, so the indicator that was opened is
            // the one closed.
            if (prtviewFresh) {
                prtview.onHeaderRefreshComplete();
            } else {
                prtview.onFooterRefreshComplete();
            }
            // A reply without "entity" throws here; the indicator was already closed above, and
            // the catch only logs.
            JSONObject entity = response.getJSONObject("entity");
            sortListDataList = (SortListDataList) Util.jsonStringToObject(entity.toString(), SortListDataList.class);
            if (sortListDataList != null) {
                if (sortListDataList.getList().size() > 0) {
                    // The page advances only when rows arrive. An empty page leaves pageNumber
                    // alone, so the next pull asks for the same page and shows the no-more-data
                    // toast again.
                    pageNumber++;
                    for (int i = 0; i < sortListDataList.getList().size(); i++) {
                        sortList.add(sortListDataList.getList().get(i));
                    }
                    adapter.setSortList(sortList);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Marks the reply as a footer load and requests the page held in pageNumber.
        prtviewFresh = false;
        getData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only sets the flag; this method sends no request.
        prtviewFresh = true;
    }
}
