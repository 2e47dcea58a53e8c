/*
 * Lists the loans the user has favourited as two-line rows, on top of the paging base
 * Activity_pagedList. The base asks newRequest for each page and takes rows from the reply array
 * that getListFlag names. It then calls showRows, where this screen builds each row's second line
 * and refreshes the SimpleAdapter.
 */
package com.quavalor.p2papp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.system.ZKBCApplication;

import java.util.HashMap;

import net.zkbc.p2p.fep.message.protocol.RequestSupport;
import net.zkbc.p2p.fep.message.protocol.SearchCollectListRequest;

/**
 * 我的收藏: the loans I favourited; a row opens the loan detail.
 */
public class Activity_Collect extends Activity_pagedList {
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_collect);
		setTitleBack();
		setTitleText("我的收藏");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		super.initView();
		// The adapter is bound to listMap itself, so rows placed in it appear after
		// notifyDataSetChanged without building a new adapter.
		adapter = new SimpleAdapter(this, listMap, android.R.layout.simple_list_item_2,
				new String[] { "title", "info" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lv_list.setAdapter(adapter);
		// Requires a logged-in user, because newRequest reads the session id from the
		// application's user.
		startRequest();
	}

	@Override
	protected void initListener() {
		super.initListener();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition skips the list's pull-to-refresh header.
				HashMap<?, ?> row = (HashMap<?, ?>) parent.getItemAtPosition(position);
				Intent intent = new Intent(Activity_Collect.this, Activity_companyProductDetial2.class);
				intent.putExtra("loanId", (String) row.get("loanid"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected RequestSupport newRequest(String searchtype, int pageNo, int pageSize) {
		SearchCollectListRequest request = new SearchCollectListRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		request.setPageno(pageNo);
		request.setPagesize(pageSize);
		return request;
	}

	@Override
	protected String getListFlag() {
		return "collectList";
	}

	@Override
	protected void showRows(String searchtype) {
		// Loops over every row each time, so rows from earlier pages get their info line rebuilt
		// as well.
		for (HashMap<String, String> row : listMap) {
			// For example, interest "8.5", term "12个月" and status "投标中" give "年化8.5%  期限12个月
			// 投标中". A missing key shows as the text "null".
			row.put("info", "年化" + row.get("interest") + "%  期限" + row.get("term") + "  " + row.get("status"));
		}
		adapter.notifyDataSetChanged();
	}
}
