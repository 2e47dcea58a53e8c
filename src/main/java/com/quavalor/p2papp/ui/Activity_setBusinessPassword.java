/*
 * Shows the trade-password screen with its title and back button; initView and initListener are
 * empty, so no handlers are set here.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;

import com.chuangyiyangguang.p2papp.R;

/**
 * 类描述：设置交易密码
 */
public class Activity_setBusinessPassword extends Activity_base{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_set_bus_pw);
		setTitleText("交易密码");
		setTitleBack();
		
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
