/*
 * Request with messageId "checkRegister" that carries a single nickname field.
 */
package net.zkbc.p2p.fep.message.protocol;

public class CheckRegisterRequest extends RequestSupport {
	private String nickname;

	public CheckRegisterRequest() {
		messageId = "checkRegister";
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
