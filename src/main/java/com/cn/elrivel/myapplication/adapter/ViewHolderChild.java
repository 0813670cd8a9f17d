/*
 * Holds the dot, avatar, time and click-area views of an inflated child row.
 */
package com.cn.elrivel.myapplication.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolderChild{
    RelativeLayout flDot;
    TextView tvMainDot;
    ImageView imgMainHeadURL;
    TextView tvChildTime;
    RelativeLayout rlChildClick;
}
