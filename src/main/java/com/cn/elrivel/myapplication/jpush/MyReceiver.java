/*
 * Receives JPush SDK broadcasts and acts on the intent action. The registration id, rich-push
 * callbacks and connection changes are only logged. A custom message is forwarded as a local
 * broadcast while PushMainActivity is in the foreground. A received notification constructs a
 * ServiceRequest. An opened notification starts MainActivity with the push extras and starttype
 * "2". Any exception inside onReceive is caught and logged.
 */
package com.cn.elrivel.myapplication.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.cn.elrivel.myapplication.activity.MainActivity;
import com.cn.elrivel.myapplication.wrap.ServiceRequest;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

 public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			Bundle bundle = intent.getExtras();
			Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				// Only the constructor is called here; whatever it does lies inside
				// ServiceRequest.
				new ServiceRequest(context);
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
				// All push extras are copied into the MainActivity intent. NEW_TASK is needed
				// because a receiver's context is not an activity. CLEAR_TOP brings an existing
				// MainActivity forward and closes the activities above it.
				Intent i = new Intent(context, MainActivity.class);
				i.putExtras(bundle);
				i.putExtra("starttype", "2");
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);


			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			} else {
				Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		}catch (Exception e){
			// Swallowing every exception keeps a malformed push from crashing the receiver; it
			// only leaves a log line.
			Log.i("333,",e.toString());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one log line per extra. The int and boolean keys are read with their own getters,
		// since getString returns null for them. The EXTRA JSON is expanded into one line per key.
		// An empty EXTRA is skipped, and one that is not valid JSON logs an error instead.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Logger.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

 	private void processCustomMessage(Context context, Bundle bundle) {
		// When PushMainActivity is not in the foreground, the custom message is dropped.
		if (PushMainActivity.isForeground) {
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// Extras are attached only when they parse as a non-empty JSON object; a parse failure
			// quietly leaves them out.
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			// The broadcast goes only to receivers registered with LocalBroadcastManager inside
			// this app's process.
			LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
		}
	}
}
