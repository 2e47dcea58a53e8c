/*
 * Second registration step, taking a phone number and SMS code along with a RegisterRequest passed
 * under the key "RegisterRequest". Text watchers on both fields keep the submit button disabled
 * until each has text. Submit checks for an 11-character number and a 6-character code and shows a
 * hint when either check fails. When the login screen it opens returns result 1002, this screen
 * passes 1002 back to its own caller and closes.
 */
package com.quavalor.p2papp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.util.DialogUtil;

import java.util.Timer;
import java.util.TimerTask;

import net.zkbc.p2p.fep.message.protocol.RegisterRequest;

public class Activity_registerNext extends Activity_base implements
		TextWatcher {
	private RegisterRequest mRegisterRequest;

	private Button btn_login;
	private EditText et_phone, et_vfcode;
	private Button btn_vfcode;
	private Button btn_submit;

	private Timer timer;
	private TimerTask timerTask;
	private Handler handler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_register_next);

		parentIntent();
		initView();
		initListener();
	}

	/**
	 * Leaves mRegisterRequest null when the intent carries no extras.
	 */
	public void parentIntent() {
		if ((getIntent() != null) && (getIntent().getExtras() != null)) {
			mRegisterRequest = (RegisterRequest) getIntent().getSerializableExtra("RegisterRequest");
		}
	}

	protected void initView() {
		setTitleText("注册");
		setTitleBack();

		// The title bar's menu button is reused here as a login button.
		btn_login = (Button) findViewById(R.id.btn_menu);
		btn_login.setText("登录");

		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_vfcode = (Button) findViewById(R.id.btn_vfcode);
		et_vfcode = (EditText) findViewById(R.id.et_vfcode);
			btn_submit = (Button) findViewById(R.id.btn_submit);
		et_phone.addTextChangedListener(this);
		et_vfcode.addTextChangedListener(this);
		// Runs once at setup, so the button starts disabled while both fields are empty.
		Enabledfalse();
	}

	protected void initListener() {

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_registerNext.this,
						Activity_login.class);
				startActivityForResult(intent, 1001);
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// A number of the wrong length is reported before the code is checked.
				if ((!(StringUtils.isBlank(et_phone.getText().toString())))
						&& (et_phone.getText().toString().length() == 11)) {
					if (!StringUtils
							.isBlank(et_vfcode.getText().toString())
							&& (et_vfcode.getText().toString().length() == 6)) {
					} else {
						DialogUtil.showHintDialog(Activity_registerNext.this,
								"请输入正确的验证码");
					}
				} else {
					DialogUtil.showHintDialog(Activity_registerNext.this,
							"请输入正确的手机号码");
				}
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1002 is forwarded with the extra registorLogin set to "000", and then this screen
		// closes. Any other result leaves it open.
		if (resultCode == 1002) {
			System.out.println("关闭第二步");
			Intent intent = new Intent();
			intent.putExtra("registorLogin", "000");
			setResult(1002, intent);
			finish();
		}

	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// 重置
		btn_submit.setBackgroundResource(R.drawable.dengdai);
		btn_submit.setEnabled(false);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Disabling and then enabling means the button ends enabled only when both fields hold
		// text.
		Enabledfalse();
		EnabledTrue();
	}

	@Override
	public void afterTextChanged(Editable s) {
		EnabledTrue();
	}

	private void EnabledTrue() {
		if ((StringUtils.isNotBlank(et_phone.getText().toString()))
				& (StringUtils.isNotBlank(et_vfcode.getText().toString()))
				) {
			btn_submit.setBackgroundResource(R.drawable.btn_bottom_selector);
			btn_submit.setEnabled(true);
		}
	}

	private void Enabledfalse() {
		if ((StringUtils.isBlank(et_phone.getText().toString()))
				|| (StringUtils.isBlank(et_vfcode.getText().toString()))
			) {
			btn_submit.setBackgroundResource(R.drawable.dengdai);
			btn_submit.setEnabled(false);
		}
	}
}
