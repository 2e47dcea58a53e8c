/*
 * Public-field holder for a parsed reply. It carries the envelope (message id, session, status
 * code and text), flat maps of values, and two typed reply objects used by particular requests.
 */
package com.quavalor.p2papp.model;

import net.zkbc.p2p.fep.message.protocol.GetAutoInvestResponse;
import net.zkbc.p2p.fep.message.protocol.SearchInputBorrowInfoResponse;

import java.util.HashMap;
import java.util.List;

/** A reply as the screens read it. */
public class Model_responseResult {
	public String messageId;
	public String sessionId;
	/**
	 * UserDataService shows statusMessage to the user only when this value is positive.
	 */
	public int statusCode;
	public String statusMessage;
	/** Top-level scalar values of the reply. */
	public HashMap<String, String> responseMap;
	/** Rows of the array named by the request's listFlag. */
	public List<HashMap<String, String>> responseListMap;
	public GetAutoInvestResponse autoInvestResponse;
	public SearchInputBorrowInfoResponse searchInputBorrowInfoResponse;
}
