/*
 * Every method opens the preferences file again and writes with commit, so values are stored when
 * the call returns. The pattern's key is built from the saved name and password at the moment of
 * the call. saveGestureData must therefore run before saveLockPattern, and a different saved
 * password points at a different slot, which starts empty. LoginOut removes the name and password
 * but not the pattern entry, so logging in again with the same name and password brings back the
 * same key.
 */
package com.quavalor.p2papp.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.system.ZKBCApplication;

/**
 * Gesture lock data in the "saved_PWD" preferences: the last logged-in user's "loginname" and
 * "loginPwd" (used to log back in after a gesture check), the pattern under the key
 * loginname + "," + loginPwd, and "SetSuccess", false after a password change until a new pattern
 * is saved.
 */
public class LockPatternService {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("saved_PWD", Context.MODE_PRIVATE);
	}

	/**
	 * For example, a saved name "u1" with password "p1" gives the key "u1,p1".
	 */
	private static String key(Context context) {
		return getSavedLoginname(context) + "," + getSavedLoginPwd(context);
	}

	/** The saved user's pattern, "" when none is set or the password changed since. */
	public static String getLockPattern(Context context) {
		// SetSuccess defaults to true, so a file that has never stored it still returns the saved
		// pattern.
		return prefs(context).getBoolean("SetSuccess", true) ? prefs(context).getString(key(context), "") : "";
	}

	public static void saveLockPattern(Context context, String pattern) {
		// Saving a pattern also sets SetSuccess back to true, which ends the blocked state that
		// follows a password change.
		prefs(context).edit().putString(key(context), pattern).putBoolean("SetSuccess", true).commit();
	}

	/** Count of wrong drawings. */
	public static void saveSturePasswordNum(Context context, int num) {
		prefs(context).edit().putInt("sturePasswordNum", num).commit();
	}

	public static int getSturePasswordNum(Context context) {
		return prefs(context).getInt("sturePasswordNum", 0);
	}

	public static void saveGestureData(Context context, UserP2P user) {
		prefs(context).edit().putString("loginname", user.getLoginname())
				.putString("loginPwd", user.getLoginPwd()).commit();
	}

	public static String getSavedLoginname(Context context) {
		return prefs(context).getString("loginname", "");
	}

	public static String getSavedLoginPwd(Context context) {
		return prefs(context).getString("loginPwd", "");
	}

	public static void clearLockPattern(Context context) {
		// Removes only the current key's pattern; SetSuccess and the wrong-draw count are left as
		// they are.
		prefs(context).edit().remove(key(context)).commit();
	}

	/** Logs out: drops the session and the saved login data (the pattern then no longer applies). */
	public static void LoginOut(Context context) {
		ZKBCApplication.getInstance().clearSession();
		prefs(context).edit().remove("loginname").remove("loginPwd").commit();
	}
}
