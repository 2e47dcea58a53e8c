/*
 * Reply holding the isExists field, read as text through its getter.
 */
package net.zkbc.p2p.fep.message.protocol;

public class CheckedRegisterInviePhoneResponse extends ResponseSupport {
	private String isExists;

	public String getIsExists() {
		return isExists;
	}
}
