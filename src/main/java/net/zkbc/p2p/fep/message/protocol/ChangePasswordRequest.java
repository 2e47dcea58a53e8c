/*
 * Request with messageId "changePassword" that carries the login name, the current password in
 * origpassword and the new one in newpassword. All three fields have setters only.
 */
package net.zkbc.p2p.fep.message.protocol;

public class ChangePasswordRequest extends RequestSupport {
	private String loginname;
	private String origpassword;
	private String newpassword;

	public ChangePasswordRequest() {
		messageId = "changePassword";
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setOrigpassword(String origpassword) {
		this.origpassword = origpassword;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}
}
