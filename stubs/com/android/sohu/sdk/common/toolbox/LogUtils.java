/*
 * Stub: small replacement for the Sohu common toolbox's LogUtils, which no registry serves.
 * Written from this app's callers only.
 */
package com.android.sohu.sdk.common.toolbox;

import android.util.Log;

public class LogUtils
{
	public static void d(final String tag, final String msg)
	{
		Log.d(tag, String.valueOf(msg));
	}
}
