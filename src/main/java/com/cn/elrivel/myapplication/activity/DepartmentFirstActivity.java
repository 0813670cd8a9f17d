/*
 * Screen that lists the first-level departments of the user's company and saves the one the user
 * picks. On each onResume it reloads the profile values from GetPersonMessage and requests the
 * list. The reply arrives in onSuccess, which checks the response's "portkey" to tell which call
 * answered. A list reply fills the adapter and makes the first row the default selection. An
 * update reply stores did1 and deptName1 in preferences, returns deptName1 with code 102 and
 * closes the screen. Tapping a row or btn_right sends the update. The back button and the back key
 * return an empty name with the same code.
 */
package com.cn.elrivel.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
public class DepartmentFirstActivity extends ActivityTheme implements View.OnClickListener, AdapterView.OnItemClickListener {
    @InjectView(R.id.lv_list)
    ListView lv_list;
    @InjectView(R.id.btn_left)
    ImageView btn_left;
    @InjectView(R.id.btn_right)
    Button btn_right;
    @InjectView(R.id.tv_title)
    TextView tv_title;

    //adapter数据
    private List<String> spinnerlist = new ArrayList<String>();
    /**
     * Shares the spinnerlist object, so after clearing or adding to the list a
     * notifyDataSetChanged call is enough to redraw it.
     */
    private ModificationNormalAdapter arr_adapter;

    private String userName;
    private String email;
    private String did1;
    private String did2;
    private String did3;
    private String cid;
    private String deptName1;
    /**
     * Kept so that onItemClick can map a row position back to its id, cid and name. It stays null
     * until the first list reply parses.
     */
    private DepartmentFirstDataList departmentFirstDataList = null;

    public DepartmentFirstActivity() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modificationcompany);
        // Inflated without a parent. It is added to the list's parent below so setEmptyView has an
        // attached view to show while the adapter is empty.
        View noDataView = LayoutInflater.from(this).inflate(R.layout.view_nodata, null);
        ButterKnife.inject(this);
        // Replaces the editor that ActivityTheme.onCreate made from the same preferences.
        editor = setting.edit();
        tv_title.setText(this.getResources().getString(R.string.tv_changedepartment1));
        arr_adapter = new ModificationNormalAdapter(this);
        arr_adapter.setList(spinnerlist);
        lv_list.setAdapter(arr_adapter);
        lv_list.setEmptyView(noDataView);
        ((ViewGroup) lv_list.getParent()).addView(noDataView);
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();

        GetPersonMessage getPersonMessage = new GetPersonMessage(this);
        // Runs on every resume, so coming back to this screen overwrites any did1 or deptName1
        // chosen earlier with the stored profile values before the list reloads.
        userId = getPersonMessage.getUserId();
        email = getPersonMessage.getEmail();
        cid = getPersonMessage.getCid();
        did1 = getPersonMessage.getDid1();
        did2 = getPersonMessage.getDid2();
        did3 = getPersonMessage.getDid3();
        userName = getPersonMessage.getUserName();
        // deptName1 starts as the value of getCompanyName until a list reply or a row tap replaces
        // it.
        deptName1 = getPersonMessage.getCompanyName();

        // The request is asynchronous. Its result is handled in onSuccess under the
        // "/web/fixed/ajax/department/list" portkey.
        getDepartmentList();
    }

    private void initListener() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        lv_list.setOnItemClickListener(this);
    }

    private void getDepartmentList() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cid", cid);
        map.put("level", "1");
        post("/web/fixed/ajax/department/list", map, true);
    }

    private void commitChange() {
        // A null or empty cid is sent as "-1", and the field keeps "-1" after this call.
        if (TextUtils.isEmpty(cid)) {
            cid = "-1";
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("email", email);
        map.put("cid", cid);
        map.put("userName", userName);
        // The server field names are "did" and "deparment" as spelled. The department name is
        // carried in deptName1.
        map.put("did", did1);
        map.put("deparment", deptName1);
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
            // getString throws when "portkey" is missing. The catch below then skips both branches
            // and the message toast.
            String portkey = response.getString("portkey");
            if (portkey.equals("/web/fixed/ajax/department/list")) {
                // The returned array is not used. The call throws when "list" is missing, which
                // skips the parse below.
                response.getJSONArray("list");
                // If parsing gives null, the rows from the last load stay in the adapter.
                departmentFirstDataList = (DepartmentFirstDataList) Util.jsonStringToObject(response.toString(), DepartmentFirstDataList.class);
                if (departmentFirstDataList != null) {
                    // 每次 onResume 都会重新加载，先清空旧数据以保持与列表位置对应
                    spinnerlist.clear();
                    arr_adapter.notifyDataSetChanged();
                    // With zero rows, did1 and deptName1 keep their onResume values and the empty
                    // view shows.
                    if (departmentFirstDataList.getList().size() > 0) {
                        for (int i = 0; i < departmentFirstDataList.getList().size(); i++) {
                            spinnerlist.add(departmentFirstDataList.getList().get(i).getDeptName());
                        }
                    }
                    if (departmentFirstDataList.getList().size() > 0) {
                        // After a load the first department becomes the default did1 and name, so
                        // btn_right without a selection submits and shows that one.
                        did1 = departmentFirstDataList.getList().get(0).getId();
                        deptName1 = departmentFirstDataList.getList().get(0).getDeptName();
                        arr_adapter.setList(spinnerlist);
                        arr_adapter.notifyDataSetChanged();
                    }

                }
            } else if (portkey.equals("/webapp/updateUser") && response.optBoolean("success")) {
                editor.putString("did1", did1);
                editor.putString("deptName1", deptName1);
                // commit writes to disk before it returns, so the values are stored before the
                // screen finishes.
                editor.commit();
                Util.finishBack(this, "department1", deptName1, Applacation.MINDEPAETMENT1BACKCODE);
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
                // An empty name with code 102 tells the caller that nothing was chosen.
                Util.finishBack(this, "department1", "", Applacation.MINDEPAETMENT1BACKCODE);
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
            Util.finishBack(this, "department1", "", Applacation.MINDEPAETMENT1BACKCODE);
            finish();
            // The activity is finished here and super is not called, so the default back handling
            // never runs.
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes departmentFirstDataList directly. This holds because spinnerlist is
        // built from that same list in the same order. The row's own cid also replaces the profile
        // cid before submitting.
        did1 = departmentFirstDataList.getList().get(position).getId();
        cid = departmentFirstDataList.getList().get(position).getCid();
        deptName1 = departmentFirstDataList.getList().get(position).getDeptName();
        commitChange();

    }
}
