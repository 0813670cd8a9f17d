package org.android.agoo.xiaomi;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push channel of the Umeng SDK: there is no such channel here, so it
 * registers nothing.
 */
public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
