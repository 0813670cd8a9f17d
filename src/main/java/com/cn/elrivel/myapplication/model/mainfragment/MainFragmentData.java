/*
 * Serializable wrapper holding one list of MainFragmentUpData entries in userTWalkList; the list
 * is stored and returned by reference and stays null until it is set.
 */
package com.cn.elrivel.myapplication.model.mainfragment;

import java.io.Serializable;
import java.util.List;

public class MainFragmentData implements Serializable {


    private List<MainFragmentUpData> userTWalkList;

    public List<MainFragmentUpData> getUserTWalkList() {
        return userTWalkList;
    }

    public void setUserTWalkList(List<MainFragmentUpData> userTWalkList) {
        this.userTWalkList = userTWalkList;
    }
}
