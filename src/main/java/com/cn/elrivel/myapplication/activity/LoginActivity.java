/*
 * Signs the user in with an account name and password, then stores the profile and department ids
 * in the shared settings. onCreate fills in the last stored account name and wires the clear,
 * show-password, login and network buttons. onResume goes straight to MainActivity when a userId
 * is already stored. onSuccess parses the reply's "entity" into LoginData, writes each value to
 * settings, and opens MainActivity with a PutData summary.
 */
package com.cn.elrivel.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn.elrivel.myapplication.R;
import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.model.LoginData;
import com.cn.elrivel.myapplication.model.login.PutData;
import com.cn.elrivel.myapplication.wrap.GetPersonMessage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginActivity，进行登录操作
 */
public class LoginActivity extends ActivityTheme implements View.OnClickListener {
    /*声明所有控件*/
    @InjectView(R.id.img_clearip)
    ImageView img_clearip;
    @InjectView(R.id.img_showpw)
    ImageView img_showpw;
    @InjectView(R.id.edt_inputph)
    EditText edt_inputph;
    @InjectView(R.id.edt_inputps)
    EditText edt_inputps;
    @InjectView(R.id.btn_login1)
    Button btn_login;
    @InjectView(R.id.btnInternet)
    Button btnInternet;
    @InjectView(R.id.btn4G)
    Button btn4G;


    /*声明变量*/
    private Context logincontext;
    //是否显示password
    private boolean bshowoldpsd = false;
    private LoginData loginData = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        editor = setting.edit();
        ButterKnife.inject(this);
        logincontext = this;
        // accountName holds the trimmed text the user typed, without the suffix that login
        // appends.
        String username = setting.getString("accountName", "");
        if (!TextUtils.isEmpty(username)) {
            edt_inputph.setText(username);
            // Puts the cursor after the pre-filled name.
            edt_inputph.setSelection(username.length());
            img_clearip.setVisibility(View.VISIBLE);
        }
        GetPersonMessage getPersonMessage = new GetPersonMessage(this);
        // onResume reads userId again and may leave this screen.
        userId = getPersonMessage.getUserId();
        btn_login.setOnClickListener(this);
        img_clearip.setOnClickListener(this);
        img_showpw.setOnClickListener(this);
        edt_inputph.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces hides the clear icon.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    img_clearip.setVisibility(View.VISIBLE);
                } else {
                    img_clearip.setVisibility(View.INVISIBLE);
                }
            }
        });
        btn4G.setOnClickListener(this);
        btnInternet.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GetPersonMessage getPersonMessage = new GetPersonMessage(this);
        userId = getPersonMessage.getUserId();
        // A non-empty stored userId skips login. finish removes this screen, so back from
        // MainActivity does not return here.
        if (!TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("starttype", "1");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void login() {
        HashMap<String, String> map = new HashMap<>();
        // A fixed suffix is appended to the trimmed text to form the account sent to the server.
        map.put("account", edt_inputph.getText().toString().trim() + "@corp.example");
        map.put("password", edt_inputps.getText().toString().trim());
        post("/webapp/login", map, true);
    }

    @Override
    public void onFailure(String erro) {
        super.onFailure(erro);
    }

    @Override
    public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        try {
            // A missing "success" or "message" throws, and the catch shows the exception text as a
            // toast.
            boolean success = response.getBoolean("success");
            String message = response.getString("message");
            if (success) {
                JSONObject entity = response.getJSONObject("entity");
                loginData = (LoginData) Util.jsonStringToObject(entity.toString(), LoginData.class);
                String userid = loginData.getUser().getUserId();
                String email = loginData.getUser().getEmail();
                String userName = loginData.getUser().getUserName();
                String picImg = loginData.getUser().getPicImg();

                String deptName1 = "";
                String deptName2 = "";
                String deptName3 = "";
                String companyName = "";
                String did3 = "";
                String did2 = "";
                String did1 = "";
                String cid = "";
                // With no eueList, every department and company value stays "" and is still
                // written to settings.
                if (loginData.getEueList() != null) {
                    deptName1 = loginData.getEueList().getDeptName1();
                    deptName2 = loginData.getEueList().getDeptName2();
                    deptName3 = loginData.getEueList().getDeptName3();
                    companyName = loginData.getEueList().getCompanyName();
                    did3 = loginData.getEueList().getDid3();
                    did2 = loginData.getEueList().getDid2();
                    did1 = loginData.getEueList().getDid1();
                    cid = loginData.getEueList().getCid();
                }
                PutData putData = new PutData();
                // PutData gets the email from the server as its account name, while settings keep
                // the typed name under "accountName".
                putData.setAccountName(loginData.getUser().getEmail());
                putData.setUserName(userName);
                putData.setDeptName1(deptName1);
                putData.setDeptName2(deptName2);
                putData.setDeptName3(deptName3);
                putData.setCompanyName(companyName);
                editor.putString("did3", did3);
                editor.putString("did2", did2);
                editor.putString("did1", did1);
                editor.putString("cid", cid);
                editor.putString("picImg", picImg);
                editor.putString("userId", userid);
                editor.putString("email", email);
                editor.putString("userName", userName);
                editor.putString("deptName1", deptName1);
                editor.putString("deptName2", deptName2);
                editor.putString("deptName3", deptName3);
                editor.putString("companyName", companyName);
                editor.putString("accountName", edt_inputph.getText().toString().trim());
                // commit writes synchronously, so the values are stored before MainActivity
                // starts.
                editor.commit();
                Toast.makeText(logincontext, message, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(logincontext, MainActivity.class);
                // PutData is passed as an intent extra, so it must be Parcelable or Serializable.
                intent.putExtra("loginMessage", putData);
                startActivity(intent);
            } else {
                Toast.makeText(logincontext, message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(logincontext, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clearip:
                edt_inputph.setText("");
                break;
            case R.id.img_showpw:
                // While the password is shown this masks it again; otherwise it reveals it. The
                // icon changes to match.
                if (bshowoldpsd == true) {
                    edt_inputps.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_showpw.setImageResource(R.mipmap.login_eyeclose);
                    // Changing the transformation can move the cursor, so it is put back at the
                    // end.
                    edt_inputps.setSelection(edt_inputps.getText().toString().length());
                } else {
                    edt_inputps.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_showpw.setImageResource(R.mipmap.login_eyeopen);
                    edt_inputps.setSelection(edt_inputps.getText().toString().length());
                }
                // Flipped after the view is updated, so the next click takes the other branch.
                bshowoldpsd = bshowoldpsd == true ? false : true;
                break;
            case R.id.btn_login1:
                // The name is checked before the password, and only one missing-field toast is
                // shown per click.
                if (TextUtils.isEmpty(edt_inputph.getText().toString().trim())) {
                    Toast.makeText(logincontext, "请输入用户名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edt_inputps.getText().toString().trim())) {
                    Toast.makeText(logincontext, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
                break;
            case R.id.btnInternet:
                // Selects network mode 1, which the toast announces as the internal network. Later
                // requests depend on how Constant uses it.
                Constant.setNetWork(1);
                Toast.makeText(this, "切换至内网", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn4G:
                // Selects network mode 2, which the toast announces as 4G.
                Constant.setNetWork(2);
                Toast.makeText(this, "切换至4G", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
