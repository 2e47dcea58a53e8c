/*
 * Pages through the user's loans using the paging base, with one request per tab. newRequest sends
 * the tab's searchtype along with the page number and page size. showRows hands the same
 * searchtype and the shared listMap to Adapter_borrowHistory, so the adapter knows which tab the
 * rows belong to.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.adapter.Adapter_borrowHistory;

import net.zkbc.p2p.fep.message.protocol.RequestSupport;
import net.zkbc.p2p.fep.message.protocol.SearchMyLoanListRequest;

/**
 * 借款记录: my loans, one tab per searchtype ("1" repaying, "2" bidding, "3" paid off, "4" failed);
 * a repaying row opens Activity_loanPhaseRepay itself.
 */
public class Activity_borrowHistory extends Activity_pagedList {
	private Adapter_borrowHistory adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_borrow_history);
		setTitleBack();
		setTitleText("借款记录");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		super.initView();
		adapter = new Adapter_borrowHistory(this);
		lv_list.setAdapter(adapter);
		// The first page loads as soon as the adapter is bound, and needs the logged-in user's
		// session id.
		startRequest();
	}

	@Override
	protected RequestSupport newRequest(String searchtype, int pageNo, int pageSize) {
		SearchMyLoanListRequest request = new SearchMyLoanListRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		request.setSearchtype(searchtype);
		request.setPageno(pageNo);
		request.setPagesize(pageSize);
		return request;
	}

	@Override
	protected String getListFlag() {
		return "myLoanList";
	}

	@Override
	protected void showRows(String searchtype) {
		// Both the tab and the rows are set before notifyDataSetChanged, so the redraw sees them
		// together.
		adapter.setSearchType(searchtype);
		adapter.setListMap(listMap);
		adapter.notifyDataSetChanged();
	}
}
