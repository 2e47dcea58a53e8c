/*
 * investamount is an int, so it holds whole amounts only and is 0 when unset. redmoneyid stays
 * null unless it is set.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SubmitInvestRequest extends RequestSupport {
	private int investamount;
	private String loanid;
	private String redmoneyid;

	public SubmitInvestRequest() {
		messageId = "submitInvest";
	}

	public void setInvestamount(int investamount) {
		this.investamount = investamount;
	}

	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}

	public void setRedmoneyid(String redmoneyid) {
		this.redmoneyid = redmoneyid;
	}
}
