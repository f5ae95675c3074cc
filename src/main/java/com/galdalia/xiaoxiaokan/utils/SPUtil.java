/*
 * Reads and writes single preference values; the overload is chosen by the type of the default or
 * the value, so 0 reads an int and 0L reads a long.
 */
package com.galdalia.xiaoxiaokan.utils;

import android.content.SharedPreferences;

/**
 * 存档读写
 */
public class SPUtil {

	public static boolean getDataFormSp(SharedPreferences sp, String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static int getDataFormSp(SharedPreferences sp, String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public static long getDataFormSp(SharedPreferences sp, String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public static void commit(SharedPreferences sp, String key, boolean value) {
		// Each call opens its own editor and commits synchronously, so several values are written
		// one at a time.
		sp.edit().putBoolean(key, value).commit();
	}

	public static void commit(SharedPreferences sp, String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static void commit(SharedPreferences sp, String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
