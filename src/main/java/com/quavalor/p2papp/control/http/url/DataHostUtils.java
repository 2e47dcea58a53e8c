/*
 * Supplies the back-end base URL. Each call reads the system property again, so no value is cached
 * here.
 */
package com.quavalor.p2papp.control.http.url;

public class DataHostUtils {
	/** Base URL of the back end, ending with "/"; the system property "p2p.urlHost" overrides the local stub. */
	public static String getUrlHost() {
		return System.getProperty("p2p.urlHost", "http://localhost:8089/");
	}
}
