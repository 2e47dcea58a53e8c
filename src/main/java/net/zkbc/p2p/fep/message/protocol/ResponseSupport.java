/*
 * Reply fields are filled from the received message, not by setters. Only statusMessage can be
 * changed after decoding, for example to replace the text that is shown.
 */
package net.zkbc.p2p.fep.message.protocol;

/** The envelope every reply carries. */
public class ResponseSupport {
	private String messageId;
	private String sessionId;
	/**
	 * An int, so a reply that carries no status code reads as 0.
	 */
	private int statusCode;
	private String statusMessage;

	public String getMessageId() {
		return messageId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
}
