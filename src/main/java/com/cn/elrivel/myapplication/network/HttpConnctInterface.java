package com.cn.elrivel.myapplication.network;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * What a screen that talks to the server implements. Replies come to onSuccess with "portkey" set
 * to the request path; failures come to onFailure with that path.
 */
public interface HttpConnctInterface {
    void post(String interfacename, HashMap<String, String> sendhasMap, boolean bprogress);

    void onSuccess(JSONObject response);

    void onFailure(String erro);

    void onTimeOut(Boolean timeout);
}
