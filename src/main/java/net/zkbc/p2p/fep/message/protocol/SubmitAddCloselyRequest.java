/*
 * Names one loan by loanid. Nothing else is sent apart from the inherited messageId and sessionId.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SubmitAddCloselyRequest extends RequestSupport {
	private String loanid;

	public SubmitAddCloselyRequest() {
		messageId = "submitAddClosely";
	}

	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}
}
