/*
 * Binds a list of string maps to item_money_flow rows, showing each map's recordtypename,
 * createtime, loantitle and amount. Each getView call inflates a fresh row and points the four
 * view fields at it. recordtype is only stored and returned by its accessors.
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

public class Adapter_moneyFlow extends BaseAdapter{
	
	public Context context;
	public Adapter_moneyFlow(Context context) {
		this.context=context;
	}
	List<HashMap<String, String>> listMap;
	public List<HashMap<String, String>> getListMap() {
		return listMap;
	}
	public void setListMap(List<HashMap<String, String>> listMap) {
		this.listMap = listMap;
	}
	String recordtype;
	public String getRecordtype() {
		return recordtype;
	}
	public void setRecordtype(String recordtype) {
		this.recordtype = recordtype;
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
	TextView tvTitle;
	TextView tvTime;
	TextView tvProject;
	TextView tvAmount;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=View.inflate(context, R.layout.item_money_flow, null);
		// With no list, the row comes back with its layout texts untouched.
		if(listMap!=null){
			tvTitle = (TextView)view.findViewById(R.id.tvTitle);
			tvTime = (TextView)view.findViewById(R.id.tvTime);
			tvProject = (TextView)view.findViewById(R.id.tvProject);
			tvAmount = (TextView)view.findViewById(R.id.tvAmount);
			
			tvTitle.setText(listMap.get(position).get("recordtypename"));
			tvTime.setText(listMap.get(position).get("createtime"));
			// Titles under 8 characters show whole, while longer ones keep 8 characters plus
			// "...", so an exactly 8-character title still gets the suffix. loantitle must be
			// non-null.
			tvProject.setText(listMap.get(position).get("loantitle").length()<8?listMap.get(position).get("loantitle"):listMap.get(position).get("loantitle").substring(0, 8)+"...");
			tvAmount.setText(listMap.get(position).get("amount"));
		}
		return view;
	}
}
