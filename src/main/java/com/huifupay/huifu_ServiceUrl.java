/*
 * Builds the payment provider's page URLs from the back-end base URL plus "huifu/". Each one ends
 * with "?", so callers append their query parameters directly.
 */
package com.huifupay;

import com.quavalor.p2papp.control.http.url.DataHostUtils;

/** Pages of the payment provider; callers append their parameters and "sessionId=..." last. */
public class huifu_ServiceUrl {
	/**
	 * This is computed once, when the class loads, so a later change to the p2p.urlHost property
	 * does not reach these URLs.
	 */
	private static final String HOST = DataHostUtils.getUrlHost() + "huifu/";
	public static String OPENCHARGE = HOST + "openCharge?";
	public static String BINDBANKCARD = HOST + "bindCard?";
	public static String WARRANT_OPEN = HOST + "warrantOpen?";
	public static String WARRANT_CLOSE = HOST + "warrantClose?";
	public static String RECHARGE = HOST + "recharge?";
	public static String WITHDRAW = HOST + "withdraw?";
	public static String INVEST = HOST + "invest?";
}
