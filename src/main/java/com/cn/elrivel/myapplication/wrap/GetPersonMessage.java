/*
 * Loads the saved user profile, company and department values from the "AppMessage" shared
 * preferences once, in the constructor, and keeps them in fields. The setters change only this
 * in-memory copy and write nothing back, so a new instance rereads what is stored. getKey is the
 * exception: it reads the preferences on every call, so it sees values written after construction,
 * for example by SaveKey, which uses the same preferences name. The name getters replace an empty
 * value with a placeholder.
 */
package com.cn.elrivel.myapplication.wrap;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class GetPersonMessage {

    /**
     * After construction this is "" rather than null when no userId was saved, because the
     * constructor reads it with an empty default.
     */
    private String userId = null;
    /**
     * Kept after construction so getKey can read entries that are not cached in fields.
     */
    private SharedPreferences setting = null;
    private String email;
    /**
     * Separate from userId: the constructor never fills it, so it stays null until setUser_id
     * stores a value.
     */
    private String user_id;
    private String cid;
    private String did1;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String did2;
    private String did3;
    private String deptName1;
    private String deptName2;
    private String deptName3;
    private String accountName;
    private String companyName;
    private String userName;

    /**
     * Every missing key is read as "", so the id getters return "" when nothing has been saved.
     */
    public GetPersonMessage(Context context) {
        setting = context.getSharedPreferences("AppMessage", Context.MODE_PRIVATE);
        userId = setting.getString("userId", "");
        email = setting.getString("email", "");
        cid = setting.getString("cid", "");
        did1 = setting.getString("did1", "");
        did2 = setting.getString("did2", "");
        did3 = setting.getString("did3", "");
        deptName1 = setting.getString("deptName1", "");
        deptName2 = setting.getString("deptName2", "");
        deptName3 = setting.getString("deptName3", "");
        accountName = setting.getString("accountName", "");
        companyName = setting.getString("companyName", "");
        userName = setting.getString("userName", "");
    }

    /**
     * Any key is accepted; an absent key returns "".
     */
    public String getKey(String key) {
        return setting.getString(key, "");
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDid2() {
        return did2;
    }

    public void setDid2(String did2) {
        this.did2 = did2;
    }

    public String getDid3() {
        return did3;
    }

    public void setDid3(String did3) {
        this.did3 = did3;
    }

    public String getAccountName() {
        // TextUtils.isEmpty is true for both null and "". The placeholder is stored into the
        // field, so later calls return it too, and an empty value passed to the setter is replaced
        // again on the next get. The other name getters follow the same pattern.
        if (TextUtils.isEmpty(accountName)) {
            accountName = "未设置";
        }
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            userName = "未设置";
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeptName3() {
        if (TextUtils.isEmpty(deptName3)) {
            deptName3 = "未设置";
        }
        return deptName3;
    }

    public void setDeptName3(String deptName3) {
        this.deptName3 = deptName3;
    }

    public String getDeptName2() {
        if (TextUtils.isEmpty(deptName2)) {
            deptName2 = "未设置";
        }
        return deptName2;
    }

    public void setDeptName2(String deptName2) {
        this.deptName2 = deptName2;
    }

    public String getDeptName1() {
        if (TextUtils.isEmpty(deptName1)) {
            deptName1 = "未设置";
        }
        return deptName1;
    }

    public void setDeptName1(String deptName1) {
        this.deptName1 = deptName1;
    }

    public String getDid1() {
        return did1;
    }

    public void setDid1(String did1) {
        this.did1 = did1;
    }

    public String getCompanyName() {
        if (TextUtils.isEmpty(companyName)) {
            companyName = "未设置";
        }
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
