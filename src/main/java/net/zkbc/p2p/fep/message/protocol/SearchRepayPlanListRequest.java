/*
 * Asks for the plan of one loan, named by loanid. Nothing else is sent apart from the inherited
 * fields.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SearchRepayPlanListRequest extends RequestSupport {
	private String loanid;

	public SearchRepayPlanListRequest() {
		messageId = "searchRepayPlanList";
	}

	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}
}
