/*
 * Lets a signed-in user change the login password. A click on the complete button runs the field
 * checks in a fixed order and shows a hint dialog for the first one that fails. Only when all
 * checks pass does startRequestResetPassword send the change request with the current session id
 * and login name. On success a dialog confirms the change, and its button clears the session,
 * resets a saved flag and returns to the tab host screen.
 */
package com.quavalor.p2papp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.ZUtils;

import net.zkbc.p2p.fep.message.protocol.ChangePasswordRequest;

public class Activity_resetPassword2 extends Activity_base {
	private Button bt_complete;// 完成
	private EditText et_password_before;// 原密码
	private EditText et_password_new;// 新密码
	private EditText et_password_new2;// 确认新密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_reset_password_2);
		setTitleText("修改登录密码");
		setTitleBack();

		initView();
		initListener();
	}

	@Override
	protected void initView() {
		bt_complete = (Button) findViewById(R.id.bt_complete);
		et_password_before = (EditText) findViewById(R.id.et_password_before);
		et_password_new = (EditText) findViewById(R.id.et_password_new);
		et_password_new2 = (EditText) findViewById(R.id.et_password_new2);
	}

	@Override
	protected void initListener() {
		bt_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks stop at the first failure, so their order decides the message: an old
				// password of "abc123" with the same new value gets the same-password hint before
				// any length check on the new fields.
				if (StringUtils.isBlank(et_password_before.getText().toString())) {
					DialogUtil.showHintDialog(Activity_resetPassword2.this, "请输入原密码");
				}else if (et_password_before.getText().toString().length()<6||et_password_before.getText().toString().length()>16||et_password_before.getText().toString().contains(" ")) {
					// Reached when the original password is under 6 or over 16 characters or
					// contains a space; for example "12345" (5 characters) or "abc 12345" both
					// stop here.
					DialogUtil.showHintDialog(Activity_resetPassword2.this, "请输入6到16位不含空格的原密码");
				} else if (StringUtils.isBlank(et_password_new.getText().toString())) {
					DialogUtil.showHintDialog(Activity_resetPassword2.this, "请输入新密码");
				} else if (StringUtils.isBlank(et_password_new2.getText()
						.toString())) {
					DialogUtil
							.showHintDialog(Activity_resetPassword2.this, "请输入确认密码");
				} else if (et_password_before.getText().toString()
						.equals(et_password_new.getText().toString())) {
					DialogUtil.showHintDialog(Activity_resetPassword2.this, "新密码和旧密码不能相同");
				} else if (et_password_new.getText().toString().length() < 6
						|| et_password_new.getText().toString().length() > 16
						|| et_password_new2.getText().toString().length() < 6
						|| et_password_new2.getText().toString().length() > 16) {
					// Both new fields must be 6 to 16 characters, and this runs before the
					// mismatch test, so a new value "1234567" with confirmation "123" gets this
					// length hint rather than the mismatch hint.
					DialogUtil.showHintDialog(Activity_resetPassword2.this, "请输入6到16位不含空格的密码");
				} else if (!et_password_new.getText().toString()
						.equals(et_password_new2.getText().toString())) {
					DialogUtil.showHintDialog(Activity_resetPassword2.this, "两次新密码输入不一致");
				} else {
					startRequestResetPassword();
				}
			}
		});
	}

	/**
	 * 开始请求修改登录密码接口
	 */
	protected void startRequestResetPassword() {
		ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
		changePasswordRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		changePasswordRequest.setLoginname(ZKBCApplication.getInstance().getP2pUser().getLoginname());
		changePasswordRequest.setOrigpassword(et_password_before.getText().toString());
		// The confirmation field is sent as the new password; at this point it equals the
		// new-password field because the mismatch check has passed.
		changePasswordRequest.setNewpassword(et_password_new2.getText().toString());

		// The loading indicator shown here is dismissed in onSuccess before the result dialog
		// appears.
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(this, changePasswordRequest,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						DialogUtil.dismisLoading();
						new AlertDialog.Builder(Activity_resetPassword2.this)
						.setTitle("温馨提示").setMessage("密码修改成功").setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								// The session is cleared and false is written under SetSuccess in
								// the saved_PWD preferences before TabHostActivity starts, and
								// finish then removes this screen from the back stack.
								ZKBCApplication.getInstance().clearSession();
								getSharedPreferences("saved_PWD", MODE_PRIVATE).edit().putBoolean("SetSuccess", false).commit();

								Activity_resetPassword2.this.startActivity(new Intent(
										Activity_resetPassword2.this,
										TabHostActivity.class));

								Activity_resetPassword2.this.finish();
							}
						}).show();
					}

					@Override
					public void onFailure(Model_responseResult response) {
						// Any failure response is shown as the original-password-wrong toast; the
						// response contents are not inspected.
						ZUtils.customToast(Activity_resetPassword2.this, "原密码错误");
					}

					@Override
					public void failure() {

					}
				});

	}

}
