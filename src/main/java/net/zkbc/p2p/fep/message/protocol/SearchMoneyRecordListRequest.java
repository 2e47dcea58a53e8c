/*
 * Filters records by record type and time type and pages through them. The filters are null when
 * unset, while the paging ints default to 0.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SearchMoneyRecordListRequest extends RequestSupport {
	private String recordtype;
	private String timetype;
	private int pageno;
	private int pagesize;

	public SearchMoneyRecordListRequest() {
		messageId = "searchMoneyRecordList";
	}

	public void setRecordtype(String recordtype) {
		this.recordtype = recordtype;
	}

	public void setTimetype(String timetype) {
		this.timetype = timetype;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
