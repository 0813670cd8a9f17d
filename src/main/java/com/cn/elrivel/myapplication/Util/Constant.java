package com.cn.elrivel.myapplication.Util;

/**
 * Base addresses of the app's server. Every request goes to URI + path. Both networks lead to the
 * server on this machine: the intranet by its loopback address, 4G by its host name.
 */
public class Constant {
    public static final String URI_INTRANET = "http://127.0.0.1:8089";
    public static final String URI_4G = "http://localhost:8089";
    public static String URI = URI_INTRANET;

    /**
     * 1 switches to the intranet, 2 to 4G.
     */
    public static void setNetWork(int netWork) {
        URI = netWork == 1 ? URI_INTRANET : URI_4G;
    }
}
