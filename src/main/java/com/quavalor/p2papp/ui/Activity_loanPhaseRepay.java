/*
 * Fetches the repayment plan of the loan named by the "loanId" extra in one unpaged request, and
 * lists it with the platform's two-line list item. The reply's rows are read under the list flag
 * "repayPlanList". On success each row gets two composed display keys, "top" and "sub", which a
 * SimpleAdapter maps to text1 and text2. Failures only close the loading dialog and leave the list
 * empty.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.ZUtils;

import java.util.HashMap;
import java.util.List;

import net.zkbc.p2p.fep.message.protocol.SearchRepayPlanListRequest;

/**
 * 还款计划 of one of my loans (extra "loanId"): phase, date, amount and state per row.
 */
public class Activity_loanPhaseRepay extends Activity_base {
	private ListView lv_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_loan_phase_repay);
		setTitleBack();
		setTitleText("还款计划");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		SearchRepayPlanListRequest request = new SearchRepayPlanListRequest();
		// Unlike the loan detail, the session is always set here and is read straight from the
		// application's user.
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		request.setLoanid(getIntent().getStringExtra("loanId"));
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		rm.setListFlag("repayPlanList");
		rm.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				List<HashMap<String, String>> rows = response.responseListMap;
				// A missing or empty list shows a toast and returns before any adapter is set, so
				// the ListView stays empty.
				if (rows == null || rows.isEmpty()) {
					ZUtils.customToast(Activity_loanPhaseRepay.this, "暂无数据");
					return;
				}
				for (HashMap<String, String> row : rows) {
					// Example: a row with phase 3 and amount 520.00 gets top "第3期    520.00元". The
					// rows are changed in place, so the added keys live in the reply's own maps.
					row.put("top", "第" + row.get("phase") + "期    " + row.get("amount") + "元");
					row.put("sub", row.get("repaydate") + "    " + row.get("state"));
				}
				lv_list.setAdapter(new SimpleAdapter(Activity_loanPhaseRepay.this, rows,
						android.R.layout.simple_list_item_2, new String[] { "top", "sub" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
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
