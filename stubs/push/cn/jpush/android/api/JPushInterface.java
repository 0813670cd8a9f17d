package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK, which no registry here serves: no push service is reachable, so the
 * device has no registration id ("").
 */
public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }
}
