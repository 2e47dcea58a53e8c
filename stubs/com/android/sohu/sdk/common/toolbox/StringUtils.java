/*
 * Stub: small replacement for the Sohu common toolbox's StringUtils, which no registry serves.
 * Written from this app's callers only.
 */
package com.android.sohu.sdk.common.toolbox;

public class StringUtils
{
	/** True for null or "". */
	public static boolean isEmpty(final String str)
	{
		return str == null || str.length() == 0;
	}

	/** True for null, "" or whitespace only. */
	public static boolean isBlank(final String str)
	{
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(final String str)
	{
		return !isBlank(str);
	}
}
