/*
 * Pages through the user's investments using the paging base, one tab per searchtype. newRequest
 * builds the page request from the session, searchtype, page number and page size. showRows passes
 * the tab and the shared listMap to Adapter_disperseRecord and then redraws.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.adapter.Adapter_disperseRecord;

import net.zkbc.p2p.fep.message.protocol.RequestSupport;
import net.zkbc.p2p.fep.message.protocol.SearchMyInvestListRequest;

/**
 * 投资记录: my investments, one tab per searchtype ("1" bidding, "2" repaying, "3" finished).
 */
public class Activity_disperseRecord extends Activity_pagedList {
	private Adapter_disperseRecord adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_disperse_record);
		setTitleBack();
		setTitleText("投资记录");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		super.initView();
		adapter = new Adapter_disperseRecord(this);
		lv_list.setAdapter(adapter);
		// Loads the first page immediately, which requires the logged-in user's session id.
		startRequest();
	}

	@Override
	protected RequestSupport newRequest(String searchtype, int pageNo, int pageSize) {
		SearchMyInvestListRequest request = new SearchMyInvestListRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		request.setSearchtype(searchtype);
		request.setPageno(pageNo);
		request.setPagesize(pageSize);
		return request;
	}

	@Override
	protected String getListFlag() {
		return "myInvestList";
	}

	@Override
	protected void showRows(String searchtype) {
		// Updates the tab first, then the rows, then asks for a single redraw.
		adapter.setSearchtype(searchtype);
		adapter.setListMap(listMap);
		adapter.notifyDataSetChanged();
	}
}
