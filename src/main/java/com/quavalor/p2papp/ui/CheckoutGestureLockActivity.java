/*
 * Checks a drawn gesture against the stored pattern given to GestureLockView, counting wrong
 * drawings through LockPatternService. A right drawing resets the count, then logs in with the
 * saved login name and password. Five wrong drawings, or the forget link, lead to Activity_login
 * instead. Both a successful login here and RESULT_OK from that login open TabHostActivity and
 * close this screen.
 */
package com.quavalor.p2papp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.service.UserDataService;
import com.quavalor.p2papp.ui.view.GestureLockView;
import com.quavalor.p2papp.util.DialogUtil;

/**
 * Opened by the splash when a pattern is stored. The stored pattern logs the saved user back in
 * and opens the tabs; "忘记手势密码" logs in again through Activity_login, which clears the pattern.
 * Wrong drawings are counted; the fifth clears the pattern and opens the login the same way.
 */
public class CheckoutGestureLockActivity extends Activity_base {
	private static final int REQUEST_LOGIN = 1;
	private static final int MAX_TRIES = 5;
	private TextView tv_hint;
	private GestureLockView gestureLockView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout_gesture);
		setTitleText("手势密码");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		gestureLockView = (GestureLockView) findViewById(R.id.gestureLockView);
		gestureLockView.setKey(LockPatternService.getLockPattern(this));
	}

	@Override
	protected void initListener() {
		gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
			@Override
			public void OnGestureFinish(boolean success, String key) {
				Context context = CheckoutGestureLockActivity.this;
				// Example: with 3 saved wrong drawings, a wrong one saves 4 and the hint allows 1
				// more try. The next wrong one saves 5 and clears the pattern; a right drawing
				// saves 0.
				int wrong = success ? 0 : LockPatternService.getSturePasswordNum(context) + 1;
				LockPatternService.saveSturePasswordNum(context, wrong);
				if (success) {
					login();
				} else if (wrong >= MAX_TRIES) {
					// The pattern is cleared before the login opens, whatever the login's outcome.
					LockPatternService.clearLockPattern(context);
					forgetGesture();
				} else {
					tv_hint.setText("手势密码错误，还可以再输入" + (MAX_TRIES - wrong) + "次");
					tv_hint.setTextColor(getResources().getColor(R.color.red));
				}
			}
		});
		findViewById(R.id.tv_forget_gesture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forgetGesture();
			}
		});
	}

	private void forgetGesture() {
		Intent intent = new Intent(this, Activity_login.class);
		intent.putExtra("clear", true);
		startActivityForResult(intent, REQUEST_LOGIN);
	}

	private void login() {
		// A failed login only closes the dialog; the user stays here and can draw again or use the
		// forget link.
		UserDataService.startHttpDoLogin(this, LockPatternService.getSavedLoginname(this),
				LockPatternService.getSavedLoginPwd(this), new UserDataService.UserCallBack() {
					@Override
					public void onSuccess(UserP2P user) {
						DialogUtil.dismisLoading();
						openTabs();
					}

					@Override
					public void onFailure() {
						DialogUtil.dismisLoading();
					}

					@Override
					public void failure() {
						DialogUtil.dismisLoading();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_LOGIN is started for a result here, so any RESULT_OK means that login
		// succeeded.
		if (resultCode == RESULT_OK) {
			openTabs();
		}
	}

	private void openTabs() {
		startActivity(new Intent(this, TabHostActivity.class));
		// finish removes this check from the back stack, so pressing back from the tabs does not
		// return to it.
		finish();
	}
}
