/*
 * Callers get the one shared instance, set a listener, then call uploadFile. uploadFile starts a
 * new thread that runs send, and hands the result code and a message back through a Handler on the
 * main looper. The listener told is the one in place when uploadFile was called.
 */
package com.cn.elrivel.myapplication.Util;

import android.os.Handler;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Sends files and form fields as one multipart POST on a background thread. The listener hears
 * onUploadDone on the main thread: UPLOAD_SUCCESS_CODE when the server answered 200, else
 * UPLOAD_FAILED_CODE.
 */
public class UploadUtil {
    public static final int UPLOAD_SUCCESS_CODE = 1;
    public static final int UPLOAD_FAILED_CODE = 3;
    /**
     * Separates the parts of the body: the Content-Type header announces it, and every part starts
     * with "--" plus it.
     */
    private static final String BOUNDARY = "----UploadBoundary7d4a6d158c9";
    private static UploadUtil uploadUtil;
    private OnUploadProcessListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized, so two threads asking at once get the same instance.
     */
    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        this.listener = listener;
    }

    public void uploadFile(final List<String> filePaths, final String fileKey, final String requestURL,
                           final Map<String, String> params) {
        // Captured now, so a listener set while this upload runs does not receive its result.
        final OnUploadProcessListener target = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                try {
                    code = send(filePaths, fileKey, requestURL, params);
                    message = code == UPLOAD_SUCCESS_CODE ? "上传成功" : "上传失败";
                } catch (IOException e) {
                    code = UPLOAD_FAILED_CODE;
                    message = e.toString();
                }
                // Copied into finals so the posted Runnable can read them.
                final int doneCode = code;
                final String doneMessage = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onUploadDone(doneCode, doneMessage);
                    }
                });
            }
        }).start();
    }

    private int send(List<String> filePaths, String fileKey, String requestURL, Map<String, String> params)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        // Allows 10 seconds to connect and 10 seconds to wait for data.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
            // Form fields go first. Each part is a boundary line, a disposition header, a blank
            // line and then the value; key uid with value 7 gives "--BOUNDARY", name="uid", a
            // blank line, then 7.
            for (Map.Entry<String, String> param : params.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (String path : filePaths) {
                File file = new File(path);
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                // The whole file is read into memory before it is written.
                out.write(Files.readAllBytes(file.toPath()));
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary ends with "--", which tells the server that no part follows.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        }
        // Only status 200 counts as success; 201 or any other code gives UPLOAD_FAILED_CODE.
        int status = conn.getResponseCode();
        conn.disconnect();
        return status == 200 ? UPLOAD_SUCCESS_CODE : UPLOAD_FAILED_CODE;
    }

    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }
}
