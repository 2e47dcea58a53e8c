/*
 * Lists the user's fund-flow records in a pull-to-refresh list, filtered by a record-type spinner
 * and a time-range spinner. Each spinner change, each pull and the first screen load go through
 * one request method. It sends the current type code, time index and page size, then puts the
 * returned rows into the adapter. Display names map to server codes by array position, so typeStr2
 * and typeNum2 must keep the same length and order. Pulling up grows the page size by ten instead
 * of moving to a next page.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.chuangyiyangguang.p2papp.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.adapter.Adapter_moneyFlow;
import com.quavalor.p2papp.util.DialogUtil;

import java.util.HashMap;
import java.util.List;

import net.zkbc.p2p.fep.message.protocol.SearchMoneyRecordListRequest;

/**
 * 
 * 类描述：资金流水
 */
public class Activity_moneyFlow extends Activity_base implements PullToRefreshBase.OnRefreshListener2<ListView>{
	PullToRefreshListView lv_money_flow;
	Adapter_moneyFlow mMoneyFlowAdapter;
	Spinner sp1, sp2;
	/**
	 * Rows from the last successful response; the adapter is given this same list.
	 */
	List<HashMap<String,String>> listMap;
	/**
	 * Rows asked for per request. It starts at 15 and grows by 10 on each pull-up, so after two
	 * pull-ups one request asks for 35 rows.
	 */
	int pageSize = 15;
	/**
	 * Current filters sent with each request: a code from typeNum2 and the time spinner's position
	 * as a string, both "0" at start.
	 */
	String recordtype = "0", timetype = "0";
	
	String[] typeStr = {"全部","投标","回收本金","回收利息","充值","提现","债权转让","债权转让手续费","收到逾期罚息","流标","提现手续费"};	//记录类型名称，与typeNum一一对应
	String[] typeNum = {"0","1350","220","230","100","1100","600","1400","260","650","1110"};
	String[] typeStr1 = {"全部","借款成功","平台手续费","风险保证金","偿还本息","充值","提现","借款逾期罚息","借款逾期滞纳金","提现手续费"};
	String[] typeStr2 = {"全部","回收本金","回收利息","投资冻结","借款成功","偿还本息","风险保证金","借款手续费","充值","提现","其他类型"};	//下拉框中显示的记录类型，与typeNum2一一对应
	String[] typeNum1 = {"0","300","1500","1550","1200","103","1100","1260","1510","1110"};
	String[] typeNum2 = {"0","220","230","1350","300","1200","1550","1500","100","1100","-1"};
	String[] dateStr = {"最近7天","1个月","2个月","3个月"};
	/**
	 * flag guards the type spinner and flag1 guards the time spinner; each is raised to 1 after
	 * that spinner's first onItemSelected call.
	 */
	int flag= 0,flag1 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_money_flow);
		setTitleText("资金流水");
		setTitleBack();
		initViews();
	}
	/*
	 * 初始化控件并请求首页数据
	 */
	private void initViews() {
		String payaccountname = ZKBCApplication.getInstance().getP2pUser().getPayaccountname();
		// Either payment-account name sets the code at position 8, the recharge entry, to "100".
		if (payaccountname.contains("汇付")) {	//开通了汇付天下的第三方
			typeNum2[8] = "100";
		} else if (payaccountname.contains("环讯")) {	//开通了环讯的第三方
			typeNum2[8] = "100";
		}
		mMoneyFlowAdapter = new Adapter_moneyFlow(this);
		lv_money_flow = (PullToRefreshListView)findViewById(R.id.lv_money_flow);
		lv_money_flow.setOnRefreshListener(this);
		lv_money_flow.setMode(PullToRefreshBase.Mode.BOTH);
		lv_money_flow.setAdapter(mMoneyFlowAdapter);
		sp1 = (Spinner) findViewById(R.id.sp1);
		sp2 = (Spinner) findViewById(R.id.sp2);
		
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, R.layout.spinner, typeStr2);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(typeAdapter);
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes typeNum2 directly, so picking the fourth entry, 投资冻结, sends
				// code "1350".
				recordtype = typeNum2[position];
				// 首次选中由初始化触发，不重复请求
				if (flag != 0) {
					startRequestFlowMoneyRecordList(recordtype, timetype, pageSize, 1);
				}
				flag = 1;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				recordtype = typeNum2[0];
			}
		});
		
		ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(this, R.layout.spinner, dateStr);
		dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(dateAdapter);
		sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The time filter is the spinner position itself: 最近7天 sends "0" and 3个月 sends
				// "3".
				timetype = position+"";
				if (flag1 != 0) {
					startRequestFlowMoneyRecordList(recordtype, timetype, pageSize, 1);
				}
				flag1 = 1;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				timetype = "0";
			}
		});
		// The single request for the first screen, with type "0" and time "0".
		startRequestFlowMoneyRecordList(recordtype, timetype, pageSize, 1);
	}
	
	/*
	 * 调用接口查询资金流水列表
	 */
	private void startRequestFlowMoneyRecordList(final String recordtype, String timetype, int pageSize, int pageNo) {
		SearchMoneyRecordListRequest smrlr = new SearchMoneyRecordListRequest();
		smrlr.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		smrlr.setRecordtype(recordtype);	
		smrlr.setTimetype(timetype);
		// Every request asks for page 1; more rows come only from a larger page size.
		smrlr.setPageno(1);
		smrlr.setPagesize(pageSize);
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		rm.setListFlag("moneyRecordList");	//资金流水记录列表
		rm.startHttpRequest(this, smrlr, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				listMap = response.responseListMap;
				DialogUtil.dismisLoading();
				// Non-empty rows replace the adapter's whole list, and the adapter is told which
				// record type they belong to.
				if (response.responseListMap != null && response.responseListMap.size() > 0) {
					mMoneyFlowAdapter.setListMap(listMap);
					mMoneyFlowAdapter.setRecordtype(recordtype);
					mMoneyFlowAdapter.notifyDataSetChanged();
					lv_money_flow.onRefreshComplete();
				} else {
					// An empty or missing result swaps in a fresh adapter, which clears the rows
					// on screen, then shows a no-data toast.
					mMoneyFlowAdapter = new Adapter_moneyFlow(Activity_moneyFlow.this);
					lv_money_flow.setAdapter(mMoneyFlowAdapter);
					lv_money_flow.onRefreshComplete();
					Toast.makeText(Activity_moneyFlow.this, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Model_responseResult response) {
				// A failure only ends the pull animation; the rows already shown stay.
				lv_money_flow.onRefreshComplete();
			}
			@Override
			public void failure() {
				lv_money_flow.onRefreshComplete();
			}
		});	
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		startRequestFlowMoneyRecordList(recordtype, timetype, pageSize, 1);
	}
	
	/**
	 * 上拉加载更多，增大每页条数后重新请求
	 */	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Fifteen rows become 25, then 35; the larger list is fetched again from page 1 and
		// replaces the old one.
		pageSize = pageSize + 10;
		startRequestFlowMoneyRecordList(recordtype, timetype, pageSize, 1);
	}
	
	@Override
    protected void initView() {		
    }

	@Override
	protected void initListener() {		
	}

}
