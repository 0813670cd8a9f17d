/*
 * Plain Serializable holder for an account's organisation details: three numbered did and deptName
 * fields, cid, user_id and companyName, all kept as strings. Every getter returns the stored value
 * unchanged, so unset fields read as null; unlike PutData, no placeholder text is put in their
 * place.
 */
package com.cn.elrivel.myapplication.model;

import java.io.Serializable;

public class LoginEntityData implements Serializable {
    /**
     * The numbered fields come in matching sets (did1 with deptName1, and so on), but nothing here
     * keeps the two halves of a set consistent, so callers set each one separately.
     */
    private String did1;
    private String did2;
    private String did3;
    private String deptName1;
    private String deptName2;
    private String deptName3;
    private String cid;
    /**
     * The underscore spelling carries into the accessors as getUser_id and setUser_id, so any
     * bean-style property lookup must use user_id.
     */
    private String user_id;
    private String companyName;

    public String getDeptName3() {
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
        return deptName2;
    }

    public void setDeptName2(String deptName2) {
        this.deptName2 = deptName2;
    }

    public String getDeptName1() {
        return deptName1;
    }

    public void setDeptName1(String deptName1) {
        this.deptName1 = deptName1;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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
}
