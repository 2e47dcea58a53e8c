/*
 * Sends login and account-info requests and turns each reply into a UserP2P. Both go through send,
 * which can show a loading dialog, issues the request through RequestManagerZK, and routes the
 * three outcomes to the caller's UserCallBack. A non-null password marks the request as a login:
 * only then does the user become the application's user and the tabs' refresh times reset. fill
 * then copies the matching reply values into the user by reflection.
 */
package com.quavalor.p2papp.service;

import android.content.Context;

import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.ZUtils;

import net.zkbc.p2p.fep.message.protocol.GetAccountInfoRequest;
import net.zkbc.p2p.fep.message.protocol.LoginRequest;
import net.zkbc.p2p.fep.message.protocol.RequestSupport;

import java.lang.reflect.Field;
import java.util.HashMap;

/** Login and account refresh of the application's user. */
public class UserDataService {

	public interface UserCallBack {
		void onSuccess(UserP2P user);

		/** The server refused. */
		void onFailure();

		/** The request could not be sent. */
		void failure();
	}

	/** Logs in with a loading dialog. */
	public static void startHttpDoLogin(Context context, String loginname, String password,
			UserCallBack callBack) {
		startHttpDoLogin(context, loginname, password, true, callBack);
	}

	/** On success the application's user is the one built from the reply, with the typed password. */
	public static void startHttpDoLogin(Context context, String loginname, final String password,
			boolean isLoading, final UserCallBack callBack) {
		LoginRequest request = new LoginRequest();
		request.setLoginname(loginname);
		request.setPassword(password);
		// A fresh user is passed in, so a refused login never changes the current user. The
		// non-null password is what tells send that this is a login.
		send(context, request, isLoading, new UserP2P(), password, callBack);
	}

	/** Refreshes user (the application's user) in place from the account info. */
	public static void startHttpAccount(Context context, String sessionId, UserP2P user,
			boolean isLoading, UserCallBack callBack) {
		GetAccountInfoRequest request = new GetAccountInfoRequest();
		request.setSessionId(sessionId);
		// A null password makes send treat this as a refresh, so the given object is updated in
		// place and not registered again.
		send(context, request, isLoading, user, null, callBack);
	}

	private static void send(final Context context, RequestSupport request, boolean isLoading,
			final UserP2P user, final String password, final UserCallBack callBack) {
		if (isLoading) {
			DialogUtil.showLoading(context);
		}
		new RequestManagerZK().startHttpRequest(context, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				// The map is written to below, so the login password passes through fill like any
				// other reply value.
				HashMap<String, String> map = response.responseMap;
				if (password != null) {
					// A login: the new user gets the envelope's session and the typed password,
					// and the account and more tabs reload at once instead of showing the last user.
					map.put("loginPwd", password);
					// The session comes from the envelope rather than the map, because fill skips
					// sessionId.
					user.sessionId = response.sessionId;
					ZKBCApplication.getInstance().setP2pUser(user);
					// These hold the time of the last pause in ms. Setting them to zero makes the
					// elapsed time since then far exceed the 30-second limit.
					AppConstants.fragment_Refresh = 0;
					AppConstants.more_fragment_Refresh = 0;
				}
				fill(user, map);
				callBack.onSuccess(user);
			}

			@Override
			public void onFailure(Model_responseResult response) {
				// Refusals with a positive code are not shown by RequestManagerZK.
				if (response.statusCode > 0) {
					ZUtils.customToast(context, response.statusMessage);
				}
				callBack.onFailure();
			}

			@Override
			public void failure() {
				callBack.failure();
			}
		});
	}

	/** Copies the reply values into the user's fields of the same names, but not the session. */
	private static void fill(UserP2P user, HashMap<String, String> map) {
		// getDeclaredFields includes private fields, and setAccessible lets set write them. Every
		// field is a String, so assigning the reply value fits any field whose name matches.
		for (Field field : UserP2P.class.getDeclaredFields()) {
			String value = map.get(field.getName());
			// A key missing from the reply leaves its field unchanged, so a refresh keeps any
			// values the reply leaves out.
			if (value != null && !field.getName().equals("sessionId")) {
				field.setAccessible(true);
				try {
					field.set(user, value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
