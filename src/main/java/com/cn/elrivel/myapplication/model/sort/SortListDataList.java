/*
 * Serializable wrapper whose single field, list, holds SortListData entries and stays null until
 * setList is called.
 */
package com.cn.elrivel.myapplication.model.sort;

import java.io.Serializable;
import java.util.List;

public class SortListDataList implements Serializable {
    private List<SortListData> list;

    public List<SortListData> getList() {
        return list;
    }

    public void setList(List<SortListData> list) {
        this.list = list;
    }
}
