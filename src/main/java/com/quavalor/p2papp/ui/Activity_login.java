/*
 * Hosts loginFragment in fl_content and passes it the boolean "clear" extra, which is false when
 * absent. The fragment calls Success() after logging in, and Success returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.ui.fragment.loginFragment;

/**
 * Login screen hosting loginFragment. With the boolean extra "clear" the stored gesture pattern
 * is cleared on login, so a new one is set.
 */
public class Activity_login extends Activity_base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitleText("登录");
		setTitleBack();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		boolean clear = getIntent().getBooleanExtra("clear", false);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_content, new loginFragment(this, clear)).commit();
	}

	@Override
	protected void initListener() {
	}

	/** Called by loginFragment after a successful login. */
	public void Success() {
		// CheckoutGestureLockActivity opens the tabs when it receives this result.
		setResult(RESULT_OK);
		finish();
	}
}
