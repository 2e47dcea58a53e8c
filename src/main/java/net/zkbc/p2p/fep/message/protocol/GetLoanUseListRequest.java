/*
 * Has no fields of its own, so only the inherited messageId and sessionId are sent.
 */
package net.zkbc.p2p.fep.message.protocol;

public class GetLoanUseListRequest extends RequestSupport {
	public GetLoanUseListRequest() {
		messageId = "getLoanUseList";
	}
}
