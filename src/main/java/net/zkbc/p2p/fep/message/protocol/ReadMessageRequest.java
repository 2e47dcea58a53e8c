/*
 * Names one message by its id. The id is an Integer, not an int, so an id that was never set stays
 * null.
 */
package net.zkbc.p2p.fep.message.protocol;

public class ReadMessageRequest extends RequestSupport {
	private Integer id;

	public ReadMessageRequest() {
		messageId = "readMessage";
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
