/*
 * Loads one loan's detail by the "loanId" extra and fills the layout's text views from the reply's
 * field map. initView builds the request, adds the session only when someone is logged in, shows
 * the loading dialog and sends the request. All three callbacks close that dialog, and only
 * onSuccess writes the fields, most of them behind a fixed Chinese label.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.DialogUtil;

import java.util.HashMap;

import net.zkbc.p2p.fep.message.protocol.SearchLoanDetailRequest;

/**
 * 借款人详情 of a person's loan (extra "loanId"): the borrower and the loan's description.
 * Activity_comLoanDetail shows a company's loan the same way.
 */
public class Activity_loanDetail extends Activity_base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_loan_detail);
		setTitleBack();
		setTitleText("借款人详情");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		SearchLoanDetailRequest request = new SearchLoanDetailRequest();
		request.setLoanid(getIntent().getStringExtra("loanId"));
		// Without a login the request goes out with no session, so this screen can also be opened
		// by visitors.
		if (ZKBCApplication.getInstance().isHasLogin()) {
			request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		}
		DialogUtil.showLoading(this);
		new RequestManagerZK().startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// Values are shown exactly as the reply's strings; the 元 and % units are added
				// only here.
				HashMap<String, String> map = response.responseMap;
				((TextView) findViewById(R.id.tv_borrower)).setText("借款方：" + map.get("borrowername"));
				((TextView) findViewById(R.id.tv_name)).setText(map.get("title"));
				((TextView) findViewById(R.id.tv_amount)).setText("借款金额：" + map.get("amount") + "元");
				((TextView) findViewById(R.id.tv_interest)).setText("年化利率：" + map.get("interest") + "%");
				((TextView) findViewById(R.id.tv_term)).setText("借款期限：" + map.get("term"));
				((TextView) findViewById(R.id.tv_repaytype)).setText("还款方式：" + map.get("repaytype"));
				((TextView) findViewById(R.id.tv_description)).setText(map.get("description"));
			}

			// A failed request leaves every field as the layout set it; only the loading dialog is
			// closed.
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
