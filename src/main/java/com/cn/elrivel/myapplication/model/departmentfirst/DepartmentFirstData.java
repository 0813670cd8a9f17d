package com.cn.elrivel.myapplication.model.departmentfirst;

import java.io.Serializable;

/**
 * One department of a company, as the department list gives it.
 */
public class DepartmentFirstData implements Serializable {
    private String id;
    private String cid;
    private String deptName;

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getDeptName() {
        return deptName;
    }
}
