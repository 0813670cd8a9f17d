/*
 * Screen where the user changes their display name. onCreate reads the stored profile (user id,
 * email, company and department ids) through GetPersonMessage. The right button sends these
 * values, with the trimmed text of the edit field, to /webapp/updateUser through the inherited
 * post. onSuccess saves the returned name and hands it back to the caller as the result before
 * closing. The left button and the back key close the screen with the same result code.
 */
package com.cn.elrivel.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn.elrivel.myapplication.R;
import com.cn.elrivel.myapplication.wrap.GetPersonMessage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModificationNameActivity extends ActivityTheme implements View.OnClickListener {

    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.btn_left)
    ImageView btn_left;
    @InjectView(R.id.btn_right)
    Button btn_right;
    @InjectView(R.id.ed_newpsw1)
    EditText ed_newpsw1;

    private String cid;
    private String did1;
    private String did2;
    private String did3;
    private String company;
    private String department1;
    private String department2;
    private String department3;
    private String email;
    private String userName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modification);
        ButterKnife.inject(this);
        tv_title.setText(getResources().getString(R.string.tv_changename));
        btn_right.setText(getResources().getString(R.string.tv_commit));
        btn_right.setVisibility(View.VISIBLE);
        GetPersonMessage getPersonMessage=new GetPersonMessage(this);
        // userId is not declared here, so it is inherited from ActivityTheme, which the post call
        // reads through the map below.
        userId=getPersonMessage.getUserId();
        email=getPersonMessage.getEmail();
        cid=getPersonMessage.getCid();
        did2=getPersonMessage.getDid2();
        did3=getPersonMessage.getDid3();
        did1=getPersonMessage.getDid1();
        company=getPersonMessage.getCompanyName();
        department1=getPersonMessage.getDeptName1();
        department2=getPersonMessage.getDeptName2();
        department3=getPersonMessage.getDeptName3();
        initListener();
    }

    private void initListener() {
        btn_right.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    private void upDate(){
        // An empty cid is sent as -1 and an empty did1 as 0. did2 and did3 go out unchanged, even
        // when null, since HashMap accepts null values.
        if(TextUtils.isEmpty(cid))
        {
           cid="-1";
        }
        HashMap<String,String>map=new HashMap<>();
        map.put("userId",userId);
        map.put("email",email);
        map.put("cid",cid);
        // The new name is only trimmed. An empty field is still posted, and the server's success
        // flag and message decide the outcome.
        map.put("userName",ed_newpsw1.getText().toString().trim());
        if(TextUtils.isEmpty(did1))
        {
            map.put("did","0");
        }else
        {
            map.put("did",did1);
        }
        map.put("did2",did2);
        map.put("did3",did3);
        post("/webapp/updateUser",map,true);
    }

    @Override
    public void onFailure(String erro) {
        // A failed update changes nothing on this screen, and the typed name stays in the field.
        super.onFailure(erro);
    }

    @Override
    public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        Log.i("Modname==",response.toString());
        try {
            // getBoolean and getString throw JSONException when a key is missing. That exception
            // is only logged below, so the screen stays open without a toast.
            boolean success=response.getBoolean("success");
            String message=response.getString("message");
            if(success){
                userName=response.getJSONObject("entity").getString("userName");
                // The name is written through the inherited editor before the result is set, so
                // screens that read the stored userName later see the new value.
                editor.putString("userName", userName);
                editor.commit();
                Toast.makeText(ModificationNameActivity.this,message,Toast.LENGTH_SHORT).show();
                Intent intent=new Intent();
                intent.putExtra("name",userName);
                setResult(Applacation.MINNameBACKCODE,intent);
                finish();
            }else
            {
                Toast.makeText(ModificationNameActivity.this,message,Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_left:
                // userName is set only in onSuccess, which closes the screen itself. Leaving by
                // this button therefore returns the result code with a null "name" extra.
                Intent intent=new Intent();
                intent.putExtra("name",userName);
                setResult(Applacation.MINNameBACKCODE,intent);
                finish();
                break;
            case R.id.btn_right:
                upDate();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the same result as the left button. Because super is not called for this
        // key, the default back handling is skipped, and the method returns false after finish.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Intent intent=new Intent();
            intent.putExtra("name",userName);
            setResult(Applacation.MINNameBACKCODE,intent);
            finish();
        }else
        {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
