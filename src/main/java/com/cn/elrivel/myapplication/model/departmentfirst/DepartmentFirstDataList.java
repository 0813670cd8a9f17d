/*
 * Wraps a list of DepartmentFirstData in its single field, list, which stays null until setList is
 * called.
 */
package com.cn.elrivel.myapplication.model.departmentfirst;

import java.io.Serializable;
import java.util.List;

public class DepartmentFirstDataList implements Serializable {
    private List<DepartmentFirstData> list;

    public List<DepartmentFirstData> getList() {
        return list;
    }

    public void setList(List<DepartmentFirstData> list) {
        this.list = list;
    }
}
