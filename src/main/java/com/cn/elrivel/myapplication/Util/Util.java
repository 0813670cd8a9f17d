package com.cn.elrivel.myapplication.Util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers shared by the screens: dates, JSON, results, colours, the kept avatar and permissions.
 */
public class Util {
    /**
     * The like count as a whole number, "3" for 3.0.
     */
    public static DecimalFormat df = new DecimalFormat("0");

    /**
     * Today as yyyy-MM-dd, the key of the day's step row.
     */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Maps JSON text onto a model class; null when the text does not fit it.
     */
    public static Object jsonStringToObject(String json, Class<?> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (RuntimeException e) {
            Log.e("Util", "json to " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * Volley's image listener for a row's picture, applied only while the view's tag is still url,
     * so a late reply for a recycled row leaves the row's new picture alone.
     */
    public static ImageLoader.ImageListener getImageListener(final ImageView view, final String url,
                                                             int defaultImageResId, int errorImageResId) {
        final ImageLoader.ImageListener listener = ImageLoader.getImageListener(view, defaultImageResId, errorImageResId);
        return new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (url.equals(view.getTag())) {
                    listener.onResponse(response, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (url.equals(view.getTag())) {
                    listener.onErrorResponse(error);
                }
            }
        };
    }

    /**
     * Hands value back under key with the result code; the caller finishes.
     */
    public static void finishBack(Activity activity, String key, String value, int code) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        activity.setResult(code, intent);
    }

    public static int getColor(Context context, String colorName) {
        return context.getResources().getColor(context.getResources()
                .getIdentifier(colorName, "color", context.getPackageName()));
    }

    /**
     * Seconds since the epoch as yyyy-MM-dd HH:mm:ss.
     */
    public static String serverToClientTimeYear(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(seconds) * 1000));
    }

    /**
     * Seconds since the epoch as yyyyMMddHHmmss.
     */
    public static String serverToClientTimeYearnumber(String seconds) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(Long.parseLong(seconds) * 1000));
    }

    /**
     * The bitmap kept under key, or bitmap when none is kept.
     */
    public static Bitmap getBitmap(Context context, String key, Bitmap bitmap) {
        File file = new File(context.getFilesDir(), key);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : bitmap;
    }

    public static void putBitmap(Context context, String key, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), key))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("Util", "putBitmap " + key + ": " + e);
        }
    }

    /**
     * Asks for the camera permission; the answer comes back under requestCode.
     */
    public static void requestCameraPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }
}
