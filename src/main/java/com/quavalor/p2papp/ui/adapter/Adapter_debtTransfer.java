/*
 * Binds a list of string maps to item_debt_transfer rows, with searchtype choosing which map keys
 * fill the two value columns. Both setters are expected before rows are drawn, because getView
 * calls equals on searchtype whenever the list is non-null. Each of the four handled types hides
 * tvSoldFee and tvSoldPrice, so only the title, tvNeedBack and tvDo carry data.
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

public class Adapter_debtTransfer extends BaseAdapter{
	
	public Context context;
	public Adapter_debtTransfer(Context context) {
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
	
	
	public int getCount() {
		if(listMap!=null)
			return listMap.size();
		else return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	
	public long getItemId(int position) {
		return 0;
	}
	private TextView tvTitle;
	private TextView tvNeedBack;
	private TextView tvSoldPrice;
	private TextView tvSoldFee;
	private TextView tvDo;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated per call and convertView is ignored, so no text carries over
		// from another row.
		View view=View.inflate(context, R.layout.item_debt_transfer, null);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvNeedBack = (TextView) view.findViewById(R.id.tvNeedBack);
		tvSoldPrice = (TextView) view.findViewById(R.id.tvSoldPrice);
		tvSoldFee = (TextView) view.findViewById(R.id.tvSoldFee);
		tvDo = (TextView) view.findViewById(R.id.tvDo);
		if(listMap!=null){
			// A searchtype other than "0", "1", "20" or "21" leaves every text at the layout's
			// defaults, with all five views visible.
			if(searchtype.equals("0")){
				tvSoldFee.setVisibility(View.GONE);
				tvSoldPrice.setVisibility(View.GONE);
				tvTitle.setText(CommonUtil.getTitleSub(listMap.get(position).get("title")));
				// Type "0" pairs principalinterest with lefttermcount, while "1" pairs soldprice
				// with fee.
				tvNeedBack.setText(listMap.get(position).get("principalinterest"));
				tvDo.setText(listMap.get(position).get("lefttermcount"));
			}else if(searchtype.equals("1")){
				tvSoldFee.setVisibility(View.GONE);
				tvSoldPrice.setVisibility(View.GONE);
				tvTitle.setText(CommonUtil.getTitleSub(listMap.get(position).get("title")));
				tvNeedBack.setText(listMap.get(position).get("soldprice"));
				tvDo.setText(listMap.get(position).get("fee"));
			}else if(searchtype.equals("20")){
				tvSoldFee.setVisibility(View.GONE);
				tvSoldPrice.setVisibility(View.GONE);
				tvTitle.setText(CommonUtil.getTitleSub(listMap.get(position).get("title")));
				tvNeedBack.setText(listMap.get(position).get("soldprice"));
				// Types "20" and "21" show the same two keys in swapped columns. "20" puts
				// soldprice in tvNeedBack and tradeTime in tvDo, and "21" does the reverse.
				tvDo.setText(listMap.get(position).get("tradeTime"));
			}else if(searchtype.equals("21")){
				tvSoldPrice.setVisibility(View.GONE);
				tvSoldFee.setVisibility(View.GONE);
				tvTitle.setText(CommonUtil.getTitleSub(listMap.get(position).get("title")));
				tvNeedBack.setText(listMap.get(position).get("tradeTime"));
				tvDo.setText(listMap.get(position).get("soldprice"));
			}
		}
		return view;
	}

}
