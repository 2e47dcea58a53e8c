/*
 * Asks for the details of one loan. loanid is a String and is null until it is set.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SearchLoanDetailRequest extends RequestSupport {
	private String loanid;

	public SearchLoanDetailRequest() {
		messageId = "searchLoanDetail";
	}

	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}
}
