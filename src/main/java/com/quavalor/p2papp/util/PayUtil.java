/*
 * Builds a getAccountAmount request with the session id of the application's current user and
 * sends it through a new RequestManagerZK, which delivers the reply to callBack.
 */
package com.quavalor.p2papp.util;

import android.content.Context;

import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.system.ZKBCApplication;

import net.zkbc.p2p.fep.message.protocol.GetAccountAmountRequest;

public class PayUtil {
	/** Asks for the balance; the reply's responseMap holds "balamount". */
	public static void getAccountAmount(Context context, RequestManagerZK.IResponseCallBack callBack) {
		GetAccountAmountRequest request = new GetAccountAmountRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
		new RequestManagerZK().startHttpRequest(context, request, callBack);
	}
}
