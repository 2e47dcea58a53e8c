/*
 * Displays the password-reset layout with fields for a new password and its confirmation; onCreate
 * sets the content view before initView looks the views up, and initListener then attaches the
 * complete-button handler, which shows a short completion toast.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.chuangyiyangguang.p2papp.R;

/**
 * 类描述：重置密码
 */
public class Activity_resetPassword extends Activity_base {
	private Button bt_complete;//完成
	private EditText et_newpw;//输入的新密码
	private EditText et_newpw_confirm;//确认新密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_reset_password);
		setTitleText("重置密码");
		setTitleBack();
		
		// initView must run before initListener, because the listener is attached to the button
		// that initView finds.
		initView();
		initListener();
	}
	@Override
	protected void initView() {
		bt_complete = (Button) findViewById(R.id.bt_complete);
		et_newpw = (EditText) findViewById(R.id.et_newpw);
		et_newpw_confirm = (EditText) findViewById(R.id.et_newpw_confirm);
	}

	@Override
	protected void initListener() {
		bt_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "密码设置完成了", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
