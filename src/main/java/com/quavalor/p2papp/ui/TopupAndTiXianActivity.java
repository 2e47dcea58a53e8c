/*
 * Collects an amount for a top-up or a withdrawal, chosen by the lowest bit of the launching
 * Intent's flags, and opens ThirdWebActivity with a URL built from the matching base address, the
 * amount and the user's session id. onCreate sets name before initView, because the title and the
 * hint are built from it. When the web page returns RESULT_OK, this screen shows a success toast,
 * passes RESULT_OK to its own caller and closes.
 */
package com.quavalor.p2papp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.chuangyiyangguang.p2papp.R;
import com.huifupay.huifu_ServiceUrl;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.StringUtil;
import com.quavalor.p2papp.util.ZUtils;

/**
 * 充值 (Intent flags 1) or 提现 (flags 0): an amount, then the pay provider's page.
 */
public class TopupAndTiXianActivity extends Activity_base {
	/**
	 * Request code checked in onActivityResult, so only the web page's result can end this screen.
	 */
	private static final int REQUEST_CODE_PAY = 1;
	private String name;
	private EditText et_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_topup_and_tixian);
		// The callers pass the mode in the flags: 1 top-up, 0 withdraw.
		name = (getIntent().getFlags() & 1) == 1 ? "充值" : "提现";
		setTitleBack();
		setTitleText(name);
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		et_amount = (EditText) findViewById(R.id.et_amount);
		et_amount.setHint("请输入" + name + "金额");
	}

	@Override
	protected void initListener() {
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = et_amount.getText().toString().trim();
				// Empty or whitespace-only input stops here with a hint. Any other trimmed text
				// goes into the URL unchanged.
				if (StringUtil.isBlank(amount)) {
					DialogUtil.showHintDialog(TopupAndTiXianActivity.this, "请输入" + name + "金额");
					return;
				}
				// Nothing is added between the base URL and "amount=". For example, amount "100"
				// gives RECHARGE + "amount=100&sessionId=" followed by the logged-in user's
				// session id.
				String url = ("充值".equals(name) ? huifu_ServiceUrl.RECHARGE : huifu_ServiceUrl.WITHDRAW)
						+ "amount=" + amount + "&sessionId=" + ZKBCApplication.getInstance().getP2pUser().getSessionId();
				Intent intent = new Intent(TopupAndTiXianActivity.this, ThirdWebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("titleName", name);
				startActivityForResult(intent, REQUEST_CODE_PAY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of the page, leaves this screen open with the
		// amount still entered.
		if (requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK) {
			ZUtils.customToast(this, name + "成功");
			setResult(RESULT_OK);
			finish();
		}
	}
}
