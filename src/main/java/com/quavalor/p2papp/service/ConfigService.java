/*
 * Reads and writes two booleans in the private "config" preferences file, opening the file on
 * every call. Writes use commit, so they are synchronous and finished when the setter returns.
 * firstStart reads as true until setNotFirstStart runs, and fromReSetGesture defaults to false.
 */
package com.quavalor.p2papp.service;

import android.content.Context;
import android.content.SharedPreferences;

/** App-wide flags kept in the "config" preferences. */
public class ConfigService {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static boolean isFirstStart(Context context) {
		return prefs(context).getBoolean("firstStart", true);
	}

	public static void setNotFirstStart(Context context) {
		prefs(context).edit().putBoolean("firstStart", false).commit();
	}

	/** Set while the gesture screen is opened from the settings to change the pattern. */
	public static boolean isFromReSetGesture(Context context) {
		return prefs(context).getBoolean("fromReSetGesture", false);
	}

	public static void setFromReSetGesture(Context context, boolean value) {
		prefs(context).edit().putBoolean("fromReSetGesture", value).commit();
	}
}
