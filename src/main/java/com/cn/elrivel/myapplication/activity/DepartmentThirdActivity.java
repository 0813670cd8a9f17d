/*
 * Lets the user pick a third-level department under the stored second-level one and saves that
 * choice. onCreate reads the stored ids and names, sets up the list and requests the departments.
 * onSuccess routes each reply by its "portkey" path: a list reply fills the rows and picks a
 * default did3, and an update reply stores did3 and deptName3 in settings and returns the name to
 * the caller. Tapping a row or the right button commits the choice. The left button or the back
 * key returns an empty name.
 */
package com.cn.elrivel.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn.elrivel.myapplication.R;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.adapter.ModificationNormalAdapter;
import com.cn.elrivel.myapplication.model.departmentfirst.DepartmentFirstData;
import com.cn.elrivel.myapplication.model.departmentfirst.DepartmentFirstDataList;
import com.cn.elrivel.myapplication.wrap.GetPersonMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改信息
 */
public class DepartmentThirdActivity extends ActivityTheme implements View.OnClickListener, AdapterView.OnItemClickListener {
    @InjectView(R.id.lv_list)
    ListView lv_list;
    @InjectView(R.id.btn_left)
    ImageView btn_left;
    @InjectView(R.id.btn_right)
    Button btn_right;
    @InjectView(R.id.tv_title)
    TextView tv_title;
    /**
     * Display names kept in the same order as departmentFirstDataList's rows, so a list position
     * is also an index into that data list.
     */
    private List<String> spinnerlist = new ArrayList<>();
    private ModificationNormalAdapter arr_adapter;
    /**
     * Stays null until a list reply parses; onItemClick reads rows from it by position.
     */
    private DepartmentFirstDataList departmentFirstDataList = null;
    /**
     * did3 stays null until a list reply arrives or a row is tapped, and commitChange sends
     * whatever it holds.
     */
    private String email, cid, did, did2, did3;
    private String deptName3, deptName1, deptName2;
    private View noDataView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modificationcompany);
        ButterKnife.inject(this);
        // Inflated without a parent; onSuccess later attaches it beside the list and makes it the
        // list's empty view.
        noDataView = LayoutInflater.from(this).inflate(R.layout.view_nodata, null);
        // Uses the inherited settings; onSuccess writes the confirmed did3 and deptName3 through
        // this editor.
        editor = setting.edit();
        GetPersonMessage getPersonMessage = new GetPersonMessage(this);
        userId = getPersonMessage.getUserId();
        email = getPersonMessage.getEmail();
        cid = getPersonMessage.getCid();
        did = getPersonMessage.getDid1();
        did2 = getPersonMessage.getDid2();
        deptName1 = getPersonMessage.getDeptName1();
        deptName2 = getPersonMessage.getDeptName2();
        tv_title.setText(getResources().getString(R.string.tv_changedepartment3));
        arr_adapter = new ModificationNormalAdapter(this);
        arr_adapter.setList(spinnerlist);
        lv_list.setAdapter(arr_adapter);
        // The request is sent before the listeners are set, and its reply comes back in onSuccess.
        getDepartmentList();
        initListener();
    }

    /**
     * Rereads the same stored values as onCreate so ids saved by other screens apply here; did3
     * and deptName3 are not reread, so a row picked in this screen is kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GetPersonMessage getPersonMessage = new GetPersonMessage(this);
        userId = getPersonMessage.getUserId();
        email = getPersonMessage.getEmail();
        cid = getPersonMessage.getCid();
        did = getPersonMessage.getDid1();
        did2 = getPersonMessage.getDid2();
        deptName1 = getPersonMessage.getDeptName1();
        deptName2 = getPersonMessage.getDeptName2();
    }

    private void initListener() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        lv_list.setOnItemClickListener(this);
    }

    /**
     * Requests the department list: level "3", with did2 as the parent id, within company cid.
     */
    private void getDepartmentList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", did2);
        params.put("level", "3");
        params.put("cid", cid);
        post("/web/fixed/ajax/department/list", params, true);
    }

    private void commitChange() {
        // An empty cid is replaced in the field itself, so this and later commits send "-1".
        if (TextUtils.isEmpty(cid)) {
            cid = "-1";
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", userId);
        param.put("email", email);
        param.put("cid", cid);
        param.put("did", did);
        param.put("did2", did2);
        param.put("did3", did3);
        param.put("deparment", deptName1);
        param.put("deparment2", deptName2);
        param.put("deparment3", deptName3);
        // The reply reaches onSuccess with portkey "/webapp/updateUser".
        post("/webapp/updateUser", param, true);
    }

    @Override
    public void onFailure(String erro) {
        super.onFailure(erro);
    }

    @Override
    public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        try {
            String message = response.optString("message");
            // getString throws JSONException when "portkey" is absent; the catch only logs, so no
            // rows, no saving and no toast follow.
            String url = response.getString("portkey");
            if (url.equals("/web/fixed/ajax/department/list")) {
                // The returned array is unused, but a missing "list" throws here, before any row
                // is added.
                response.getJSONArray("list");
                departmentFirstDataList = (DepartmentFirstDataList) Util.jsonStringToObject(response.toString(), DepartmentFirstDataList.class);
                if (departmentFirstDataList != null) {
                    // An empty list adds no rows and leaves did3 and deptName3 as they were.
                    if (departmentFirstDataList.getList().size() > 0) {
                        // Rows are appended, not replaced, so each list reply adds to the names
                        // already shown.
                        for (int i = 0; i < departmentFirstDataList.getList().size(); i++) {
                            spinnerlist.add(departmentFirstDataList.getList().get(i).getDeptName());
                        }
                        // did3 and its name default to the first row, so committing with the right
                        // button without tapping a row still sends and shows a third-level department.
                        did3 = departmentFirstDataList.getList().get(0).getId();
                        deptName3 = departmentFirstDataList.getList().get(0).getDeptName();
                        arr_adapter.setList(spinnerlist);
                        arr_adapter.notifyDataSetChanged();
                    }
                }
                // The empty view is attached again on every list reply.
                lv_list.setEmptyView(noDataView);
                ((ViewGroup) lv_list.getParent()).addView(noDataView);
            } else if (url.equals("/webapp/updateUser") && response.optBoolean("success")) {
                editor.putString("did3", did3);
                editor.putString("deptName3", deptName3);
                editor.commit();
                // The result carries key "department3" with the chosen name, under the same code
                // the back paths use.
                Util.finishBack(this, "department3", deptName3, Applacation.MINDEPAETMENT3BACKCODE);
                finish();
            }
            // The server message is shown for either route whenever it is non-empty.
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Sends an empty name under the same key and code as a commit, so the caller gets
                // a result either way.
                Util.finishBack(this, "department3", "", Applacation.MINDEPAETMENT3BACKCODE);
                finish();
                break;
            case R.id.btn_right:
                commitChange();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Util.finishBack(this, "department3", "", Applacation.MINDEPAETMENT3BACKCODE);
            finish();
            // Finishes and returns false, so the key is not passed on to super.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the data list, because the names in spinnerlist were added in row
        // order. cid is also overwritten with the row's company id.
        did3 = departmentFirstDataList.getList().get(position).getId();
        cid = departmentFirstDataList.getList().get(position).getCid();
        deptName3 = departmentFirstDataList.getList().get(position).getDeptName();
        Log.i("department1===", deptName3);
        // A tap commits at once; the right button is not needed after choosing a row.
        commitChange();
    }
}
