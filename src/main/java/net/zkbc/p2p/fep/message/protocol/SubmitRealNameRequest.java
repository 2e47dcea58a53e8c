/*
 * Carries a real name and an id card number as plain strings. Neither setter checks its format.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SubmitRealNameRequest extends RequestSupport {
	private String realname;
	private String idcardnumber;

	public SubmitRealNameRequest() {
		messageId = "submitRealName";
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setIdcardnumber(String idcardnumber) {
		this.idcardnumber = idcardnumber;
	}
}
