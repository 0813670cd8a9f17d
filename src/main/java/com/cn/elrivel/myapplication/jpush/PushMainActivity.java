package com.cn.elrivel.myapplication.jpush;

/**
 * Whether a screen that shows custom push messages is in front; none is, so MyReceiver drops them.
 */
public class PushMainActivity {
    public static boolean isForeground = false;
}
