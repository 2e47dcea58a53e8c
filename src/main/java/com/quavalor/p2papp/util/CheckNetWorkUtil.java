/*
 * Asks ConnectivityManager for the active network and records the outcome in the static
 * isNotConnetion flag, which other code reads. checkNetWork is the instance form of the same check
 * and discards the result.
 */
package com.quavalor.p2papp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetWorkUtil {
	private static CheckNetWorkUtil instance = new CheckNetWorkUtil();
	/** Result of the last check; while true no request is sent. */
	public static boolean isNotConnetion;

	public static CheckNetWorkUtil getInstance() {
		return instance;
	}

	public void checkNetWork(Context context) {
		checkWeatherNetworkOk(context);
	}

	public static boolean checkWeatherNetworkOk(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network counts as disconnected, and so does a network that exists but is not
		// connected.
		isNotConnetion = info == null || !info.isConnected();
		return !isNotConnetion;
	}
}
