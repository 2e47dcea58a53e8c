/*
 * Shows an investment list with two tabs, new loans and debt transfers, in one pull-to-refresh
 * list whose adapter is swapped by the top radio group. flag_tab picks the tab,
 * currentRequestCondition holds the sort code sent to the server, and pageNo_loan and pageNo_debt
 * track paging for each tab. Pull-down, tab switches, sort changes and onResume reset the page to
 * 1 and request with flag 1, which shows a loading dialog and replaces the list. Pull-up raises
 * the page and requests with flag 2, which appends to the list. Tapping a row opens a detail
 * activity chosen by the current tab.
 */
package com.quavalor.p2papp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.chuangyiyangguang.p2papp.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.ui.Activity_companyProductDetial2;
import com.quavalor.p2papp.ui.Activity_personalProductDetial;
import com.quavalor.p2papp.ui.adapter.Adapter_bond;
import com.quavalor.p2papp.ui.adapter.Adapter_tender;
import com.quavalor.p2papp.util.CheckNetWorkUtil;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.ZUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zkbc.p2p.fep.message.protocol.SearchDebtListRequest;
import net.zkbc.p2p.fep.message.protocol.SearchInvestListRequest;

/**
 * Acts as its own pull-to-refresh and item-click listener, and the list view is wired to it in
 * initView.
 */
public class Fragment_invest extends Fragment_base implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private final String TAG = Fragment_invest.class.getSimpleName();
	/**
	 * Application context taken in onAttach, and used to build both adapters and the detail
	 * intents.
	 */
	private Context mContext;

	// 新标列表控件
	private PullToRefreshListView lv_product;
	private Adapter_tender mTenderAdapter;

	// 标记请求页数
	private int pageNo_loan = 1;
	// 每页条目数
	private final int pageSize = 10;
	// 获取的新标列表
	private List<HashMap<String, String>> listMapLoan = new ArrayList<HashMap<String, String>>();


	// /////////////////////////////////////////////////
	// 债权转让列表

	// 债权转让Adapter
	private Adapter_bond mBondAdapter;
	// 标记请求页数
	private int pageNo_debt = 1;
	// 每页条目数
	private int pageSizeDebt = 10;
	// 获取的债权转让列表
	private List<HashMap<String, String>> listMapDebt = new ArrayList<HashMap<String, String>>();
	// 筛选条件Group按钮
	private RadioButton rbProgressButton;
	private RadioButton rbTimeButton;
	private RadioButton rb_investMoneyAmount;
	private RadioGroup rGroup;
	private RadioGroup rGroupTop;
	
	// 当前请求排序条件
	private int currentRequestCondition = 50;
	
	// 筛选条件和对应的radioButton映射
	HashMap<Integer, Integer> radioButtonConditionsHashMap = new HashMap<Integer, Integer>();
	/**
	 * The first map turns a sort button id into its code (20, 30, 40 or 50), and this one turns a
	 * code back into the button id. Both are filled in initView before either is read.
	 */
	HashMap<Integer, Integer> conditionsHashMap = new HashMap<Integer, Integer>();
	
	
	/**
	 * 0 means the new-loan tab and 1 the debt tab, and every request, refresh and click branches
	 * on it.
	 */
	private int flag_tab = 0;//标记默认打开新标
	
	public Fragment_invest() {

	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	/**
	 * The retained instance keeps flag_tab, the page numbers, the sort code and the loaded lists
	 * across configuration changes, while the view is still rebuilt.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate:" + savedInstanceState);
		super.onCreate(savedInstanceState);
		// 配置变化时保留该fragment实例
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreateView  ");

		View view = inflater.inflate(R.layout.fragment_invest, container, false);
		return view;
	}

	/**
	 * initView has to run first because it sets lv_product. The adapter is picked by flag_tab, so
	 * a rebuilt view reopens on the tab last shown.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(view, "投资");
		initView(view);
		mTenderAdapter = new Adapter_tender(mContext);
		mBondAdapter = new Adapter_bond(mContext);
		if(flag_tab == 0){
			lv_product.setAdapter(mTenderAdapter);
		}else{
			lv_product.setAdapter(mBondAdapter);
		}
		

		initListener();
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
	}

	/**
	 * Reloads page 1 of the current tab on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(flag_tab == 0){
			pageNo_loan = 1;
			// 请求刷新页面的数据
			startRequestNewLoan(1, pageSize);
		}else if(flag_tab == 1){
			System.out.println("onresume~~债权");
			// The debt list only takes codes 20 and 40. A kept 40 stays, and any other code, for
			// example 50 from the loan tab, falls back to 20.
			rbProgressButton.setVisibility(View.GONE);
			rbTimeButton.setVisibility(View.GONE);				
			if(currentRequestCondition == 40){
				rGroup.check(R.id.rb_investInterestRate);
				currentRequestCondition = 40;
				
			}else{
				rGroup.check(R.id.rb_investMoneyAmount);
				currentRequestCondition = 20;
			}
			pageNo_debt = 1;
			// 请求刷新页面的数据
			startRequestDebt(1, pageSizeDebt);
		}
	}

	/**
	 * The top tab and sort button are checked before their listeners are attached, so these first
	 * checks send no request.
	 */
	public void initView(View view) {
		radioButtonConditionsHashMap.put(R.id.rb_investMoneyAmount, 20);
		radioButtonConditionsHashMap.put(R.id.rb_investTime, 30);
		radioButtonConditionsHashMap.put(R.id.rb_investInterestRate, 40);
		radioButtonConditionsHashMap.put(R.id.rb_investProgress, 50);
		conditionsHashMap.put(20, R.id.rb_investMoneyAmount);
		conditionsHashMap.put(30, R.id.rb_investTime);
		conditionsHashMap.put(40, R.id.rb_investInterestRate);
		conditionsHashMap.put(50, R.id.rb_investProgress);

		lv_product = (PullToRefreshListView) view.findViewById(R.id.lv_product);

		// 排序条件
		rGroup = (RadioGroup) view.findViewById(R.id.rg_content_fragment);
		rbProgressButton = (RadioButton) view.findViewById(R.id.rb_investProgress);
		rb_investMoneyAmount = ((RadioButton) view.findViewById(R.id.rb_investMoneyAmount));
		rbTimeButton = (RadioButton) view.findViewById(R.id.rb_investTime);

		//新标和债权切换标签（第一TAB）
		rGroupTop = (RadioGroup) view.findViewById(R.id.rg_top_fragment);
		rGroupTop.check(flag_tab==0?R.id.rb_top1:R.id.rb_top2);
		// The current code must have an entry in conditionsHashMap, and the default 50 selects the
		// progress button.
		rGroup.check(conditionsHashMap.get(currentRequestCondition));
		// A sort change stores the new code, resets the current tab to page 1 and reloads it. For
		// example, tapping the interest-rate button sends code 40.
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(flag_tab==0){
					currentRequestCondition = radioButtonConditionsHashMap.get(checkedId);
					pageNo_loan = 1;
					// 请求刷新页面的数据
					startRequestNewLoan(1, pageSize);
				}else if(flag_tab == 1){
					currentRequestCondition = radioButtonConditionsHashMap.get(checkedId);
					pageNo_debt = 1;
					// 请求刷新页面的数据
					startRequestDebt(1, pageSizeDebt);
				}
					
			}
		});
		
		rGroupTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				// Back on the loan tab, the two hidden sort buttons return and the amount button
				// gets its loan label again.
				case R.id.rb_top1:
					rbProgressButton.setVisibility(View.VISIBLE);
					rbTimeButton.setVisibility(View.VISIBLE);
					lv_product.setAdapter(mTenderAdapter);
					rb_investMoneyAmount.setText("金额");
					flag_tab = 0;
					pageNo_loan = 1;
					startRequestNewLoan(1,pageSize);
					break;
				case R.id.rb_top2:
					// The debt tab hides the progress and time buttons and relabels the amount
					// button as the transfer price.
					rbProgressButton.setVisibility(View.GONE);
					rbTimeButton.setVisibility(View.GONE);				
					if(currentRequestCondition == 40){
						rGroup.check(R.id.rb_investInterestRate);
						currentRequestCondition = 40;
						
					}else{
						rGroup.check(R.id.rb_investMoneyAmount);
						currentRequestCondition = 20;
					}
					lv_product.setAdapter(mBondAdapter);
					rb_investMoneyAmount.setText("转让价格");
					flag_tab = 1;
					pageNo_debt = 1;
					startRequestDebt(1, pageSizeDebt);
					break;
				}
				
			}
		});

		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		lv_product.setMode(PullToRefreshBase.Mode.BOTH);

		lv_product.setOnRefreshListener(this);
		lv_product.setOnItemClickListener(this);

	}

	
	/**
	 * Notifies only the adapter that the current tab shows.
	 */
	private void initData() {
		if (flag_tab == 0) {
			mTenderAdapter.notifyDataSetChanged();
		} else if (flag_tab == 1) {
			mBondAdapter.notifyDataSetChanged();
		}
	}

	public void initListener() {
	}

	

	/**
	 * 查询新标列表数据请求
	 * 
	 * 获取标的列表应传递searchname、searchtype、pageNo、pageSize
	 * 
	 * @param flag
	 *            刷新标示
	 */
	private void startRequestNewLoan(final int flag, int pageSize) {
		// The search type is "1" only for code 40 and "0" otherwise, and the search name is the
		// code as text. For example, 50 is sent as type "0" and name "50".
		SearchInvestListRequest silr = new SearchInvestListRequest();
		silr.setSearchtype("0");
		if (currentRequestCondition == 40) {
			silr.setSearchtype("1");
		}

		silr.setSearchname(currentRequestCondition + "");
		silr.setPageno(pageNo_loan);
		silr.setIsindex("1");
		silr.setPagesize(pageSize);
		silr.setSessionId("");

		// Only flag 1 shows the loading dialog, and all three callbacks test the same flag before
		// dismissing it.
		if (flag == 1) {
			System.out.println(getActivity());
			DialogUtil.showLoading(getActivity());
		}
		RequestManagerZK rm = new RequestManagerZK();

		rm.setListFlag("investList");
		rm.startHttpRequest(getActivity(), silr,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {

						// Each callback ends the pull indicator first, whatever the outcome.
						lv_product.onRefreshComplete();
						if (flag == 1) {
							DialogUtil.dismisLoading();
						}

						if (flag == 1) {
							// Flag 1 takes the response list as the whole list.
							listMapLoan = response.responseListMap;
							if (listMapLoan == null || listMapLoan.size() == 0) {// 没有数据
								// No rows still replaces the rows shown, and a next page adds to it.
								listMapLoan = new ArrayList<HashMap<String, String>>();
							}
						} else {
							// Flag 2 treats a null list as the end: it shows a toast and leaves
							// the adapter untouched. Otherwise the rows are appended, and an empty
							// page also shows the toast and returns before the adapter is updated.
							if (response.responseListMap == null) {// 没有数据
								ZUtils.customToast(getActivity(), "已经加载全部");
								return;
							}
							listMapLoan.addAll(response.responseListMap);
							if (response.responseListMap.size() == 0) {
								ZUtils.customToast(getActivity(), "已经加载全部");
								return;
							}															

						}

						// The adapter gets the full list and is then notified through initData.
						mTenderAdapter.setData(listMapLoan);
						initData();
					}

					// On failure the loaded list and adapter are left as they were.
					@Override
					public void onFailure(Model_responseResult response) {
						lv_product.onRefreshComplete();
						if (flag == 1) {
							DialogUtil.dismisLoading();
						}
					}

					@Override
					public void failure() {
						lv_product.onRefreshComplete();
						if (flag == 1) {
							DialogUtil.dismisLoading();
						}
					}

				});

	}

	/**
	 * 查询债权转让标列表数据请求
	 * 
	 * 查询债权转让标列表请求应传递：pageNo、pageSize、sessionId
	 * 
	 * @param flag
	 *            刷新标示
	 */
	private void startRequestDebt(final int flag, int pageSize) {
		SearchDebtListRequest slr = new SearchDebtListRequest();
		// Any code other than 20 or 40 returns before a dialog or request, so the debt list is
		// left as it is.
		if(currentRequestCondition != 40 && currentRequestCondition != 20){
			return;
		}
		slr.setSearchname(currentRequestCondition+"");

		// 设置查询条件
		slr.setSearchtype("1");
		// The search type here is the reverse of the loan request: "0" for code 40 and "1" for
		// code 20.
		if (currentRequestCondition == 40) {
			slr.setSearchtype("0");
		}
		slr.setPageno(pageNo_debt);
		slr.setPagesize(pageSize);
		slr.setSessionId("");

		if (flag == 1) {
			DialogUtil.showLoading(getActivity());
		}
		RequestManagerZK rm = new RequestManagerZK();

		rm.setListFlag("debtList");
		rm.startHttpRequest(getActivity(), slr,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						lv_product.onRefreshComplete();
						if (flag == 1) {
							DialogUtil.dismisLoading();
						}

						// Flag 1 replaces the debt list, and a null or empty result becomes a new
						// empty list so that later pages can be appended to it.
						if (flag == 1) {
							listMapDebt = response.responseListMap;
							if (listMapDebt == null || listMapDebt.size() == 0) {// 没有数据
								listMapDebt = new ArrayList<HashMap<String, String>>();
							}															
						} else {
							// A null page ends paging with a toast. Otherwise the rows are
							// appended, and an empty page shows the same toast and skips the
							// adapter update.
							if (response.responseListMap == null) {// 没有数据
								ZUtils.customToast(getActivity(), "已经加载全部");
								return;
							}
							listMapDebt.addAll(response.responseListMap);
							if (response.responseListMap.size() == 0) {
								ZUtils.customToast(getActivity(), "已经加载全部");
								return;
							}															

						}

						
						// The adapter takes the full list and is notified through initData.
						mBondAdapter.setData(listMapDebt);
						initData();
					}

					@Override
					public void onFailure(Model_responseResult response) {
						lv_product.onRefreshComplete();
						if (flag == 1) {
							DialogUtil.dismisLoading();
						}
					}

					@Override
					public void failure() {
						lv_product.onRefreshComplete();
						if (flag == 1) {
							DialogUtil.dismisLoading();
						}
					}

				});
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}

	}

	

	/**
	 * Positions are shifted down by one before indexing, so position 1 opens the first row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		if (flag_tab == 0) {
			intent.setClass(mContext, Activity_companyProductDetial2.class);
			// The loan tab passes only the row's "loanid" value, under the extra name "loanId".
			intent.putExtra("loanId", listMapLoan.get(position -1).get("loanid"));
		} else if (flag_tab == 1) {
			intent.setClass(mContext, Activity_personalProductDetial.class);
			// The debt tab passes the whole row map, which a HashMap of strings can carry as a
			// serializable extra.
			intent.putExtra("debtMap", listMapDebt.get(position - 1));
		}
		startActivity(intent);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 判断请求的类型在进行刷新数据
		if (flag_tab == 0) {
			pageNo_loan = 1;
			// 请求刷新页面的数据
			startRequestNewLoan(1, pageSize);
		} else if (flag_tab == 1) {
			pageNo_debt = 1;
			// 请求刷新页面的数据
			startRequestDebt(1, pageSizeDebt);
		}

		// When the network check fails, the pull indicator is ended right away instead of waiting
		// for the request callbacks.
		if (!CheckNetWorkUtil.checkWeatherNetworkOk(getActivity())) {
			lv_product.onRefreshComplete();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 判断请求的类型在进行刷新数据
		if (flag_tab == 0) {
			// The page number rises before the request, so after page 1 the pulls ask for pages 2,
			// 3 and so on.
			pageNo_loan++;
			// 请求下一页的数据
			startRequestNewLoan(2, pageSize);
		} else if (flag_tab == 1) {
			pageNo_debt++;
			// 请求下一页的数据
			startRequestDebt(2, pageSizeDebt);
		}

	}

	
}
