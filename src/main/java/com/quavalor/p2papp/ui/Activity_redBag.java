/*
 * Lists every red money of the logged-in user in one request with fixed filter values, read under
 * the list flag "investRedMoneyList". Each row's "userange" becomes the first line of the
 * platform's two-line item. A composed "sub" line with the amount and the used state becomes the
 * second. An empty reply shows a toast, and failures only close the loading dialog.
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

import net.zkbc.p2p.fep.message.protocol.SearchInvestRedMoneyListRequest;

/**
 * 我的红包: all my red money, used or not.
 */
public class Activity_redBag extends Activity_base {
	private ListView lv_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_red_bag);
		setTitleBack();
		setTitleText("我的红包");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		SearchInvestRedMoneyListRequest request = new SearchInvestRedMoneyListRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		// Any searchtype but "20" lists all of mine.
		request.setSearchtype("0");
		request.setType("0");
		request.setAmount("0");
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		rm.setListFlag("investRedMoneyList");
		rm.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				List<HashMap<String, String>> rows = response.responseListMap;
				// Returns before an adapter is set, so the list stays empty.
				if (rows == null || rows.isEmpty()) {
					ZUtils.customToast(Activity_redBag.this, "暂无数据");
					return;
				}
				for (HashMap<String, String> row : rows) {
					// Example: amount 20 with used "1" gives "20元    已使用". Any other used value,
					// including a missing one, reads 未使用.
					row.put("sub", row.get("amount") + "元    " + ("1".equals(row.get("used")) ? "已使用" : "未使用"));
				}
				lv_list.setAdapter(new SimpleAdapter(Activity_redBag.this, rows,
						android.R.layout.simple_list_item_2, new String[] { "userange", "sub" },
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
