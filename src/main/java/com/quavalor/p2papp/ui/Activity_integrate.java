/*
 * Shows the user's grade and points. initView fetches the account info and writes two labels from
 * the reply map. Unlike UserDataService.startHttpAccount, it leaves the application's user
 * unchanged.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.DialogUtil;

import net.zkbc.p2p.fep.message.protocol.GetAccountInfoRequest;

/**
 * 我的等级: my grade and points from the account data.
 */
public class Activity_integrate extends Activity_base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_integrate);
		setTitleBack();
		setTitleText("我的等级");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		// Runs from initView, so the request is sent once each time the screen is created. It
		// needs a logged-in user for the session id.
		GetAccountInfoRequest request = new GetAccountInfoRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		DialogUtil.showLoading(this);
		new RequestManagerZK().startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				// The labels are looked up when the reply arrives. A key missing from the reply
				// makes the label show the text "null".
				DialogUtil.dismisLoading();
				((TextView) findViewById(R.id.tv_grade)).setText("我的等级：" + response.responseMap.get("grade"));
				((TextView) findViewById(R.id.tv_integral)).setText("我的积分：" + response.responseMap.get("integral"));
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
			}
		});
	}

	@Override
	protected void initListener() {
	}
}
