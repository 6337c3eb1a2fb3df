/*
 * Reports whether the device has a connected active network, using the ConnectivityManager system
 * service.
 */
package com.jaltalor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	
	
	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
	
	public static boolean isNetworkConnected(Context context){
		NetworkInfo info = getNetworkInfo(context);
		// With no active network, info is null, which counts as not connected.
		if( info != null){
			return info.isConnected();
		}
		return false;
	}
}
