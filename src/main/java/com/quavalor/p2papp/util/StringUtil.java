/*
 * String checks and display masks. The blur methods index into their input, so text that is too
 * short or lacks the expected '@' throws StringIndexOutOfBoundsException.
 */
package com.quavalor.p2papp.util;

import java.util.Locale;

public class StringUtil {

	public static boolean isBlank(String s) {
		// null and whitespace-only text both count as blank.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	/** 11 digits starting with 1. */
	public static boolean isLegalPhoneNum(String s) {
		return s.matches("1\\d{10}");
	}

	/** "13800000001" gives "138****0001". */
	public static String blurPhoneNo(String s) {
		return s.substring(0, 3) + "****" + s.substring(7);
	}

	/** First 4 and last 4 characters kept, the others starred. */
	public static String blurIdCardNo(String s) {
		StringBuilder sb = new StringBuilder(s.substring(0, 4));
		// The number of stars is the length minus 8, so an 18-character number shows 4 characters,
		// 10 stars and 4 characters.
		for (int i = 8; i < s.length(); i++) {
			sb.append('*');
		}
		return sb.append(s.substring(s.length() - 4)).toString();
	}

	/** "demo@x.com" gives "d****@x.com". */
	public static String blurMail(String s) {
		// Without '@', indexOf returns -1 and substring throws.
		return s.charAt(0) + "****" + s.substring(s.indexOf('@'));
	}

	/** "**** **** **** 1234". */
	public static String blurBankCardNo(String s) {
		return "**** **** **** " + s.substring(s.length() - 4);
	}

	/** "1234567.89" gives "1,234,567". */
	public static String rawIntStr2IntStr(String s) {
		if (s.contains(".")) {
			// Digits after the point are dropped, not rounded.
			s = s.substring(0, s.indexOf('.'));
		}
		// Locale.US fixes the comma as the grouping separator. Non-numeric text throws
		// NumberFormatException.
		return String.format(Locale.US, "%,d", Long.parseLong(s));
	}
}
