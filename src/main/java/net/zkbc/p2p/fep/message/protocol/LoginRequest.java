/*
 * Holds the login name and password as they are set. Neither setter checks or changes its value,
 * and the request has no getters of its own.
 */
package net.zkbc.p2p.fep.message.protocol;

public class LoginRequest extends RequestSupport {
	private String loginname;
	private String password;

	public LoginRequest() {
		messageId = "login";
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
