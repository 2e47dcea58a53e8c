/*
 * Fetches an update package on a background thread and copies it in 8 KB chunks into update.apk.
 * It then switches to the UI thread and starts an ACTION_VIEW intent for the file with the
 * package-archive MIME type.
 */
package com.quavalor.p2papp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class CheckUpdateUtil {
	/** Downloads the package at url into the app's external files dir, then opens the installer. */
	public void download(final String url, final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				try {
					final File file = new File(activity.getExternalFilesDir(null), "update.apk");
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					// read returns -1 at the end of the stream. The loop stops on any value below
					// 1.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							activity.startActivity(intent);
						}
					});
				} catch (Exception e) {
					// Any network or file failure is only logged. The installer is then not
					// opened, and the caller is not told.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
