/*
 * Request with messageId "findPassword" that carries the phone number, the vfcode and the new
 * password.
 */
package net.zkbc.p2p.fep.message.protocol;

public class FindPasswordRequest extends RequestSupport {
	private String phonenumber;
	private String vfcode;
	private String newpassword;

	public FindPasswordRequest() {
		messageId = "findPassword";
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setVfcode(String vfcode) {
		this.vfcode = vfcode;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}
}
