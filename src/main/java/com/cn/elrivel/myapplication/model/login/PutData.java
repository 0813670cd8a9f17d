/*
 * Serializable holder for a user's account, company and three-level department details. Six
 * getters (accountName, userName, deptName1 to deptName3, companyName) return a fixed placeholder
 * string when the value is null or empty, and they also write that placeholder back into the
 * field. The identifier fields (user_id, did1 to did3, cid) are returned exactly as stored, null
 * included, so callers still have to check those for null.
 */
package com.cn.elrivel.myapplication.model.login;

import android.text.TextUtils;

import java.io.Serializable;

public class PutData implements Serializable {
    private String user_id;
    private String did1;
    private String did2;
    private String did3;
    private String deptName1;
    private String deptName2;
    private String deptName3;
    private String cid;
    private String userName;
    private String accountName;
    private String companyName;

    public String getAccountName() {
        // TextUtils.isEmpty is true both for null and for a zero-length string, so both cases get
        // the placeholder; a string of only spaces is kept as it is.
        if (TextUtils.isEmpty(accountName)) {
            // This assigns to the field instead of only returning the placeholder, so the getter
            // changes state: after one call the field holds the placeholder, and a later
            // serialization or a later getter call carries that text instead of null.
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getDid3() {
        return did3;
    }

    public void setDid3(String did3) {
        this.did3 = did3;
    }

    public String getDid2() {
        return did2;
    }

    public void setDid2(String did2) {
        this.did2 = did2;
    }

    public String getDid1() {
        return did1;
    }

    public void setDid1(String did1) {
        this.did1 = did1;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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
