/*
 * Writes single string entries into the "AppMessage" preferences that GetPersonMessage reads, and
 * remembers the last key written.
 */
package com.cn.elrivel.myapplication.wrap;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveKey {

	SharedPreferences.Editor editor;
	private String setKey;
	private SharedPreferences setting;

	public SaveKey(Context context) {

		setting = context.getSharedPreferences("AppMessage", Context.MODE_PRIVATE);
		editor = setting.edit();
	}

	public String getSetKey() {
		return setKey;
	}

	public void setSetKey(String setKey, String setValue) {
		this.setKey = setKey;
		editor.putString(setKey, setValue);
		// commit writes synchronously, so a GetPersonMessage created afterwards sees the value.
		editor.commit();
	}

}
