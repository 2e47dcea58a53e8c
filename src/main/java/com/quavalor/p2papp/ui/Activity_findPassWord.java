/*
 * Resets a forgotten password. One button asks for an SMS code for the typed phone number; the
 * other checks all fields and submits the phone, code and new password. On success it returns
 * RESULT_OK and closes.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.StringUtil;
import com.quavalor.p2papp.util.ZUtils;

import net.zkbc.p2p.fep.message.protocol.FindPasswordRequest;
import net.zkbc.p2p.fep.message.protocol.GetVfcodeForFindPasswordRequest;

/**
 * 找回密码: phone, SMS code and a new password; on success back to login.
 */
public class Activity_findPassWord extends Activity_base {
	private EditText et_phone;
	private EditText et_vfcode;
	private EditText et_password;
	private EditText et_password2;
	private Button btn_vfcode;
	private Button bt_complete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_find_password);
		setTitleBack();
		setTitleText("找回密码");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_vfcode = (EditText) findViewById(R.id.et_vfcode);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password2 = (EditText) findViewById(R.id.et_password2);
		btn_vfcode = (Button) findViewById(R.id.btn_vfcode);
		bt_complete = (Button) findViewById(R.id.bt_complete);
	}

	@Override
	protected void initListener() {
		btn_vfcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is checked here, not whether the characters are digits.
				if (et_phone.getText().toString().length() != 11) {
					DialogUtil.showHintDialog(Activity_findPassWord.this, "请输入正确的手机号码");
				} else {
					startRequestVfcode();
				}
			}
		});
		bt_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = et_password.getText().toString();
				// The checks run top to bottom and stop at the first failure, each showing its own
				// hint. For example, "abc 1234" fails for the space, "abc12" fails for being 5
				// characters, and "abcdef" passes. The confirmation is compared with the untrimmed
				// first entry.
				if (et_phone.getText().toString().length() != 11) {
					DialogUtil.showHintDialog(Activity_findPassWord.this, "请输入正确的手机号码");
				} else if (StringUtil.isBlank(et_vfcode.getText().toString())) {
					DialogUtil.showHintDialog(Activity_findPassWord.this, "请输入验证码");
				} else if (password.length() < 6 || password.length() > 16 || password.contains(" ")) {
					DialogUtil.showHintDialog(Activity_findPassWord.this, "请输入6到16位不含空格的密码");
				} else if (!password.equals(et_password2.getText().toString())) {
					DialogUtil.showHintDialog(Activity_findPassWord.this, "两次新密码输入不一致");
				} else {
					startRequestFindPassword();
				}
			}
		});
	}

	private void startRequestVfcode() {
		GetVfcodeForFindPasswordRequest request = new GetVfcodeForFindPasswordRequest();
		request.setPhonenumber(et_phone.getText().toString());
		ZUtils.sendVfcode(this, request, btn_vfcode);
	}

	private void startRequestFindPassword() {
		FindPasswordRequest request = new FindPasswordRequest();
		request.setPhonenumber(et_phone.getText().toString());
		request.setVfcode(et_vfcode.getText().toString());
		// The password is sent exactly as typed; the checks before this have already ruled out
		// spaces and bad lengths.
		request.setNewpassword(et_password.getText().toString());
		DialogUtil.showLoading(this);
		new RequestManagerZK().startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				ZUtils.customToast(Activity_findPassWord.this, "密码重置成功");
				// Tells the screen that started this one that the reset succeeded.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(Model_responseResult response) {
				ZUtils.customToast(Activity_findPassWord.this, response.statusMessage);
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
			}
		});
	}
}
