/*
 * Reports whether the device has a connected network, asking the activity's connectivity service.
 */
package com.dravora;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {

	/** 设备是否连着网络 */
	public static boolean isNetAvailable(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not available.
		return info != null && info.isConnected();
	}
}
