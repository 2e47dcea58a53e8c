/*
 * Has the same single phonenumber field as the other verification-code requests. Only its
 * messageId tells it apart on the server.
 */
package net.zkbc.p2p.fep.message.protocol;

public class GetVfcodeForFindPasswordRequest extends RequestSupport {
	private String phonenumber;

	public GetVfcodeForFindPasswordRequest() {
		messageId = "getVfcodeForFindPassword";
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
}
