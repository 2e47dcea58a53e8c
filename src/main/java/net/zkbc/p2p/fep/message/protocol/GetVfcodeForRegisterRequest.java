/*
 * Asks for a registration verification code. Only the messageId differs from the other code
 * requests, which have the same phonenumber field.
 */
package net.zkbc.p2p.fep.message.protocol;

public class GetVfcodeForRegisterRequest extends RequestSupport {
	private String phonenumber;

	public GetVfcodeForRegisterRequest() {
		messageId = "getVfcodeForRegister";
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
}
