/*
 * Every request extends this class. Each subclass's constructor sets messageId, and the caller
 * sets sessionId on each request.
 */
package net.zkbc.p2p.fep.message.protocol;

import java.io.Serializable;

/**
 * Base of every request. messageId is a real field so Gson sends it: the server dispatches on it.
 */
public class RequestSupport implements Serializable {
	protected String messageId;
	/**
	 * Null until setSessionId is called; no subclass constructor sets it.
	 */
	protected String sessionId;

	public String getMessageId() {
		return messageId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
