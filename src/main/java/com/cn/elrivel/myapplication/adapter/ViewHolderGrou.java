/*
 * Holds the rank, steps, group, description and click-area views of a group row.
 */
package com.cn.elrivel.myapplication.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolderGrou{
    TextView tv_nub;
    TextView tv_step;
    TextView tv_group;
    TextView tv_describe;
    RelativeLayout rlGroupClick;
}
