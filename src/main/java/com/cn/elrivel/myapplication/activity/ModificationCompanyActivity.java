/*
 * Lets the user change their company. It loads the company list from the server, shows the names
 * in a list, and posts the chosen company together with the user's stored profile fields. onCreate
 * reads the profile through GetPersonMessage and requests the list. onSuccess fills the list;
 * after a successful update it saves cid and companyName to preferences and finishes, returning
 * the new name. Picking a row submits at once, and the right button submits the current choice,
 * which is the first company once the list has arrived. Leaving with the back button or back key
 * returns the same result code with an empty company.
 */
package com.cn.elrivel.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.cn.elrivel.myapplication.model.person.PersonCompanyList;
import com.cn.elrivel.myapplication.wrap.GetPersonMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModificationCompanyActivity extends ActivityTheme implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.lv_list)
    ListView lv_list;
    @InjectView(R.id.btn_left)
    ImageView btn_left;
    @InjectView(R.id.btn_right)
    Button btn_right;
    @InjectView(R.id.tv_title)
    TextView tv_title;
    private ModificationNormalAdapter arr_adapter;//修改默认Adapters
    private List<String> spinnerlist = new ArrayList<>();

    /**
     * These start as the stored profile values. cid and company are then overwritten by the list
     * response and by row clicks, and commitChange sends all of them.
     */
    private String cid, did1, did2, did3, email, userName, company;
    private PersonCompanyList personCompanyList = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modificationcompany);
        ButterKnife.inject(this);
        // editor writes into the inherited setting preferences. onSuccess commits cid and
        // companyName through it after a successful update.
        editor = setting.edit();
        tv_title.setText(getResources().getString(R.string.tv_changecompany));
        arr_adapter = new ModificationNormalAdapter(this);

        arr_adapter.setList(spinnerlist);
        lv_list.setAdapter(arr_adapter);

        GetPersonMessage getPersonMessage = new GetPersonMessage(this);
        userId = getPersonMessage.getUserId();//用户的ID
        email = getPersonMessage.getEmail();    //邮箱
        cid = getPersonMessage.getCid();      //公司的cid
        did2 = getPersonMessage.getDid2();
        did3 = getPersonMessage.getDid3();
        did1 = getPersonMessage.getDid1();
        userName = getPersonMessage.getUserName(); //用户的名字
        company = getPersonMessage.getCompanyName();    //公司的名字
        getCompanyList();
        initListener();
    }

    private void initListener() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        lv_list.setOnItemClickListener(this);
    }

    private void getCompanyList() {
        HashMap<String, String> map = new HashMap<String, String>();
        post("/web/fixed/ajax/company/list", map, true);
    }

    private void commitChange() {
        // An empty or null cid is sent as "-1".
        if (TextUtils.isEmpty(cid)) {
            cid = "-1";
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("email", email);
        map.put("cid", cid);
        map.put("userName", userName);
        map.put("did", did1);
        map.put("did2", did2);
        map.put("did3", did3);
        map.put("deparment", company);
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

            String portkey = response.getString("portkey");
            if (portkey.equals("/web/fixed/ajax/company/list")) {
                // Throws JSONException when the response has no "list" array, so parsing is
                // skipped and only the catch runs; no toast is shown in that case.
                response.getJSONArray("list");
                personCompanyList = (PersonCompanyList) Util.jsonStringToObject(response.toString(), PersonCompanyList.class);
                // Names are appended in list order, so position i in spinnerlist matches position
                // i in personCompanyList, which onItemClick depends on.
                if (personCompanyList != null && personCompanyList.getList().size() > 0) {
                    for (int i = 0; i < personCompanyList.getList().size(); i++) {
                        spinnerlist.add(personCompanyList.getList().get(i).getCompanyName());
                    }
                    // Defaults cid and the company name to the first company before the user picks one.
                    cid = personCompanyList.getList().get(0).getId();
                    company = personCompanyList.getList().get(0).getCompanyName();
                    arr_adapter.setList(spinnerlist);
                    arr_adapter.notifyDataSetChanged();
                }
            } else if (portkey.equals("/webapp/updateUser") && response.optBoolean("success")) {
                editor.putString("cid", cid);
                editor.putString("companyName", company);
                editor.commit();
                Intent intent = new Intent();
                intent.putExtra("company", company);
                setResult(Applacation.MINCOMPANYBACKCODE, intent);   //修改了公司
                finish();
            }
            // Any non-empty server message is shown for both endpoints, including just before
            // finish.
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The back button returns result 105 with an empty company, so the caller keeps what it shows.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_left:
                Intent intent = new Intent();
                intent.putExtra("company", "");
                setResult(Applacation.MINCOMPANYBACKCODE, intent);   //修改了公司
                finish();
                break;
            case R.id.btn_right:    //提交修改的信息
                commitChange();//提交修改的信息
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBool = false;
        // The back key does the same as btn_left: it returns the result code with an empty company
        // and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //判断是否按了返回键
            Intent intent = new Intent();
            intent.putExtra("company", "");
            setResult(Applacation.MINCOMPANYBACKCODE, intent);   //修改了公司
            finish();
        } else {
            isBool = super.onKeyDown(keyCode, event); //其他键交给基类处理，并返回基类的结果
        }
        return isBool;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes spinnerlist and personCompanyList together, which works because both
        // were built in the same order. The choice is submitted immediately, without the right
        // button.
        company = spinnerlist.get(i);//公司的名字
        cid = personCompanyList.getList().get(i).getId();    //公司的ID
        commitChange();
    }
}
