/*
 * Wraps one named private SharedPreferences file with typed save and get calls that subclasses
 * extend. Each save opens its own editor and commits one key.
 */
package com.jh.persistence.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对一个 SharedPreferences 文件的读写封装，子类按业务加方法
 */
public class PreferencesWrapper {
	protected SharedPreferences preferences;

	public PreferencesWrapper(String name, Context context) {
		// MODE_PRIVATE keeps the file readable only by this app; the name picks the file, so two
		// wrappers with the same name share data.
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		// commit writes to disk synchronously on the calling thread, and its boolean result is
		// discarded.
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * defValue is returned when the key is absent.
	 */
	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void saveInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void saveLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	/**
	 * Removing a key that is absent leaves the file unchanged.
	 */
	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}
}
