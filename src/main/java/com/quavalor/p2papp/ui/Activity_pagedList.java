/*
 * Keeps one growing list of rows for a paged screen, plus the current tab and page number that
 * shape its requests. Pulls, tab changes and subclasses set pageNo and then call startRequest.
 * startRequest asks the subclass for a request and a list flag, merges the reply's rows into
 * listMap, and hands them to showRows. pageNo moves forward before a request and steps back when
 * that page comes back empty or fails, so it names the last page actually loaded.
 */
package com.quavalor.p2papp.ui;

import android.widget.ListView;
import android.widget.RadioGroup;

import com.chuangyiyangguang.p2papp.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.ZUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zkbc.p2p.fep.message.protocol.RequestSupport;

/**
 * Base of the paged list screens: the layout's PullToRefreshListView lv_list reloads page 1 on a
 * pull down and loads the next page on a pull up. Where the layout has a RadioGroup rg_type, each
 * RadioButton is a tab whose tag is its searchtype. Subclasses set their adapter on lv_list after
 * super.initView(), then call startRequest().
 */
public abstract class Activity_pagedList extends Activity_base implements
		PullToRefreshBase.OnRefreshListener2<ListView>, RadioGroup.OnCheckedChangeListener {
	protected PullToRefreshListView lv_list;
	/**
	 * Shared with the subclass's showRows: page 1 clears it and later pages append to it.
	 */
	protected List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
	private RadioGroup rg_type;
	private String searchtype;
	/**
	 * Pages are counted from 1, and 10 rows are asked for each time.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	/** The list request of the given tab (null without tabs) and page. */
	protected abstract RequestSupport newRequest(String searchtype, int pageNo, int pageSize);

	protected abstract String getListFlag();

	/** Shows listMap, whose rows belong to the given tab. */
	protected abstract void showRows(String searchtype);

	@Override
	protected void initView() {
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.setMode(PullToRefreshBase.Mode.BOTH);
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		if (rg_type != null) {
			// The first searchtype comes from the tag of the button checked in the layout, so with
			// rg_type present one button must start checked and carry a String tag.
			searchtype = (String) findViewById(rg_type.getCheckedRadioButtonId()).getTag();
		}
	}

	@Override
	protected void initListener() {
		if (rg_type != null) {
			rg_type.setOnCheckedChangeListener(this);
		}
		lv_list.setOnRefreshListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		searchtype = (String) findViewById(checkedId).getTag();
		// A new tab starts again at page 1, so its reply replaces the previous tab's rows.
		pageNo = 1;
		startRequest();
	}

	protected void startRequest() {
		// The tab is captured when the request is sent, so showRows gets the tab this reply
		// belongs to even if searchtype changes before the reply arrives.
		final String type = searchtype;
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		rm.setListFlag(getListFlag());
		rm.startHttpRequest(this, newRequest(type, pageNo, pageSize), new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// Ends the pull-to-refresh indicator, whichever pull started the request.
				lv_list.onRefreshComplete();
				// Page 1 replaces the rows, later pages append; an empty later page steps back.
				if (pageNo == 1) {
					listMap.clear();
				}
				List<HashMap<String, String>> rows = response.responseListMap;
				if (rows == null || rows.isEmpty()) {
					if (pageNo > 1) {
						// Example: at page 3 a pull up makes pageNo 4. An empty reply sets it back
						// to 3, so the next pull up asks for page 4 again.
						pageNo--;
						ZUtils.customToast(Activity_pagedList.this, "已经加载全部");
					} else {
						ZUtils.customToast(Activity_pagedList.this, "暂无数据");
					}
				} else {
					listMap.addAll(rows);
				}
				// Runs even when no rows were added, so a cleared page 1 is shown empty.
				showRows(type);
			}

			@Override
			public void onFailure(Model_responseResult response) {
				// An error reported by the server is handled the same way as a failed connection.
				failure();
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
				lv_list.onRefreshComplete();
				// Undoes the increment from a pull up, so a retry asks for the same page; page 1
				// never drops below 1.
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
