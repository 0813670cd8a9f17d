package com.cn.elrivel.myapplication.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The avatar view of the list rows.
 */
public class CircleImageView extends ImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
