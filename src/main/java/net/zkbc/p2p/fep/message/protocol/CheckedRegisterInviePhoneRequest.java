/*
 * Request with messageId "checkedRegisterInviePhone" that carries a single phone number. Its reply
 * type exposes isExists.
 */
package net.zkbc.p2p.fep.message.protocol;

public class CheckedRegisterInviePhoneRequest extends RequestSupport {
	private String phonenumber;

	public CheckedRegisterInviePhoneRequest() {
		messageId = "checkedRegisterInviePhone";
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
}
