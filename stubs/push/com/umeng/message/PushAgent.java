package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's agent, which no registry here serves. It opens no connection:
 * every registration reports that no push service is reachable.
 */
public class PushAgent {
    private static PushAgent pushAgent;

    public static synchronized PushAgent getInstance(Context context) {
        if (pushAgent == null) {
            pushAgent = new PushAgent();
        }
        return pushAgent;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service is reachable");
    }
}
