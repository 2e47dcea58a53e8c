/*
 * Pages through the user's debts using the paging base, one tab per searchtype. Each page request
 * carries the session, searchtype, page number and page size. showRows passes the tab and the
 * shared listMap to Adapter_debtTransfer and then redraws.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.adapter.Adapter_debtTransfer;

import net.zkbc.p2p.fep.message.protocol.RequestSupport;
import net.zkbc.p2p.fep.message.protocol.SearchMyDebtListRequest;

/**
 * 债权转让: my debts, one tab per searchtype ("0" transferable, "1" on sale, "20" bought, "21" sold).
 */
public class Activity_debtTransfer extends Activity_pagedList {
	private Adapter_debtTransfer adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_debt_transfer);
		setTitleBack();
		setTitleText("债权转让");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		super.initView();
		adapter = new Adapter_debtTransfer(this);
		lv_list.setAdapter(adapter);
		// Loads the first page immediately, which requires the logged-in user's session id.
		startRequest();
	}

	@Override
	protected RequestSupport newRequest(String searchtype, int pageNo, int pageSize) {
		SearchMyDebtListRequest request = new SearchMyDebtListRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		request.setSearchtype(searchtype);
		request.setPageno(pageNo);
		request.setPagesize(pageSize);
		return request;
	}

	@Override
	protected String getListFlag() {
		return "myDebtList";
	}

	@Override
	protected void showRows(String searchtype) {
		// The searchtype is set before the rows so that one notifyDataSetChanged shows both.
		adapter.setSearchtype(searchtype);
		adapter.setListMap(listMap);
		adapter.notifyDataSetChanged();
	}
}
