/*
 * Stand-in for ShareSDK's Sina Weibo platform (see cn.sharesdk.framework.ShareSDK): its name only.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo
{
	public static final String NAME = "SinaWeibo";
}
