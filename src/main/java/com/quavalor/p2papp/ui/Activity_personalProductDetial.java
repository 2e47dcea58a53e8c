/*
 * Shows one debt row, handed over whole as the serializable "debtMap" extra, so no request is
 * needed. Title, annual rate, remaining terms, transfer price and amount still to be collected
 * each go into a labelled text view.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;

import java.util.HashMap;

/**
 * 债权详情: shows the debt row passed as "debtMap".
 */
public class Activity_personalProductDetial extends Activity_base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_personal_product_detial);
		setTitleBack();
		setTitleText("债权详情");
		initView();
		initListener();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		// The unchecked cast requires the caller to pass a HashMap of strings with the keys read
		// below.
		HashMap<String, String> debtMap = (HashMap<String, String>) getIntent().getSerializableExtra("debtMap");
		((TextView) findViewById(R.id.tv_name)).setText(debtMap.get("title"));
		((TextView) findViewById(R.id.tv_rate)).setText("年化收益：" + debtMap.get("annualinterestrate") + "%");
		((TextView) findViewById(R.id.tv_left_term)).setText("剩余期数：" + debtMap.get("lefttermcount"));
		((TextView) findViewById(R.id.tv_price)).setText("转让价格：" + debtMap.get("soldprice") + "元");
		((TextView) findViewById(R.id.tv_collection)).setText("待收本息：" + debtMap.get("tobetotalcollection") + "元");
	}

	@Override
	protected void initListener() {
	}
}
