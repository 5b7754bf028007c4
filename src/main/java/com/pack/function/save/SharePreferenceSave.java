package com.pack.function.save;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存参数；从未保存过的参数读出为文本 "null"
 */
public class SharePreferenceSave {

	private SharedPreferences preferences = null;

	public SharePreferenceSave(Context context) {
		preferences = context.getSharedPreferences("pack", Context.MODE_PRIVATE);
	}

	public String getParameterSharePreference(String key) {
		return preferences.getString(key, "null");
	}

	public void saveOnlyParameters(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
