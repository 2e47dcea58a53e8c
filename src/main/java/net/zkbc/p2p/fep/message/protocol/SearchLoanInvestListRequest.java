/*
 * Pages through the entries of one loan. loanid is null until it is set, and an unset pageno or
 * pagesize is sent as 0.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SearchLoanInvestListRequest extends RequestSupport {
	private String loanid;
	private int pageno;
	private int pagesize;

	public SearchLoanInvestListRequest() {
		messageId = "searchLoanInvestList";
	}

	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
