/*
 * Request with messageId "getAccountInfo" and no fields of its own beyond what RequestSupport
 * holds.
 */
package net.zkbc.p2p.fep.message.protocol;

public class GetAccountInfoRequest extends RequestSupport {
	public GetAccountInfoRequest() {
		messageId = "getAccountInfo";
	}
}
