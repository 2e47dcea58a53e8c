/*
 * Carries an amount as a String, not a number, beside two type filters. All three are null until
 * they are set, and no setter checks its value.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SearchInvestRedMoneyListRequest extends RequestSupport {
	private String amount;
	private String searchtype;
	private String type;

	public SearchInvestRedMoneyListRequest() {
		messageId = "searchInvestRedMoneyList";
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	public void setType(String type) {
		this.type = type;
	}
}
