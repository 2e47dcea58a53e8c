/*
 * Binds a list of string maps to item_invest_record rows of investor, creation time and amount.
 * The list must be set before rows are drawn, since getView calls size() on it without a null
 * check.
 */
package com.quavalor.p2papp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;

import java.util.HashMap;
import java.util.List;

public class Adapter_record extends BaseAdapter{
	
	public Context mContext;
	public Adapter_record(Context context) {
		this.mContext=context;
	}
	List<HashMap<String, String>> listMap;
	public List<HashMap<String, String>> getListMap() {
		return listMap;
	}
	public void setListMap(List<HashMap<String, String>> listMap) {
		this.listMap = listMap;
	}
	@Override
	public int getCount() {
		if(listMap!=null) return listMap.size();
		else return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	TextView tvInvestor;
	TextView tvCreatetime;
	TextView tvAmount;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, and convertView is ignored.
		View view=View.inflate(mContext, R.layout.item_invest_record, null);
		tvInvestor = (TextView)view.findViewById(R.id.tvInvestor);
		tvCreatetime = (TextView)view.findViewById(R.id.tvCreatetime);
		tvAmount = (TextView)view.findViewById(R.id.tvAmount);
		if(listMap.size()>=0){
			// Only the investor's first character is shown, followed by four asterisks, so "abc"
			// becomes "a****". An empty investor string would throw.
			tvInvestor.setText(listMap.get(position).get("investor").substring(0,1)+"****");
			tvCreatetime.setText(listMap.get(position).get("createtime"));
			tvAmount.setText(listMap.get(position).get("amount"));
		}
		
		return view;
	}
	
}
