/*
 * Shows the user's messages in a pull-to-refresh list, fetched page by page with the session id.
 * Pull-down restarts from page 1 and sets refreshFlag, so the success callback clears the old
 * messages before adding the new ones. Pull-up asks for the next page and appends it. The fetched
 * rows become Model_msg objects in datas, which the adapter draws. Tapping a message marks it read
 * locally and opens the detail screen with its id and content.
 */
package com.quavalor.p2papp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chuangyiyangguang.p2papp.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_msg;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.view.ListViewAdapter;
import com.quavalor.p2papp.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zkbc.p2p.fep.message.protocol.GetMessageInfoListRequest;

/**
 * 
 * 类描述：消息中心
 */
public class Activity_msgCenter extends Activity_base implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView plv_msg;
	private ArrayList<Model_msg> datas = new ArrayList<Model_msg>();
	private ListViewAdapter adapter;
	/**
	 * Starts at 1. Pull-down resets it to 1 and pull-up adds one, taken back when the page fails or
	 * is empty, so the next pull-up asks for it again.
	 */
	private int pageNo = 1;
	/**
	 * Ten messages are requested per page.
	 */
	private int pageSize = 10;
	/**
	 * A value of 1 means the pending request came from a pull-down and must replace the list; 0
	 * means it appends. It starts at 0, so the first load appends to the empty list.
	 */
	private int refreshFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		setTitleBack();
		setTitleText("消息中心");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		plv_msg = (PullToRefreshListView) findViewById(R.id.plv_msg);
		plv_msg.setOnRefreshListener(this);
		plv_msg.setMode(PullToRefreshBase.Mode.BOTH);
		plv_msg.setOnItemClickListener(this);
		adapter = new ListViewAdapter(this, ZKBCApplication.getInstance()
				.getP2pUser().sessionId);
		plv_msg.setAdapter(adapter);
		// The first load asks for page 1 with refreshFlag still at 0.
		startRequestDataFromNet();
	}

	private void startRequestDataFromNet() {
		DialogUtil.showLoading(this);
		GetMessageInfoListRequest request = new GetMessageInfoListRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
		request.setPageno(pageNo);
		request.setPagesize(pageSize);
		
		RequestManagerZK zk = new RequestManagerZK();
		zk.setListFlag("messageList");
		zk.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				plv_msg.onRefreshComplete();
				List<HashMap<String, String>> listMaps = response.responseListMap;
				// 下拉刷新时清空旧数据
				if (refreshFlag == 1) {
					// Clearing comes before the empty check, so a pull-down that returns no rows
					// leaves the list empty on screen.
					datas.clear();
				}
				if (listMaps == null || listMaps.size() == 0) {
					adapter.notifyDataSetChanged();
					if (pageNo > 1) {
						pageNo--;
					}
					return;
				}
				// Each field is read by key; a key missing from the row gives null in the model.
				for (HashMap<String, String> hashMap : listMaps) {
					String id = hashMap.get("id");
					String content = hashMap.get("content");
					String isread = hashMap.get("isread");
					String messagetype = hashMap.get("messagetype");
					String sendtime = hashMap.get("sendtime");
					Model_msg model = new Model_msg(id, messagetype, sendtime,
							isread, content);
					datas.add(model);
				}
				// The adapter receives the same datas list on every success, holding all pages
				// loaded so far.
				adapter.setDatas(datas);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				plv_msg.onRefreshComplete();
				if (pageNo > 1) {
					pageNo--;
				}
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
				plv_msg.onRefreshComplete();
				if (pageNo > 1) {
					pageNo--;
				}
			}
		});
	}

	@Override
	protected void initListener() {

	}

	/**
	 * The pull-to-refresh list puts a header row at position 0, so the clicked position maps to
	 * datas index position - 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap while datas is empty does nothing.
		if (datas != null && datas.size() > 0) {
			System.out.println("点击了position==" + (position - 1));
			Intent intent = new Intent(this, Activity_msgDetail.class);
			intent.putExtra("id", datas.get(position - 1).getId());
			intent.putExtra("content", datas.get(position - 1).getDetail());
			// Sets the local status to "1" before opening the detail, so the row redraws as read;
			// the detail screen reports the read to the server.
			datas.get(position - 1).setTatus("1");
			adapter.notifyDataSetChanged();
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		refreshFlag = 1;
		startRequestDataFromNet();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshFlag = 0;
		// Pull-up always appends, even right after a pull-down.
		pageNo = pageNo + 1;
		startRequestDataFromNet();
	}

}
