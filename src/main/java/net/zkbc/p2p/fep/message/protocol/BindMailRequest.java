/*
 * Request with messageId "bindMail" that carries the email to bind.
 */
package net.zkbc.p2p.fep.message.protocol;

public class BindMailRequest extends RequestSupport {
	private String email;

	public BindMailRequest() {
		messageId = "bindMail";
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
