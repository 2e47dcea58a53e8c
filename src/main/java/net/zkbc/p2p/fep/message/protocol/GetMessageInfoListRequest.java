/*
 * Requests one page of a list. pageno and pagesize are ints, so one that was never set is sent as
 * 0 rather than left out.
 */
package net.zkbc.p2p.fep.message.protocol;

public class GetMessageInfoListRequest extends RequestSupport {
	private int pageno;
	private int pagesize;

	public GetMessageInfoListRequest() {
		messageId = "getMessageInfoList";
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
