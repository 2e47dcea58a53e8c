/*
 * Shows the aty_more layout only; onCreate calls initView and initListener, whose bodies are
 * empty, and sets no title.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;

import com.chuangyiyangguang.p2papp.R;

public class Activity_more extends Activity_base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_more);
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
