package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.chuangyiyangguang.p2papp.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.adapter.Adapter_disperseRecord;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.ZUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zkbc.p2p.fep.message.protocol.SearchMyInvestListRequest;

/**
 * 投资记录: my investments, one tab per searchtype ("1" bidding, "2" repaying, "3" finished).
 */
public class Activity_disperseRecord extends Activity_base implements
		PullToRefreshBase.OnRefreshListener2<ListView>, RadioGroup.OnCheckedChangeListener {
	private RadioGroup rg_type;
	private PullToRefreshListView lv_list;
	private Adapter_disperseRecord adapter;
	private List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
	private String searchtype = "1";
	private int pageNo = 1;
	private int pageSize = 10;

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
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new Adapter_disperseRecord(this);
		lv_list.setAdapter(adapter);
		startRequest();
	}

	@Override
	protected void initListener() {
		rg_type.setOnCheckedChangeListener(this);
		lv_list.setOnRefreshListener(this);
	}

	/** The tab's searchtype is its RadioButton's tag. */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		searchtype = (String) findViewById(checkedId).getTag();
		pageNo = 1;
		startRequest();
	}

	private void startRequest() {
		final String type = searchtype;
		SearchMyInvestListRequest request = new SearchMyInvestListRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		request.setSearchtype(type);
		request.setPageno(pageNo);
		request.setPagesize(pageSize);
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		rm.setListFlag("myInvestList");
		rm.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				lv_list.onRefreshComplete();
				// Page 1 replaces the rows, later pages append; an empty later page steps back.
				if (pageNo == 1) {
					listMap.clear();
				}
				List<HashMap<String, String>> rows = response.responseListMap;
				if (rows == null || rows.isEmpty()) {
					if (pageNo > 1) {
						pageNo--;
						ZUtils.customToast(Activity_disperseRecord.this, "已经加载全部");
					} else {
						ZUtils.customToast(Activity_disperseRecord.this, "暂无数据");
					}
				} else {
					listMap.addAll(rows);
				}
				adapter.setSearchtype(type);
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
