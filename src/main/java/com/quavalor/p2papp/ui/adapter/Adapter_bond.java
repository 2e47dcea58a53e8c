/*
 * Binds a list of string maps, one per row, to item_bondadapter views. setData stores the list,
 * and getCount reports its size, or zero when no list is set. getView reads one map by position,
 * trims and formats its title, rate and price strings, and picks a badge image. The view fields
 * only ever hold the last row built.
 */
package com.quavalor.p2papp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.util.CommonUtil;
import com.quavalor.p2papp.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class Adapter_bond extends BaseAdapter{
	
	public Context context;
	List<HashMap<String, String>> listMap;
	
	private TextView tv_title;
	private TextView tv_interest;
	private TextView tv_term;
	private TextView tv_amount;
	private TextView tv_now;
	private ImageView icon1, icon2;
	
	public Adapter_bond(Context context) {
		this.context=context;
	}
	public void setData(List<HashMap<String, String>> listMap){
		this.listMap=listMap;
	}
	public List<HashMap<String, String>> getData() {
		return listMap;
	}
	@Override
	public int getCount() {
		return listMap!=null?listMap.size():0;
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null, so callers read row data through getData instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so each row starts
		// from the layout's defaults.
		View view=View.inflate(context, R.layout.item_bondadapter, null);
		
		
		tv_title=(TextView) view.findViewById(R.id.tv_title);
		tv_interest=(TextView) view.findViewById(R.id.tv_interest);
		tv_term=(TextView) view.findViewById(R.id.tv_term);
		tv_amount=(TextView) view.findViewById(R.id.tv_amount);
		tv_now=(TextView) view.findViewById(R.id.tv_now);
		
		icon1 = (ImageView) view.findViewById(R.id.iv1);
		icon2 = (ImageView) view.findViewById(R.id.iv2);
		// 给标题、利率赋值
		if (listMap != null) {
			// Each map must hold a non-null title, or length() below throws.
			String title = listMap.get(position).get("title");
			// 标题过长时，进行截取，并显示省略号
			if (title.length() > 12) {
				// A 15-character title keeps its first 12 characters plus "...", so 15 characters
				// are still shown.
				title = title.substring(0, 12) + "...";
			}
			tv_title.setText(title);
			
			
			
			
			// 利率赋值
			String interestStr = listMap.get(position).get("annualinterestrate");
			if(interestStr.contains("%")){
				// The last character is dropped whenever a % appears, so "12.50%" becomes "12.50".
				interestStr = interestStr.substring(0,interestStr.length()-1);
			}
			if(interestStr.contains(".")){
				// Only the part before the first dot goes on to rawIntStr2IntStr, so "12.50"
				// passes "12".
				interestStr = StringUtil.rawIntStr2IntStr(interestStr.substring(0,interestStr.indexOf(".")));
			}
			tv_interest.setText(interestStr);
			
			String termStr = listMap.get(position).get("lefttermcount");
			tv_term.setText(termStr);
			String amountStr = listMap.get(position).get("soldprice");
			if(amountStr.contains("元")){
				// When 元 appears the last character is dropped, so "1000元" shows as "1000".
				amountStr = amountStr.substring(0,amountStr.length()-1);
			}
			tv_amount.setText(amountStr);
			
			
			
			String valueStr = listMap.get(position).get("tobetotalcollection");
			// A blank or missing value leaves tv_now with its layout text.
			if(StringUtil.isNotBlank(valueStr)){
				tv_now.setText(CommonUtil.getNumFromStr(valueStr));
			}
			
			ImageView iv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);
			// The badge is set only when both keys exist; otherwise the image keeps its layout
			// default. Any recommendWeight other than "0" or "1" takes the last branch.
			if (listMap.get(position).containsKey("recommendWeight") && listMap.get(position).containsKey("loanClassify")) {
				if (listMap.get(position).get("recommendWeight").equals("0")) {
					if (listMap.get(position).get("loanClassify").equals("1")) {
						// 信用标
						iv_left_icon.setImageResource(R.drawable.icon_loan_xinyong);
					} else {
						// 抵押标
						iv_left_icon.setImageResource(R.drawable.icon_loan_diya);
					}
				} else if (listMap.get(position).get("recommendWeight").equals("1")) {
					// 新手专享
					iv_left_icon.setImageResource(R.drawable.icon_loan_xinshou);
				} else {
					// 推荐标
					iv_left_icon.setImageResource(R.drawable.icon_loan_tuijian);
				}
			}
		}
		return view;
	}
	
}
