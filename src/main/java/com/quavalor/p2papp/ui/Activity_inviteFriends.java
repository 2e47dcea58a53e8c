/*
 * Shows the logged-in user's phone number, read from the application's cached user, as the invite
 * code on a fixed screen; it sends no request and sets no listeners.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.system.ZKBCApplication;

/**
 * 邀请好友: my invite code is my phone number, which registration checks as the inviter's phone.
 */
public class Activity_inviteFriends extends Activity_base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_invite_friends);
		setTitleBack();
		setTitleText("邀请好友");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_invite_code)).setText(ZKBCApplication.getInstance().getP2pUser().getPhonenumber());
	}

	@Override
	protected void initListener() {
	}
}
