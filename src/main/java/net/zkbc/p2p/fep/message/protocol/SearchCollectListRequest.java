/*
 * Requests one page of a list. pageno and pagesize are ints and are sent as 0 when they were never
 * set.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SearchCollectListRequest extends RequestSupport {
	private int pageno;
	private int pagesize;

	public SearchCollectListRequest() {
		messageId = "searchCollectList";
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
