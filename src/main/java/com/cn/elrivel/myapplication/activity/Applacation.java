/*
 * Application class that sets up process-wide services when the app starts and holds shared
 * constants: result codes for screens that return a value, and photo flags. onCreate first saves
 * the application context in a static field. It then sets up Universal Image Loader with memory
 * and disk caching, using the launcher icon for empty or failed image URIs. Last, it registers the
 * Umeng, Huawei and Xiaomi push services, and the vendor registrations read that static context.
 * startType is a plain value with a getter and setter.
 */
package com.cn.elrivel.myapplication.activity;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cn.elrivel.myapplication.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class Applacation extends Application {
	//--------------数据返回成功状态-------------
	public static final int MINNameBACKCODE = 101;
	/**
	 * Result codes for Util.finishBack: DepartmentFirstActivity returns 102,
	 * DepartmentSecondActivity 103 and DepartmentThirdActivity 104.
	 */
	public static final int MINDEPAETMENT1BACKCODE = 102;
	public static final int MINDEPAETMENT2BACKCODE = 103;
	public static final int MINDEPAETMENT3BACKCODE = 104;
	public static final int MINCOMPANYBACKCODE = 105;
	
	
    public static final int FLAG_CHOOSE_PHONE = 1; // 拍照
    public static final int FLAG_CROP_PHONE = 2; // 裁剪
    public static final int FLAG_SELECT_PHOE = 3;// 从相册
	/**
	 * Volatile, so the reference that getInstance publishes inside its lock is seen whole by other
	 * threads.
	 */
	private static volatile Applacation  myApplication = null;

	public static final String JPushappkey = "JPUSH_APP_KEY_PLACEHOLDER"; // 极光推送

	public int startType = 0;
	/**
	 * Null until onCreate runs. Code that reads it earlier gets null.
	 */
	public static  Context context = null;
	public Applacation() {
	}

	/**
	 * Double-checked locking: the first null check avoids taking the class lock on each call, and
	 * the second check stops two threads that both passed the first check from each creating an
	 * instance.
	 */
	public static  Applacation getInstance() {
		if (myApplication == null) {
			synchronized (Applacation.class) {
				if(myApplication == null){
					myApplication = new Applacation();
				}
			}
		}
		return myApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Must be assigned before the Huawei and Xiaomi registrations below, which take this
		// static field.
		context = getApplicationContext();
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.writeDebugLogs().build();
		// ImageLoader has to be initialised before any display call, and this is done once per
		// process here.
		ImageLoader.getInstance().init(config);

		//友盟推送sdk
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// 注册推送服务
		mPushAgent.register(new IUmengRegisterCallback() {
			// The device token reaches the app only through this log line.
			@Override
			public void onSuccess(String deviceToken) {
				//注册成功会返回deviceToken deviceToken是推送消息的唯一标志
				Log.i("deviceToken======", deviceToken);
			}

			@Override
			public void onFailure(String s, String s1) {

			}
		});

		HuaWeiRegister.register(context);
		//注册小米Push服务
		MiPushRegistar.register(context, "MIPUSH_APP_ID_PLACEHOLDER", "MIPUSH_APP_KEY_PLACEHOLDER");
	}

	public int getStartType() {
		return startType;
	}
	public void setStartType(int startType) {
		this.startType = startType;
	}


}
