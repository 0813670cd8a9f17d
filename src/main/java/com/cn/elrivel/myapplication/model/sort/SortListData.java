package com.cn.elrivel.myapplication.model.sort;

import java.io.Serializable;

/**
 * One colleague who liked a walk; createTime is in milliseconds.
 */
public class SortListData implements Serializable {
    private String userName;
    private String picImg;
    private String createTime;

    public String getUserName() {
        return userName;
    }

    public String getPicImg() {
        return picImg;
    }

    public String getCreateTime() {
        return createTime;
    }
}
