/*
 * Combines a search by type and name with paging. The two strings stay null until they are set,
 * while an unset pageno or pagesize is sent as 0 because both are ints.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SearchDebtListRequest extends RequestSupport {
	private String searchtype;
	private String searchname;
	private int pageno;
	private int pagesize;

	public SearchDebtListRequest() {
		messageId = "searchDebtList";
	}

	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	public void setSearchname(String searchname) {
		this.searchname = searchname;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
