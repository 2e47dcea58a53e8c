/*
 * Carries every registration field as a String, each set by its own setter and none checked here.
 * unionid and tokentype sit beside the password fields, so one request can hold either kind of
 * identity. Gson names each key after its field by default, so renaming a field changes the
 * message the server receives.
 */
package net.zkbc.p2p.fep.message.protocol;

public class RegisterRequest extends RequestSupport {
	private String unionid;
	private String tokentype;
	private String loginname;
	private String password;
	private String phonenumber;
	private String vfcode;
	private String mail;

	public RegisterRequest() {
		messageId = "register";
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public void setTokentype(String tokentype) {
		this.tokentype = tokentype;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setVfcode(String vfcode) {
		this.vfcode = vfcode;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	/**
	 * Only loginname and password can be read back from a built request; the other fields have
	 * setters only.
	 */
	public String getLoginname() {
		return loginname;
	}

	public String getPassword() {
		return password;
	}
}
