/*
 * Thin wrapper over the private "config" SharedPreferences. getInstance builds a new wrapper on
 * each call, which stays cheap because Android caches the preferences object per name.
 */
package com.brivitec.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: SharedPreferences "config", which BaseActivity also reads.
 */
public class SharedConfig {
	private SharedPreferences mPrefs;

	private SharedConfig(Context context) {
		mPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static SharedConfig getInstance(Context context) {
		return new SharedConfig(context);
	}

	public int getIntValue(String key, int def) {
		return mPrefs.getInt(key, def);
	}

	public void setIntValue(String key, int value) {
		// commit writes synchronously, so the value is stored before the setter returns.
		mPrefs.edit().putInt(key, value).commit();
	}

	public String getStringValue(String key, String def) {
		return mPrefs.getString(key, def);
	}

	public void setStringValue(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}
}
