/*
 * Carries only the inherited messageId and sessionId. The constructor fixes the messageId and
 * nothing else.
 */
package net.zkbc.p2p.fep.message.protocol;

public class GetUnReadMessageCountRequest extends RequestSupport {
	public GetUnReadMessageCountRequest() {
		messageId = "getUnReadMessageCount";
	}
}
