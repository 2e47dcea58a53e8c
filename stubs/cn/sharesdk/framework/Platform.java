/*
 * Stand-in for ShareSDK's Platform (see ShareSDK): a platform without a signed-in account.
 */
package cn.sharesdk.framework;

public class Platform
{
	/** Forgets the platform's account; the stand-in never holds one. */
	public void removeAccount()
	{
	}
}
