/*
 * Submits the user's real name and ID number with the current session. The blank checks run first.
 * On success the in-memory user gets the same trimmed values and isrealname "1", so other screens
 * see the new state without reloading the account. It then returns RESULT_OK.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.StringUtil;
import com.quavalor.p2papp.util.ZUtils;

import net.zkbc.p2p.fep.message.protocol.SubmitRealNameRequest;

/**
 * 实名认证: real name and ID number; the back end checks the ID and marks me verified.
 */
public class Activity_iDCertify extends Activity_base {
	private EditText et_realname;
	private EditText et_idcard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_id_certify);
		setTitleBack();
		setTitleText("实名认证");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		et_realname = (EditText) findViewById(R.id.et_realname);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtil.isBlank(et_realname.getText().toString())) {
					DialogUtil.showHintDialog(Activity_iDCertify.this, "请输入真实姓名");
				} else if (StringUtil.isBlank(et_idcard.getText().toString())) {
					DialogUtil.showHintDialog(Activity_iDCertify.this, "请输入身份证号码");
				} else {
					startRequest();
				}
			}
		});
	}

	private void startRequest() {
		// The values are trimmed once and captured, so the request and the local update use
		// exactly the same strings.
		final String realname = et_realname.getText().toString().trim();
		final String idcard = et_idcard.getText().toString().trim();
		SubmitRealNameRequest request = new SubmitRealNameRequest();
		// Requires a logged-in user; getP2pUser is null otherwise.
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		request.setRealname(realname);
		request.setIdcardnumber(idcard);
		DialogUtil.showLoading(this);
		new RequestManagerZK().startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// Changes the shared user object in place, so every holder of it sees the new
				// values.
				UserP2P user = ZKBCApplication.getInstance().getP2pUser();
				user.setRealname(realname);
				user.setIdcardnumber(idcard);
				// Marked verified at once rather than waiting for the next account refresh.
				user.setIsrealname("1");
				ZUtils.customToast(Activity_iDCertify.this, "认证成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(Model_responseResult response) {
				ZUtils.customToast(Activity_iDCertify.this, response.statusMessage);
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
			}
		});
	}
}
