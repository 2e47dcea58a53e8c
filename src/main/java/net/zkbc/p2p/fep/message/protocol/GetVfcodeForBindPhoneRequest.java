/*
 * Asks for a verification code for one phone number. phonenumber stays null until its setter is
 * called, and the setter does not check the value.
 */
package net.zkbc.p2p.fep.message.protocol;

public class GetVfcodeForBindPhoneRequest extends RequestSupport {
	private String phonenumber;

	public GetVfcodeForBindPhoneRequest() {
		messageId = "getVfcodeForBindPhone";
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
}
