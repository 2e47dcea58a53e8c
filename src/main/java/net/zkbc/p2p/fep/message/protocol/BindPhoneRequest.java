/*
 * Request with messageId "bindPhone" that carries a phone number and a vfcode, the kind of code
 * sendVfcode asks for.
 */
package net.zkbc.p2p.fep.message.protocol;

public class BindPhoneRequest extends RequestSupport {
	private String phonenumber;
	private String vfcode;

	public BindPhoneRequest() {
		messageId = "bindPhone";
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setVfcode(String vfcode) {
		this.vfcode = vfcode;
	}
}
