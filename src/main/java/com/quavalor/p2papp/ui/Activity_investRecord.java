package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.chuangyiyangguang.p2papp.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.adapter.Adapter_record;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.ZUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zkbc.p2p.fep.message.protocol.SearchLoanInvestListRequest;

/**
 * 投资记录 of one loan (extra "loanId").
 */
public class Activity_investRecord extends Activity_base implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView lv_list;
	private Adapter_record adapter;
	private List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
	private String loanId;
	private int pageNo = 1;
	private int pageSize = 10;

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
		loanId = getIntent().getStringExtra("loanId");
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new Adapter_record(this);
		lv_list.setAdapter(adapter);
		startRequest();
	}

	@Override
	protected void initListener() {
		lv_list.setOnRefreshListener(this);
	}

	private void startRequest() {
		SearchLoanInvestListRequest request = new SearchLoanInvestListRequest();
		// The loan detail is open to visitors, so the session goes only when logged in.
		if (ZKBCApplication.getInstance().isHasLogin()) {
			request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		}
		request.setLoanid(loanId);
		request.setPageno(pageNo);
		request.setPagesize(pageSize);
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		rm.setListFlag("investRecordList");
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
						ZUtils.customToast(Activity_investRecord.this, "已经加载全部");
					} else {
						ZUtils.customToast(Activity_investRecord.this, "暂无数据");
					}
				} else {
					listMap.addAll(rows);
				}
				adapter.setListMap(listMap);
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
