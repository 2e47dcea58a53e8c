/*
 * Shows loan listings in a list, one row per map of string fields given through setData. Each
 * getView call inflates a fresh row from item_tenderadapter and fills it from the map at that
 * position, using its title, interest, term, amount, progress, status, recommendWeight and
 * loanClassify keys. getCount reports 0 until a list is set.
 */
package com.quavalor.p2papp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.ui.view.View_roundProgressBar;
import com.quavalor.p2papp.util.CommonUtil;
import com.quavalor.p2papp.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class Adapter_tender extends BaseAdapter {
	public Context context;
	private List<HashMap<String, String>> listMap;
	private TextView tv_title;
	private TextView tv_interest;
	private TextView tv_term;
	private TextView tv_amount;
	private ImageView icon1;
	private ImageView icon2;
	private TextView termUnit;
	private View_roundProgressBar roundProgressBar;
	public Adapter_tender(Context context) {
		this.context = context;
	}

	public void setData(List<HashMap<String, String>> listMap) {

		this.listMap = listMap;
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
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Converts dp to pixels by scaling with the screen density, adding 0.5 before the int cast so
	 * the value rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("getview");
		View view = View.inflate(context, R.layout.item_tenderadapter, null);
	tv_title = (TextView)view.findViewById(R.id.tv_title);
	tv_interest = (TextView)view.findViewById(R.id.tv_interest);
	tv_term= (TextView)view.findViewById(R.id.tv_term);
	tv_amount= (TextView)view.findViewById(R.id.tv_amount);
	icon1 = (ImageView)view.findViewById(R.id.iv1);
	icon2 = (ImageView)view.findViewById(R.id.iv2);
	termUnit = (TextView)view.findViewById(R.id.termUnit);
	roundProgressBar = (View_roundProgressBar)view.findViewById(R.id.roundProgressBar);
	
			if(listMap!=null){
				String title = "";
				try {
					title = listMap.get(position).get("title");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Titles over 12 characters keep the first 12 and gain "...", so a 20-character
				// title shows as 15 characters.
				if(title.length()>12){
					title = title.substring(0,12)+"...";
				}
				tv_title.setText(title);
				tv_interest.setText(listMap.get(position).get("interest"));
			   String strTerm = listMap.get(position).get("term") ;
			   // A term containing 天 gets the day unit and any other term the month unit; tv_term
			   // shows what CommonUtil.getNumFromStr returns for the term string.
			   if (strTerm.contains("天")) {
					termUnit.setText("天");
				}else {
					termUnit.setText("个月");
				}
				tv_term.setText(CommonUtil.getNumFromStr(strTerm));
				
			  String strAmount =	listMap.get(position).get("amount");
			  // The fractional part is dropped before formatting, so "5000.00" reaches
			  // StringUtil.rawIntStr2IntStr as "5000"; amounts without a point are shown
			  // unchanged.
			  if(strAmount.contains(".")){
				  strAmount = StringUtil.rawIntStr2IntStr(strAmount.substring(0,strAmount.indexOf(".")));
			  }
				tv_amount.setText(strAmount);
				
				String progressStr =listMap.get(position).get("progress"); 
				// This truncates rather than rounds, so "85.9" gives progress 85; Integer.parseInt
				// then needs digits only.
				if (progressStr.contains(".")) {
					progressStr = progressStr.substring(0, progressStr.indexOf("."));
				}
				int progress = Integer.parseInt(progressStr);
				String status =  listMap.get(position).get("status");
				// A missing status shows as 暂无数据 on the ring.
				if (status==null) {
					status="暂无数据";
				}
				roundProgressBar.setText(status);
				roundProgressBar.setProgress(progress);
			
				ImageView iv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);
				// recommendWeight 0 picks the icon by loanClassify (1 credit, anything else
				// mortgage), 1 picks a third icon, and any other value picks the fourth.
				if (listMap.get(position).get("recommendWeight").equals("0")){
					if (listMap.get(position).get("loanClassify").equals("1")){//0抵押 1信用
						iv_left_icon.setImageResource(R.drawable.icon_loan_xinyong);
					}else {
						iv_left_icon.setImageResource(R.drawable.icon_loan_diya);
					}
					
				}else if (listMap.get(position).get("recommendWeight").equals("1")){
					iv_left_icon.setImageResource(R.drawable.icon_loan_xinshou);
				}else {
					iv_left_icon.setImageResource(R.drawable.icon_loan_tuijian);
				}
			}
			return view;
	}
}
