/*
 * A callback type with a single method that receives a request's reply text unparsed.
 */
package com.quavalor.p2papp.control.http;

/** Receives the raw reply text of a request. */
public interface IHandleResponse {
	void handleResponse(String responseJson);
}
