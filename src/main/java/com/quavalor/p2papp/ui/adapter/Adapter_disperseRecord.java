/*
 * Binds a list of string maps to item_disterse_record rows, with searchtype choosing which amounts
 * and dates a row shows. getView needs a non-null list and a non-null searchtype, since it calls
 * size() and equals on them directly. Type "3" shows a middle column, while types "1" and "2" hide
 * it.
 */
package com.quavalor.p2papp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class Adapter_disperseRecord extends BaseAdapter{
	
	public Context context;
	public Adapter_disperseRecord(Context context) {
		this.context=context;
	}
	List<HashMap<String, String>> listMap;
	public List<HashMap<String, String>> getListMap() {
		return listMap;
	}
	public void setListMap(List<HashMap<String, String>> listMap) {
		this.listMap = listMap;
	}
	String searchtype;
	public String getSearchtype() {
		return searchtype;
	}
	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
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
	TextView tvAmount;
	TextView tvMiddle;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=View.inflate(context, R.layout.item_disterse_record, null);
		tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		tvTime = (TextView)view.findViewById(R.id.tvTime);
		tvAmount = (TextView)view.findViewById(R.id.tvAmount);
		tvMiddle = (TextView)view.findViewById(R.id.tvMiddle);
		// With an empty list the four texts are blanked instead of being read from a map.
		if(listMap.size()>0){
			tvTitle.setText(CommonUtil.getTitleSub(listMap.get(position).get("title")));
			if(searchtype.equals("1")){
				tvMiddle.setVisibility(View.GONE);
				tvAmount.setText(listMap.get(position).get("investamount")+"元");
				String time = listMap.get(position).get("investdate");
				// Invest dates go through getDate with 2 as its second argument, while the next
				// repay date in type "2" passes 1.
				tvTime.setText(CommonUtil.getDate(time, 2));
			}else if(searchtype.equals("2")){
				tvMiddle.setVisibility(View.GONE);
				String time = listMap.get(position).get("nextrepaydate");
				tvTime.setText(CommonUtil.getDate(time, 1));
				tvAmount.setText(listMap.get(position).get("nextamount")+"元");
			}else if(searchtype.equals("3")){
				tvMiddle.setVisibility(View.VISIBLE);
				tvMiddle.setText(listMap.get(position).get("investamount")+"元");
				String time = listMap.get(position).get("investdate");
				tvTime.setText(CommonUtil.getDate(time, 2));
				// Type "3" puts investamount in the middle column and netincome in tvAmount, each
				// with 元 appended. Any other type sets only the title.
				tvAmount.setText(listMap.get(position).get("netincome")+"元");
			}
		}else{
			tvTitle.setText("");
			tvTime.setText("");
			tvAmount.setText("");
			tvMiddle.setText("");
		}
		return view;
	}
	
}
