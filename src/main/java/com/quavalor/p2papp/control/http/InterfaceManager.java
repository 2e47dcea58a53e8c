/*
 * One static slot that the whole app shares, so each new writer replaces the handler stored before
 * it.
 */
package com.quavalor.p2papp.control.http;

/** Holds the handler of the request started last (shared by all requests). */
public class InterfaceManager {
	public static IHandleResponse iHandle;
}
