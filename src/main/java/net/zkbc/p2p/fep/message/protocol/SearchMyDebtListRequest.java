/*
 * Pages through the user's own entries, filtered by searchtype. An unset pageno or pagesize is
 * sent as 0.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SearchMyDebtListRequest extends RequestSupport {
	private String searchtype;
	private int pageno;
	private int pagesize;

	public SearchMyDebtListRequest() {
		messageId = "searchMyDebtList";
	}

	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
