/*
 * Keeps one shared loading dialog in a static field. showLoading closes any open one before
 * showing a new one, and dismisLoading closes it and clears the field, so each request needs a
 * matching dismiss. showHintDialog shows a one-button tip.
 */
package com.quavalor.p2papp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	private static ProgressDialog loading;

	/** Shows the loading dialog; only an Activity can host it. */
	public static void showLoading(Context context) {
		// A context that is not an Activity, such as the application, shows nothing.
		if (context instanceof Activity) {
			dismisLoading();
			loading = ProgressDialog.show(context, null, "加载中...");
		}
	}

	public static void dismisLoading() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	public static void showHintDialog(Activity activity, String msg) {
		new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
