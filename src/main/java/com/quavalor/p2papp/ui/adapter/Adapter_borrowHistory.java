/*
 * Binds a list of string maps to loan rows, with searchType choosing the row layout and fields.
 * Both setters must be called before rows are drawn, since getView calls equals on searchType and
 * reads the list without a null check. Each call inflates a fresh row, and the view fields only
 * hold the last row built.
 */
package com.quavalor.p2papp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.ui.Activity_loanPhaseRepay;
import com.quavalor.p2papp.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class Adapter_borrowHistory extends BaseAdapter{
	
	public Context context;
	public Adapter_borrowHistory(Context context) {
		this.context=context;
	}
	List<HashMap<String, String>> listMap;
	public List<HashMap<String, String>> getListMap() {
		return listMap;
	}
	public void setListMap(List<HashMap<String, String>> listMap) {
		this.listMap = listMap;
	}
	String searchType;
	public String getSearchType() {
		return searchType;
	}
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
	@Override
	public int getCount() {
		if(listMap!=null&&listMap.size()>0)
			return listMap.size();
		else return 0;
	}

	TextView tvTitle;
	TextView tvAmount;
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	LinearLayout linearlayout;

TextView tvTime;
TextView tvInterest;
private Button bt_repay;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// searchType must be one of "1" to "4". Any other value leaves view null, and the
		// findViewById call after the branches throws.
		if(searchType.equals("1")){
			view=View.inflate(context, R.layout.item_borrowhistory_adapter, null);
			tvTime = (TextView) view.findViewById(R.id.tvTime);
			tvTime.setText(listMap.get(position).get("nextrepaydate"));
			bt_repay = (Button) view.findViewById(R.id.bt_repay);
			bt_repay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener captures the final position, so a tap opens
					// Activity_loanPhaseRepay with this row's loanid as the "loanId" extra.
					Intent intent = new Intent(context,Activity_loanPhaseRepay.class);
					intent.putExtra("loanId", listMap.get(position).get("loanid"));
					context.startActivity(intent);
				}
			});
			tvAmount = (TextView) view.findViewById(R.id.tvAmount);
			// Type "1" appends 元 to plannedtermamount here. The other types fill tvAmount after
			// the branches, from "amount" instead.
			tvAmount.setText(listMap.get(position).get("plannedtermamount")+"元");
			
		}else if(searchType.equals("2")){
			view=View.inflate(context, R.layout.item_borrowhistory_adapter1, null);
			tvInterest = (TextView) view.findViewById(R.id.tvInterest);
			tvInterest.setText(listMap.get(position).get("progress"));
			
		}else if(searchType.equals("3")){
			view=View.inflate(context, R.layout.item_borrowhistory_adapter1, null);
			tvInterest = (TextView) view.findViewById(R.id.tvInterest);
			// Types "3" and "4" render the same way, showing intrest with a % suffix, while "2"
			// shows progress as given.
			tvInterest.setText(listMap.get(position).get("intrest")+"%");
			
		}else if(searchType.equals("4")){
			view=View.inflate(context, R.layout.item_borrowhistory_adapter1, null);
			tvInterest = (TextView) view.findViewById(R.id.tvInterest);
			tvInterest.setText(listMap.get(position).get("intrest")+"%");
			
		}
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		// Every type sets the title, after passing it through CommonUtil.getTitleSub.
		tvTitle.setText(CommonUtil.getTitleSub(listMap.get(position).get("title")));
		
		if(!searchType.equals("1")){
			tvAmount = (TextView) view.findViewById(R.id.tvAmount);
			tvAmount.setText(listMap.get(position).get("amount"));
		}
		return view;
	}
	
}
