/*
 * Screen helpers: refreshing the logged-in user's account through UserDataService, and parsing or
 * formatting amounts, numbers, titles, dates and string resources. noBetweenTwo compares through
 * changeToDouble, so text that does not parse counts as 0 in its comparisons.
 */
package com.quavalor.p2papp.util;

import android.app.Activity;
import android.content.Context;

import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.service.UserDataService;
import com.quavalor.p2papp.system.ZKBCApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;

public class CommonUtil {

	public interface RefreshSuccess {
		void onSuccess();
	}

	/** Reloads the logged-in user's account; calls back only on success. */
	public static void refreshAccount(Activity activity, final RefreshSuccess refreshSuccess) {
		UserP2P user = ZKBCApplication.getInstance().getP2pUser();
		UserDataService.startHttpAccount(activity, user.sessionId, user, false,
				new UserDataService.UserCallBack() {
					@Override
					public void onSuccess(UserP2P user) {
						// Runs once UserDataService reports the account loaded. Both failure
						// callbacks are empty, so refreshSuccess never fires on failure.
						refreshSuccess.onSuccess();
					}

					@Override
					public void onFailure() {
					}

					@Override
					public void failure() {
					}
				});
	}

	/** "1,234.5" or "1234.5元" gives 1234.5; bad input gives 0. */
	public static double changeToDouble(String s) {
		try {
			// Null input throws inside the try and so also gives 0.
			return Double.parseDouble(s.replace(",", "").replace("元", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	/** "12.5" gives "12.50". */
	public static String getTwoPoint(String s) {
		// Rounds with HALF_UP, so "1.005" gives "1.01". Non-numeric text throws
		// NumberFormatException.
		return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP).toString();
	}

	/** Keeps digits and '.': "3个月" gives "3". */
	public static String getNumFromStr(String s) {
		// Every dot is kept, so "v1.2.3" gives "1.2.3".
		return s.replaceAll("[^0-9.]", "");
	}

	/** At most 10 characters, longer titles cut and followed by "...". */
	public static String getTitleSub(String s) {
		return s.length() > 10 ? s.substring(0, 10) + "..." : s;
	}

	/** "yyyy-MM-dd HH:mm:ss" text as "yyyy-MM-dd" (mode 1) or "yyyy-MM-dd HH:mm" (mode 2). */
	public static String getDate(String s, int mode) {
		try {
			// Text without the seconds part fails to parse and is returned unchanged.
			return new SimpleDateFormat(mode == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm")
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s));
		} catch (Exception e) {
			return s;
		}
	}

	/** A string resource by name, e.g. "webphone". */
	public static String getValue(String key) {
		Context context = ZKBCApplication.getInstance();
		// getIdentifier returns 0 for an unknown name, and getString then throws
		// Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
	}

	/** True when value is outside [begin, end]. */
	public static boolean noBetweenTwo(String begin, String end, String value) {
		double v = changeToDouble(value);
		// Both bounds are inclusive. With begin "100" and end "500", values 100 and 500 give
		// false, and 99 gives true.
		return v < changeToDouble(begin) || v > changeToDouble(end);
	}
}
