/*
 * Confirms an investment in a loan and amount passed by the caller, sends the user to the pay
 * provider's page, and turns the outcome into a result for the caller. Confirm builds the INVEST
 * URL from the loan id, the amount, the loan map's "couponsId" and the session, then opens it in
 * ThirdWebActivity. The top-up button opens TopupAndTiXianActivity instead. Either child returning
 * RESULT_OK ends this screen.
 */
package com.quavalor.p2papp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.huifupay.huifu_ServiceUrl;
import com.quavalor.p2papp.system.ZKBCApplication;

import java.util.HashMap;

/**
 * hftx investment step: the loan ("loanmap") and amount ("money") are confirmed on the pay
 * provider's page. Result 200 = invested, 100 = topped up first (the caller refreshes the balance).
 */
public class InvestOperationActivity extends Activity_base {
	private static final int REQUEST_CODE_INVEST = 1;
	private static final int REQUEST_CODE_TOPUP = 2;
	private HashMap<String, String> loanMap;
	private int money;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_invest_operation);
		loanMap = (HashMap<String, String>) getIntent().getSerializableExtra("loanmap");
		// A missing "money" extra reads as 0; the amount is an int, so only whole amounts are
		// sent.
		money = getIntent().getIntExtra("money", 0);
		setTitleBack();
		setTitleText("确认投资");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_name)).setText(loanMap.get("title"));
		((TextView) findViewById(R.id.tv_amount)).setText("投资金额：" + money + "元");
	}

	@Override
	protected void initListener() {
		findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: loan id 88, money 1000 and couponsId 5 append
				// "loanid=88&amount=1000&redmoneyid=5&sessionId=" plus the session to
				// huifu_ServiceUrl.INVEST.
				String url = huifu_ServiceUrl.INVEST + "loanid=" + loanMap.get("id") + "&amount=" + money
						+ "&redmoneyid=" + loanMap.get("couponsId")
						+ "&sessionId=" + ZKBCApplication.getInstance().getP2pUser().getSessionId();
				Intent intent = new Intent(InvestOperationActivity.this, ThirdWebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("titleName", "投资");
				startActivityForResult(intent, REQUEST_CODE_INVEST);
			}
		});
		findViewById(R.id.bt_topup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvestOperationActivity.this, TopupAndTiXianActivity.class);
				intent.setFlags(1);
				startActivityForResult(intent, REQUEST_CODE_TOPUP);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed child leaves this screen open for another try.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Any request code other than REQUEST_CODE_INVEST maps to 100. REQUEST_CODE_TOPUP is the
		// only other code started here.
		setResult(requestCode == REQUEST_CODE_INVEST ? 200 : 100);
		finish();
	}
}
