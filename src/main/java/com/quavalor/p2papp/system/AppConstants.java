/*
 * Process-wide static state that screens share. It lives only in memory and returns to these
 * defaults whenever the process restarts.
 */
package com.quavalor.p2papp.system;

import com.quavalor.p2papp.model.Model_loanType;

import java.util.ArrayList;

public class AppConstants {
	/** Pay channel: "hftx" (HuiFu) or "llzf" (LianLian). */
	public static String PAYTYPE = "hftx";
	/** Set when the server reports the session as logged in elsewhere. */
	public static boolean IsUnLine;
	public static boolean ISFROMREGIST;
	/** Both the SharedPreferences file and its key. */
	public static final String IsFromRegist = "IsFromRegist";
	public static ArrayList<Model_loanType> loanTypeMaps;
	/** Last onPause of the account and more tabs, in ms. */
	public static long fragment_Refresh;
	public static long more_fragment_Refresh;
	/** Seconds before those tabs reload. */
	public static int fragment_Refresh_Max = 30;
}
