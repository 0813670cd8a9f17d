/*
 * A screen makes a VolleyUtil with itself as the HttpConnctInterface and calls jsonPost once per
 * request. Each request joins the shared VolleySingleton queue, and Volley delivers the callbacks
 * on the main thread. One callback object can serve many requests, told apart by portkey.
 */
package com.cn.elrivel.myapplication.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a form POST to baseUri + path and hands the JSON reply, with "portkey" set to the path, to
 * the caller. A failed request or a reply that is not JSON reports the path to onFailure.
 */
public class VolleyUtil {
    private Context context;
    private HttpConnctInterface connect;

    public VolleyUtil(Context context, HttpConnctInterface connect) {
        this.context = context;
        this.connect = connect;
    }

    /**
     * baseUri is given per call, such as Constant.URI, so one instance can reach either address.
     */
    public void jsonPost(final String path, final HashMap<String, String> params, String baseUri) {
        StringRequest request = new StringRequest(Request.Method.POST, baseUri + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // portkey is added after parsing, so path "login" yields {...,
                            // "portkey":"login"}. A reply key of the same name is overwritten.
                            json.put("portkey", path);
                            connect.onSuccess(json);
                        } catch (JSONException e) {
                            // A reply that is not a JSON object is reported like a network
                            // failure, with only the path.
                            connect.onFailure(path);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout calls onTimeOut(true) and then onFailure as well, so the caller sees
                // both.
                if (error instanceof TimeoutError) {
                    connect.onTimeOut(true);
                }
                connect.onFailure(path);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        VolleySingleton.getVolleySingleton(context).getRequestQueue().add(request);
    }
}
