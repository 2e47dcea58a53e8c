/*
 * Fills the profile fields from the application's cached user without a request. Phone, real name,
 * ID number and mail are shown blurred when present, and as 未绑定 or 未认证 when blank. The login name
 * and the pay account state and name are shown as stored.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.StringUtil;
import com.quavalor.p2papp.util.ZUtils;

/**
 * 个人资料: the logged-in user's profile, blurred as Activity_setting blurs it.
 */
public class Activity_personalData extends Activity_base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_personal_data);
		setTitleBack();
		setTitleText("个人资料");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		// The user is read once, here, so changes made while the screen is open appear only when
		// it is created again.
		UserP2P user = ZKBCApplication.getInstance().getP2pUser();
		((TextView) findViewById(R.id.tv_loginname)).setText("用户名：" + user.getLoginname());
		((TextView) findViewById(R.id.tv_phone)).setText("手机号码：" + (StringUtil.isBlank(user.getPhonenumber())
				? "未绑定" : StringUtil.blurPhoneNo(user.getPhonenumber())));
		((TextView) findViewById(R.id.tv_realname)).setText("真实姓名：" + (StringUtil.isBlank(user.getRealname())
				? "未认证" : ZUtils.transferStr4Blur(user.getRealname(), 1)));
		((TextView) findViewById(R.id.tv_idcard)).setText("身份证号：" + (StringUtil.isBlank(user.getIdcardnumber())
				? "未认证" : StringUtil.blurIdCardNo(user.getIdcardnumber())));
		((TextView) findViewById(R.id.tv_mail)).setText("邮箱：" + (StringUtil.isBlank(user.getEmail())
				? "未绑定" : StringUtil.blurMail(user.getEmail())));
		((TextView) findViewById(R.id.tv_payaccount)).setText("支付账户：" + user.getPayaccountstat()
				+ " " + user.getPayaccountname());
	}

	@Override
	protected void initListener() {
	}
}
