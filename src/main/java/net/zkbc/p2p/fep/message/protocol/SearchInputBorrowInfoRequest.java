/*
 * Has no fields of its own; the constructor only fixes the messageId.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SearchInputBorrowInfoRequest extends RequestSupport {
	public SearchInputBorrowInfoRequest() {
		messageId = "searchInputBorrowInfo";
	}
}
