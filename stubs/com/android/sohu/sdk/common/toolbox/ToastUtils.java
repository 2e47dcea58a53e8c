/*
 * Stub: small replacement for the Sohu common toolbox's ToastUtils, which no registry serves.
 * Written from this app's callers only.
 */
package com.android.sohu.sdk.common.toolbox;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils
{
	public static void ToastShort(final Context context, final String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
