/*
 * Binds a phone number or a mail address to the logged-in account, chosen by the "certifyFlag"
 * extra: 1 means mail and any other value means phone. For mail, initView gives the account field
 * an address hint and input type and hides the code row. For phone, the code button requests an
 * SMS code for the typed number, and submit sends that code together with the number. A successful
 * bind writes the new value into the application's user, returns RESULT_OK and closes the screen.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.StringUtil;
import com.quavalor.p2papp.util.ZUtils;

import net.zkbc.p2p.fep.message.protocol.BindMailRequest;
import net.zkbc.p2p.fep.message.protocol.BindPhoneRequest;
import net.zkbc.p2p.fep.message.protocol.GetVfcodeForBindPhoneRequest;
import net.zkbc.p2p.fep.message.protocol.RequestSupport;

/**
 * Binds my phone (extra "certifyFlag" 0, with an SMS code) or my mail (1); RESULT_OK when bound.
 */
public class Activity_mailAndPhoneCertify extends Activity_base {
	private boolean isMail;
	private EditText et_account;
	private EditText et_vfcode;
	private Button btn_vfcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_mail_and_phone_certify);
		// Read before initView and the title, since both branch on it. A missing extra counts as
		// 0, which is the phone case.
		isMail = getIntent().getIntExtra("certifyFlag", 0) == 1;
		setTitleBack();
		setTitleText(isMail ? "邮箱绑定" : "手机认证");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		et_account = (EditText) findViewById(R.id.et_account);
		et_vfcode = (EditText) findViewById(R.id.et_vfcode);
		btn_vfcode = (Button) findViewById(R.id.btn_vfcode);
		if (isMail) {
			et_account.setHint("请输入邮箱地址");
			et_account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			findViewById(R.id.ll_vfcode).setVisibility(View.GONE);
		}
	}

	@Override
	protected void initListener() {
		btn_vfcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is checked, so any 11 characters are sent. The row holding this
				// button is hidden in mail mode.
				if (et_account.getText().toString().length() != 11) {
					DialogUtil.showHintDialog(Activity_mailAndPhoneCertify.this, "请输入正确的手机号码");
				} else {
					startRequestVfcode();
				}
			}
		});
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank account is rejected first in both modes; the code is required only for a
				// phone.
				if (StringUtil.isBlank(et_account.getText().toString())) {
					DialogUtil.showHintDialog(Activity_mailAndPhoneCertify.this, isMail ? "请输入邮箱地址" : "请输入手机号码");
				} else if (!isMail && StringUtil.isBlank(et_vfcode.getText().toString())) {
					DialogUtil.showHintDialog(Activity_mailAndPhoneCertify.this, "请输入验证码");
				} else {
					startRequestBind();
				}
			}
		});
	}

	private void startRequestVfcode() {
		GetVfcodeForBindPhoneRequest request = new GetVfcodeForBindPhoneRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		request.setPhonenumber(et_account.getText().toString());
		ZUtils.sendVfcode(this, request, btn_vfcode);
	}

	private void startRequestBind() {
		// Trimmed here, unlike in the length check. It is kept final so onSuccess stores exactly
		// the value that was bound.
		final String account = et_account.getText().toString().trim();
		RequestSupport request;
		if (isMail) {
			BindMailRequest mail = new BindMailRequest();
			mail.setEmail(account);
			request = mail;
		} else {
			BindPhoneRequest phone = new BindPhoneRequest();
			phone.setPhonenumber(account);
			phone.setVfcode(et_vfcode.getText().toString());
			request = phone;
		}
		// The session is set once, on whichever request was chosen, through the shared
		// RequestSupport type.
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		DialogUtil.showLoading(this);
		new RequestManagerZK().startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				if (isMail) {
					// Updating the cached user lets screens that read it, such as
					// Activity_personalData, show the new value without a reload.
					ZKBCApplication.getInstance().getP2pUser().setEmail(account);
				} else {
					ZKBCApplication.getInstance().getP2pUser().setPhonenumber(account);
				}
				ZUtils.customToast(Activity_mailAndPhoneCertify.this, "绑定成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(Model_responseResult response) {
				// Shows the server's statusMessage and keeps the screen open so the input can be
				// corrected.
				ZUtils.customToast(Activity_mailAndPhoneCertify.this, response.statusMessage);
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
			}
		});
	}
}
