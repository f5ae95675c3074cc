/*
 * Forwards each debug message to Android's Log.d with the tag unchanged.
 */
package com.dravora;

import android.util.Log;

public class LogS {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
