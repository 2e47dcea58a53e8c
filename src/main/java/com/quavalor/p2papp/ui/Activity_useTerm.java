package com.quavalor.p2papp.ui;

import android.os.Bundle;

import com.chuangyiyangguang.p2papp.R;

/**
 * 使用条款: a fixed text from the string resources (set in the layout).
 */
public class Activity_useTerm extends Activity_base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_use_term);
		setTitleBack();
		setTitleText("使用条款");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
	}
}
