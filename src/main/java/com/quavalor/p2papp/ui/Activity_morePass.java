/*
 * Shows the aty_more_pass layout and nothing else; onCreate runs initView and initListener, which
 * both have empty bodies.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;

import com.chuangyiyangguang.p2papp.R;

public class Activity_morePass extends Activity_base {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_more_pass);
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
