/*
 * Request with messageId "getAccountAmount" and no fields of its own. PayUtil sets the session id
 * and sends it.
 */
package net.zkbc.p2p.fep.message.protocol;

public class GetAccountAmountRequest extends RequestSupport {
	public GetAccountAmountRequest() {
		messageId = "getAccountAmount";
	}
}
