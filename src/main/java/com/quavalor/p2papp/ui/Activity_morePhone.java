/*
 * Shows the aty_phone layout only; onCreate calls initView and initListener, whose bodies are
 * empty, and sets no title.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;

import com.chuangyiyangguang.p2papp.R;

public class Activity_morePhone extends Activity_base {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_phone);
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
