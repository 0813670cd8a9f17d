/*
 * Screen that lists the second-level departments under the user's first-level department and saves
 * the one chosen. Unlike the first-level screen, it reads the profile and requests the list only
 * once, in onCreate. A list reply appends names to the adapter, makes the first row the default
 * did2 and deptName2, and attaches the empty view. The update sends the first-level and
 * second-level fields together. On success it stores only did2 and deptName2, returns deptName2
 * with code 103 and finishes. Back from either button or key returns an empty name with that code.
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
import com.cn.elrivel.myapplication.model.departmentfirst.DepartmentFirstDataList;
import com.cn.elrivel.myapplication.wrap.GetPersonMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门
 */
public class DepartmentSecondActivity extends ActivityTheme implements View.OnClickListener, AdapterView.OnItemClickListener {
    @InjectView(R.id.lv_list)
    ListView lv_list;
    @InjectView(R.id.btn_left)
    ImageView btn_left;
    @InjectView(R.id.btn_right)
    Button btn_right;
    @InjectView(R.id.tv_title)
    TextView tv_title;
    /**
     * Kept as a field because it is inflated in onCreate but attached to the layout only when a
     * list reply arrives.
     */
    private View noDataView;

    //adapter数据
    private List<String> spinnerlist = new ArrayList<String>();
    private ModificationNormalAdapter arr_adapter;

    private String email;
    private String did1;
    private String did2;
    private String cid;
    private String deptName1;
    private String deptName2;
    /**
     * Null until a list reply parses. onItemClick reads rows from it by position.
     */
    private DepartmentFirstDataList departmentFirstDataList = null;

    public DepartmentSecondActivity() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modificationcompany);
        ButterKnife.inject(this);
        noDataView = LayoutInflater.from(this).inflate(R.layout.view_nodata, null);
        editor = setting.edit();
        // Read only here, so coming back to this screen does not refresh userId, cid or did1.
        GetPersonMessage getPersonMessage = new GetPersonMessage(this);
        userId = getPersonMessage.getUserId();
        email = getPersonMessage.getEmail();
        cid = getPersonMessage.getCid();
        did1 = getPersonMessage.getDid1();
        // deptName1 is sent back unchanged as "deparment" in commitChange. This screen never edits
        // it.
        deptName1 = getPersonMessage.getDeptName1();


        tv_title.setText(this.getResources().getString(R.string.tv_changedepartment2));

        arr_adapter = new ModificationNormalAdapter(this);
        arr_adapter.setList(spinnerlist);
        lv_list.setAdapter(arr_adapter);


        getDepartmentList();
        initListener();
    }

    private void initListener() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        lv_list.setOnItemClickListener(this);
    }

    private void getDepartmentList() {
        HashMap<String, String> map = new HashMap<String, String>();
        // pid set to the stored did1 asks for the children of the chosen first-level department,
        // and "level" is "2".
        map.put("pid", did1);
        map.put("level", "2");
        map.put("cid", cid);
        post("/web/fixed/ajax/department/list", map, true);
    }

    private void commitChange() {
        // A null or empty cid is sent as "-1", and the field stays "-1" afterwards.
        if (TextUtils.isEmpty(cid)) {
            cid = "-1";
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("email", email);
        map.put("cid", cid);
        map.put("did", did1);
        // did2 and deptName2 stay null until a list reply with rows or a row tap sets them.
        map.put("did2", did2);
        map.put("deparment", deptName1);
        map.put("deparment2", deptName2);
        post("/webapp/updateUser", map, true);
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
            // A missing "portkey" throws here and is caught below, so no branch runs and no toast
            // is shown.
            String portkey = response.getString("portkey");
            if (portkey.equals("/web/fixed/ajax/department/list")) {
                response.getJSONArray("list");
                departmentFirstDataList = (DepartmentFirstDataList) Util.jsonStringToObject(response.toString(), DepartmentFirstDataList.class);
                if (departmentFirstDataList != null) {
                    // Rows are appended without clearing first. The list is requested only from
                    // onCreate.
                    if (departmentFirstDataList.getList().size() > 0) {
                        for (int i = 0; i < departmentFirstDataList.getList().size(); i++) {
                            spinnerlist.add(departmentFirstDataList.getList().get(i).getDeptName());
                        }
                        // did2 and its name default to the first row, as in the other levels.
                        did2 = departmentFirstDataList.getList().get(0).getId();
                        deptName2 = departmentFirstDataList.getList().get(0).getDeptName();
                        arr_adapter.setList(spinnerlist);
                        arr_adapter.notifyDataSetChanged();
                    }


                }
                // Runs for every list reply, with or without rows. The view shows only while the
                // adapter is empty.
                lv_list.setEmptyView(noDataView);
                ((ViewGroup) lv_list.getParent()).addView(noDataView);
            } else if (portkey.equals("/webapp/updateUser") && response.optBoolean("success")) {
                // Only the second-level values are written. did1 and deptName1 in preferences stay
                // as they were.
                editor.putString("did2", did2);
                editor.putString("deptName2", deptName2);
                // commit writes before it returns, so the values are stored before finish.
                editor.commit();
                Util.finishBack(this, "department2", deptName2, Applacation.MINDEPAETMENT2BACKCODE);
                finish();
            }
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_left:
                // Going back returns an empty name with code 103, as nothing was saved.
                Util.finishBack(this, "department2", "", Applacation.MINDEPAETMENT2BACKCODE);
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
            Util.finishBack(this, "department2", "", Applacation.MINDEPAETMENT2BACKCODE);
            finish();
            // finish is called and super is skipped, so the key is handled entirely here.
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Replaces the first-row default of did2 and submits at once.
        did2 = departmentFirstDataList.getList().get(position).getId();
        // The cid of the tapped row replaces the profile cid in the update.
        cid = departmentFirstDataList.getList().get(position).getCid();
        deptName2 = departmentFirstDataList.getList().get(position).getDeptName();
        Log.i("department1===", deptName2);
        commitChange();
    }
}
