package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's registration callback: a device token, or an error code and
 * its text.
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
