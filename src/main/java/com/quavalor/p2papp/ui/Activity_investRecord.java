/*
 * Shows the paged investment records of the loan whose id arrives as the "loanId" extra, built on
 * Activity_pagedList. initView reads the id before it creates the adapter and starts the first
 * request. The base class then calls newRequest for every page and showRows once rows arrive, and
 * each list reply is read under the flag that getListFlag returns.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.adapter.Adapter_record;

import net.zkbc.p2p.fep.message.protocol.RequestSupport;
import net.zkbc.p2p.fep.message.protocol.SearchLoanInvestListRequest;

/**
 * 投资记录 of one loan (extra "loanId").
 */
public class Activity_investRecord extends Activity_pagedList {
	private Adapter_record adapter;
	private String loanId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_invest_record);
		setTitleBack();
		setTitleText("投资记录");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		super.initView();
		// Read before startRequest below, because newRequest puts this id into every page's
		// request. Without the extra it stays null.
		loanId = getIntent().getStringExtra("loanId");
		adapter = new Adapter_record(this);
		lv_list.setAdapter(adapter);
		startRequest();
	}

	@Override
	protected RequestSupport newRequest(String searchtype, int pageNo, int pageSize) {
		SearchLoanInvestListRequest request = new SearchLoanInvestListRequest();
		// The loan detail is open to visitors, so the session goes only when logged in.
		if (ZKBCApplication.getInstance().isHasLogin()) {
			request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		}
		request.setLoanid(loanId);
		request.setPageno(pageNo);
		request.setPagesize(pageSize);
		return request;
	}

	@Override
	protected String getListFlag() {
		return "investRecordList";
	}

	@Override
	protected void showRows(String searchtype) {
		// listMap is the base class's list, already cleared or appended to for this page, so the
		// adapter always gets every row loaded so far.
		adapter.setListMap(listMap);
		adapter.notifyDataSetChanged();
	}
}
