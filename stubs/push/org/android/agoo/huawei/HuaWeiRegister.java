package org.android.agoo.huawei;

import android.content.Context;

/**
 * Stand-in for the Huawei push channel of the Umeng SDK: there is no such channel here, so it
 * registers nothing.
 */
public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
