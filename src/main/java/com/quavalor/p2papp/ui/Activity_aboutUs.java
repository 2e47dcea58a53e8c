/*
 * Shows the static About Us page. Beyond the title bar it needs no view lookups or listeners, so
 * both hooks are empty.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;

import com.chuangyiyangguang.p2papp.R;

/**
 * 关于我们: a fixed text from the string resources (set in the layout).
 */
public class Activity_aboutUs extends Activity_base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_about_us);
		setTitleBack();
		setTitleText("关于我们");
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
