/*
 * Stand-in for ShareSDK, the third-party sign-in and share service, which is not rebuilt here.
 * Nothing is ever signed in, so each platform it hands out has no account.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK
{
	public static void initSDK(final Context context)
	{
	}

	/**
	 * Ignores the name and hands out a new account-less Platform on each call, where ShareSDK
	 * returns the platform registered under that name.
	 */
	public static Platform getPlatform(final String name)
	{
		return new Platform();
	}
}
