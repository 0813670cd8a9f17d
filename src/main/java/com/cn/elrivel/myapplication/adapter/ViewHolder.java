/*
 * Holds one TextView so an inflated list row can be reused.
 */
package com.cn.elrivel.myapplication.adapter;

import android.widget.TextView;

class ViewHolder{
    TextView textView;
}
