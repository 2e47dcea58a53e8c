/*
 * Adds picList, a list of string-to-string maps, to the common reply envelope.
 */
package net.zkbc.p2p.fep.message.protocol;

import java.util.HashMap;
import java.util.List;

public class SearchInputBorrowInfoResponse extends ResponseSupport {
	private List<HashMap<String, String>> picList;
}
