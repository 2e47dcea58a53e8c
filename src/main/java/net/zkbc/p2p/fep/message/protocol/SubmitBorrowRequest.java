/*
 * Carries the fields of a borrow application. Most of them are strings, set one by one and not
 * checked here.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SubmitBorrowRequest extends RequestSupport {
	private String borrowtype;
	private String title;
	/**
	 * amount and annualinterestrate are Double objects, not primitives, so an unset one is null
	 * and Gson leaves it out by default rather than sending 0.
	 */
	private Double amount;
	private String termcount;
	private String termunit;
	private Double annualinterestrate;
	private String producttype;
	private String description;

	public SubmitBorrowRequest() {
		messageId = "submitBorrow";
	}

	public void setBorrowtype(String borrowtype) {
		this.borrowtype = borrowtype;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public void setTermcount(String termcount) {
		this.termcount = termcount;
	}

	public void setTermunit(String termunit) {
		this.termunit = termunit;
	}

	public void setAnnualinterestrate(Double annualinterestrate) {
		this.annualinterestrate = annualinterestrate;
	}

	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
