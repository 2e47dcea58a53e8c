package com.quavalor.p2papp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.chuangyiyangguang.p2papp.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.ZUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zkbc.p2p.fep.message.protocol.SearchCollectListRequest;

/**
 * 我的收藏: the loans I favourited; a row opens the loan detail.
 */
public class Activity_Collect extends Activity_base implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView lv_list;
	private SimpleAdapter adapter;
	private List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
	private int pageNo = 1;
	private int pageSize = 10;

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
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new SimpleAdapter(this, listMap, android.R.layout.simple_list_item_2,
				new String[] { "title", "info" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lv_list.setAdapter(adapter);
		startRequest();
	}

	@Override
	protected void initListener() {
		lv_list.setOnRefreshListener(this);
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

	private void startRequest() {
		SearchCollectListRequest request = new SearchCollectListRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		request.setPageno(pageNo);
		request.setPagesize(pageSize);
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		rm.setListFlag("collectList");
		rm.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				lv_list.onRefreshComplete();
				if (pageNo == 1) {
					listMap.clear();
				}
				List<HashMap<String, String>> rows = response.responseListMap;
				if (rows == null || rows.isEmpty()) {
					if (pageNo > 1) {
						pageNo--;
						ZUtils.customToast(Activity_Collect.this, "已经加载全部");
					} else {
						ZUtils.customToast(Activity_Collect.this, "暂无数据");
					}
				} else {
					for (HashMap<String, String> row : rows) {
						row.put("info", "年化" + row.get("interest") + "%  期限" + row.get("term")
								+ "  " + row.get("status"));
					}
					listMap.addAll(rows);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Model_responseResult response) {
				failure();
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
				lv_list.onRefreshComplete();
				if (pageNo > 1) {
					pageNo--;
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		startRequest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo++;
		startRequest();
	}
}
