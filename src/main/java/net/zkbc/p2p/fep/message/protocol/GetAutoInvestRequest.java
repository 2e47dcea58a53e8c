/*
 * Request with messageId "getAutoInvest" and no fields of its own beyond what RequestSupport
 * holds.
 */
package net.zkbc.p2p.fep.message.protocol;

public class GetAutoInvestRequest extends RequestSupport {
	public GetAutoInvestRequest() {
		messageId = "getAutoInvest";
	}
}
