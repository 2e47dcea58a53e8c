/*
 * Combines a search by type and name, an index flag and paging. The three strings are null until
 * they are set, and the two paging ints default to 0.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SearchInvestListRequest extends RequestSupport {
	private String searchtype;
	private String searchname;
	/**
	 * A String rather than a boolean, so it holds whatever value the caller sets.
	 */
	private String isindex;
	private int pageno;
	private int pagesize;

	public SearchInvestListRequest() {
		messageId = "searchInvestList";
	}

	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	public void setSearchname(String searchname) {
		this.searchname = searchname;
	}

	public void setIsindex(String isindex) {
		this.isindex = isindex;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
