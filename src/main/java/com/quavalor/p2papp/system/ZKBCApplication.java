/*
 * Application singleton that keeps the current user in memory and sets up the image loader.
 * getInstance returns null until onCreate has run. Setting a user clears AppConstants.IsUnLine.
 * clearSession drops the whole user, and isHasLogin also treats a user that has no session id as
 * logged out.
 */
package com.quavalor.p2papp.system;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavalor.p2papp.model.UserP2P;

public class ZKBCApplication extends Application {
	private static ZKBCApplication instance;
	private UserP2P p2pUser;

	public static ZKBCApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Uses the default configuration, and must run before any ImageLoader call elsewhere in
		// the app.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** The logged-in user, null when logged out. */
	public UserP2P getP2pUser() {
		return p2pUser;
	}

	public void setP2pUser(UserP2P user) {
		p2pUser = user;
		AppConstants.IsUnLine = false;
	}

	/** A user whose session id was dropped (status -2) is no longer logged in. */
	public boolean isHasLogin() {
		return p2pUser != null && p2pUser.sessionId != null;
	}

	public void clearSession() {
		p2pUser = null;
	}
}
