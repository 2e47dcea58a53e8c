/*
 * Shows the account settings screen with the current user's masked phone, email, identity and bank
 * card details, plus rows that open certification, password, gesture and card-binding screens.
 * onCreate finds the views and fills them once through init. Each onResume asks
 * CommonUtil.refreshAccount to reload the account and fills the views again on success. The fill
 * logic reads the user held by ZKBCApplication, and onClick uses the email and phone cached there
 * to decide whether a certify screen opens. AppConstants.PAYTYPE, "llzf" or "hftx", selects the
 * card-binding path and the card fields shown.
 */
package com.quavalor.p2papp.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.chuangyiyangguang.p2papp.R;
import com.huifupay.huifu_ServiceUrl;
import com.lianlianpay.llzf_Activity_addBandCard;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.service.ConfigService;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.CommonUtil;
import com.quavalor.p2papp.util.StringUtil;
import com.quavalor.p2papp.util.ZUtils;

/**
 * 类描述：账户设置
 */
public class Activity_setting extends Activity_base implements View.OnClickListener {

	private Button btn_back;
	private LinearLayout ll_safeset_gesturepwd;// 安全设置的手势密码布局
	/**
	 * 安全设置的手机认证布局
	 */
	private RelativeLayout rl_safeset_mobilecertify;
	/**
	 * 安全设置的邮箱绑定布局
	 */
	private RelativeLayout rl_safeset_mailbond;
	private LinearLayout ll_safeset_loginpwd;// 安全设置的登录密码布局
	private LinearLayout ll_safeset_tradePwd;// 安全设置的交易密码布局
	private TextView tv_title;// 标题title
	private LinearLayout ll_set_gesture;
	private boolean isGestureSet = false;
	private RelativeLayout rlMyBankCard;
	private TextView tv_business_password_set;
	private TextView tv_mobile_certificate;
	private TextView tv_ishas_register;
	private TextView tv_mail_bind;
	private LinearLayout ll_mobile_certificate;
	private LinearLayout ll_mail_bind;
	private LinearLayout ll_login_password_reset;
	private TextView tv_phone_number;
	private TextView tv_mail_number;
	private TextView tv_has_identify_tel;
	private LinearLayout ll_telephone_number;
	private TextView tv_mail_hasbind;
	private LinearLayout ll_mail_number;
	private View view_2;
	private TextView tv_payment_name;// 支付方式名称
	private TextView tv_identity_certificate;// 身份认证
	private TextView tv_identity_certificate_realname;// 已认证身份真实姓名
	/**
	 * idcardnumber, email and phonenumber are reloaded by each initData call; a blank value means
	 * the item is not yet certified or bound.
	 */
	private String idcardnumber;// 用身份证号码来判断是否已经验证
	private String email;// 用邮箱来判断是否已认证
	private String phonenumber;// 用手机号码来判断是否已认证
	/**
	 * Request codes 0, 1, 2 and 4 are distinct, so results from each launched screen can be told
	 * apart.
	 */
	private int REQUEST_CODE_MAIL = 1;// 邮箱绑定请求码
	private int REQUEST_CODE_PHONE = 0;// 手机认证请求码
	private static final int REQUEST_CODE_LLZFADDBANKCARD = 4;// 连连支付绑卡
	private LinearLayout ll_safeset_personcertify;// 身份认证
	private TextView tv_bank_bind;
	boolean hasSetPersonCertify;// 是否设置身份认证
	boolean hasSetMailBind;
	boolean hasSetMobileCertify;
	boolean hasSetHuanxunPay;
	boolean hasSetLoginPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_set);
		setTitleText("账户设置");
		setTitleBack();
		init();
		initListener();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from any screen started here calls onResume, so the account is reloaded and,
		// when the refresh succeeds, initData redraws the details, even for results that
		// onActivityResult does not handle, such as the code-4 card binding.
		CommonUtil.refreshAccount(this, new CommonUtil.RefreshSuccess() {
			@Override
			public void onSuccess() {
				initData();	
			}
		});
	}

	private void init() {
		ll_safeset_gesturepwd = (LinearLayout) findViewById(R.id.ll_safeset_gesturepwd);
		ll_safeset_gesturepwd.setOnClickListener(this);
		rl_safeset_mobilecertify = (RelativeLayout) findViewById(R.id.rl_safeset_mobilecertify);
		ll_safeset_personcertify = (LinearLayout) findViewById(R.id.ll_safeset_personcertify);
		rl_safeset_mailbond = (RelativeLayout) findViewById(R.id.rl_safeset_mailbond);
		ll_safeset_loginpwd = (LinearLayout) findViewById(R.id.ll_safeset_loginpwd);
		rl_safeset_mobilecertify.setOnClickListener(this);
		ll_safeset_personcertify.setOnClickListener(this);
		rl_safeset_mailbond.setOnClickListener(this);
		ll_safeset_loginpwd.setOnClickListener(this);
		ll_set_gesture = (LinearLayout) findViewById(R.id.ll_set_gesture);
		tv_mobile_certificate = (TextView) findViewById(R.id.tv_mobile_certificate);
		ll_mobile_certificate = (LinearLayout) findViewById(R.id.ll_mobile_certificate);
		tv_identity_certificate = (TextView) findViewById(R.id.tv_identity_certificate);
		
		tv_ishas_register = (TextView) findViewById(R.id.tv_ishas_register);
		tv_mail_bind = (TextView) findViewById(R.id.tv_mail_bind);
		ll_mail_bind = (LinearLayout) findViewById(R.id.ll_mail_bind);
		ll_safeset_tradePwd = (LinearLayout) findViewById(R.id.ll_safeset_tradePwd);
		// With PAYTYPE "hftx" the trade-password row is made INVISIBLE, which hides it but keeps
		// its space in the layout.
		if(AppConstants.PAYTYPE.equals("hftx")){
			ll_safeset_tradePwd.setVisibility(View.INVISIBLE);
		}
		ll_safeset_tradePwd.setOnClickListener(this);
		ll_login_password_reset = (LinearLayout) findViewById(R.id.ll_login_password_reset);
		
		ll_mail_number = (LinearLayout) findViewById(R.id.ll_mail_number);
		view_2 = findViewById(R.id.view_2);
		tv_mail_hasbind = (TextView) findViewById(R.id.tv_mail_hasbind);
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		tv_mail_number = (TextView) findViewById(R.id.tv_mail_number);
		tv_payment_name = (TextView) findViewById(R.id.tv_payment_name);
		tv_has_identify_tel = (TextView) findViewById(R.id.tv_has_identify_tel);
		ll_telephone_number = (LinearLayout) findViewById(R.id.ll_telephone_number);
		tv_identity_certificate_realname = (TextView) findViewById(R.id.tv_identity_certificate_realname);

		UserP2P user = ZKBCApplication.getInstance().getP2pUser();
		SharedPreferences prefs = getSharedPreferences("saved_PWD",
				Context.MODE_PRIVATE);
		// The gesture pattern is looked up under login name, a comma, then login password, so
		// login "u1" with password "pw1" reads key "u1,pw1"; any stored value marks a gesture as
		// set.
		String lockPattern = prefs.getString(user.getLoginname() + "," + user.getLoginPwd(), null);
		if (lockPattern != null) {
			isGestureSet = true;
		} else {
			isGestureSet = false;
		}
		// initData runs here only after every view it writes to has been found above.
		initData();

	}

	
	private void initData() {
		// initView runs on every fill so the bank card rows follow the current user and PAYTYPE;
		// it also registers the bank card click listener again.
		initView();
		UserP2P userp2p = ZKBCApplication.getInstance().getP2pUser();
		idcardnumber = userp2p.getIdcardnumber();
		email = userp2p.getEmail();
		phonenumber = userp2p.getPhonenumber();
		
		// The phone and mail texts first get their default and are then overwritten with the
		// masked value when one exists, so a refresh that clears a value shows the default again.
		tv_mobile_certificate.setText("立即认证");
		if(StringUtils.isNotBlank(phonenumber)){
			tv_mobile_certificate.setText(StringUtil.blurPhoneNo(phonenumber));
		}
		
		if(StringUtils.isNotBlank(idcardnumber)){
			tv_identity_certificate.setText(StringUtil.blurIdCardNo(idcardnumber));
			tv_identity_certificate_realname.setText(ZUtils.transferStr4Blur(userp2p.getRealname(), 1));
		}else{			
			// With no ID card number, status "2" shows the pending text; any other status leaves
			// the identity text as it was.
			if(userp2p.getIsrealname().equals("2")){
				tv_identity_certificate.setText("审核中");
			}
		}
		tv_mail_bind.setText("立即绑定");
		if(StringUtils.isNotBlank(email)){
			tv_mail_bind.setText(StringUtil.blurMail(email));
		}
		
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		/**
		 * 安全设置中的个人认证布局
		 */
		case R.id.ll_safeset_personcertify:
			// The real-name status string is parsed as an integer: 0 opens identity certification,
			// 2 shows the pending toast, and any other value, such as 1, does nothing.
			Integer isrealname = Integer.valueOf(ZKBCApplication.getInstance().getP2pUser().getIsrealname());
			switch (isrealname) {
			case 0:
				startActivity(new Intent(this,Activity_iDCertify.class));
				break;
			case 2:
				ZUtils.customToast(getContext(), "您的身份认证审核中");
				break;
			}
			break;
		case R.id.rlMyBankCard:
			// The two PAYTYPE checks are separate ifs, but one constant can equal only one of the
			// strings, so at most one binding path runs.
			if(AppConstants.PAYTYPE.equals("llzf")){
				// 连连支付绑卡

				Integer realnameState = Integer.valueOf(ZKBCApplication.getInstance().getP2pUser().getIsrealname());
				switch (realnameState) {
				case 0:
					ZUtils.customToast(getContext(), "您还未身份认证，请先进行身份认证");
					break;
				case 1:
					// Status 1 with no card number opens the add-card screen directly; with a card
					// already bound the user must confirm replacement first, and the negative
					// button just closes the dialog.
					if (StringUtil.isBlank(ZKBCApplication.getInstance().getP2pUser().getCardno())) {
						startActivityForResult(new Intent(getContext(),
								llzf_Activity_addBandCard.class),
								REQUEST_CODE_LLZFADDBANKCARD);
					} else {
						new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("是否修改您已经绑定提现的银行卡").setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivityForResult(new Intent(getContext(),
										llzf_Activity_addBandCard.class),
										REQUEST_CODE_LLZFADDBANKCARD);
							}
						}).setNegativeButton("否",null).show();
					}
					break;
				case 2:
					ZUtils.customToast(getContext(), "您的身份认证还未通过审核,无法绑卡");
					break;
				}	
			}
			if(AppConstants.PAYTYPE.equals("hftx")){
				// Under "hftx" the web binding opens only while no bank id is stored; with a bank
				// id present the click does nothing.
				if(!StringUtil.isNotBlank(ZKBCApplication.getInstance().getP2pUser().getBankid())){
					hftxBindCard();
				}
			}
			
			break;
		
		case R.id.rl_safeset_mailbond:
			// The mail and phone screens open only while the value is blank; certifyFlag is 1 for
			// the mail row and 0 for the phone row, the same values as their request codes.
			if(StringUtils.isBlank(email)){
				Intent mailIntent = new Intent(this, Activity_mailAndPhoneCertify.class);
				mailIntent.putExtra("certifyFlag", 1);
				startActivityForResult(mailIntent, REQUEST_CODE_MAIL);
			}
			break;
		case R.id.rl_safeset_mobilecertify:
			if(StringUtils.isBlank(phonenumber)){
				Intent phoneIntent = new Intent(this, Activity_mailAndPhoneCertify.class);
				phoneIntent.putExtra("certifyFlag", 0);
				startActivityForResult(phoneIntent, REQUEST_CODE_PHONE);	
			}
			break;
		
		case R.id.ll_safeset_loginpwd:
			intent.setClass(getApplicationContext(), Activity_resetPassword2.class);
			startActivity(intent);
			break;
		case R.id.ll_safeset_gesturepwd:
			Intent gestureIntent = new Intent(getApplicationContext(),
					SetGestureLockActivity.class);
			// The reset-gesture flag is stored before SetGestureLockActivity starts, so it is
			// already set when that screen opens.
			ConfigService.setFromReSetGesture(this, true);
			startActivity(gestureIntent);
			break;
		case R.id.ll_safeset_tradePwd:
			startActivity(new Intent(this, Activity_setBusinessPassword.class));
			break;

		}
	}
	private static final int REQUEST_CODE_BIND = 2;
	public void hftxBindCard(){
		// The session id is appended as sessionId=<id> directly after BINDBANKCARD, with no
		// separator added here; the web screen is then started for a result with request code 2.
		String url = huifu_ServiceUrl.BINDBANKCARD+"sessionId="+ZKBCApplication.getInstance().getP2pUser().sessionId;
		Intent intent = new Intent(getContext(),ThirdWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("titleName", "绑定提现银行卡");
		startActivityForResult(intent,REQUEST_CODE_BIND);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Phone and mail results redraw from the user already held in memory, and only when the
		// result is RESULT_OK.
		if(requestCode == REQUEST_CODE_PHONE || requestCode==REQUEST_CODE_MAIL){
			if (resultCode == RESULT_OK) {
				initData();
			}
		}
		if(requestCode==REQUEST_CODE_BIND){
			switch (resultCode) {
			case RESULT_OK:
				// The status is compared as "1".equals(status), so a missing status skips the
				// success branch; on "1" the in-memory user's bankstat is set to "1".
				String status = data.getExtras().getString("status");
				if("1".equals(status)){
					 Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_LONG).show();
					 ZKBCApplication.getInstance().getP2pUser().setBankstat("1");
				}
				break;
			}
		}
	}

	/**
	 * 返回手机号码布局的实际高度。
	 * 
	 * @return 布局的实际高度。
	 */
	@SuppressLint("NewApi")
	private int tel_contentMeasureHeight() {
		// Keeps the row's current measured width exact, switches its height to WRAP_CONTENT and
		// measures with a 1000-pixel ceiling; for example, a 720-wide row whose content needs 1200
		// reports 1000. The layout params height stays WRAP_CONTENT after the call.
		int width = ll_telephone_number.getMeasuredWidth();
		ll_telephone_number.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
		ll_telephone_number.measure(widthMeasureSpec, heightMeasureSpec);
		return ll_telephone_number.getMeasuredHeight();
	}

	@Override
	protected void initView() {
		LinearLayout llBankCardInfo = (LinearLayout) findViewById(R.id.llBankCardInfo);
		TextView tvBindBankCardNow = (TextView) findViewById(R.id.tvBindBankCardNow);
		rlMyBankCard = (RelativeLayout) findViewById(R.id.rlMyBankCard);
		rlMyBankCard.setOnClickListener(this);
		
		UserP2P userp2p = ZKBCApplication.getInstance().getP2pUser();
		// A bound card is detected by bank name under "llzf" and by bank id under "hftx", where
		// the bank id also fills the name text; the card number is masked in both cases.
		if (AppConstants.PAYTYPE.equals("llzf")) {
			if (StringUtil.isNotBlank(userp2p.getAccountbankname())) {
				llBankCardInfo.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the bind-now text's space in the layout while the card info is
				// shown.
				tvBindBankCardNow.setVisibility(View.INVISIBLE);
				((TextView) findViewById(R.id.tvBankCardName)).setText(userp2p.getAccountbankname());
				((TextView) findViewById(R.id.tvBankCardNo)).setText(StringUtil.blurBankCardNo(userp2p.getCardno()));
			}
		}else if(AppConstants.PAYTYPE.equals("hftx")){
			if(StringUtil.isNotBlank(userp2p.getBankid())){
				llBankCardInfo.setVisibility(View.VISIBLE);
				tvBindBankCardNow.setVisibility(View.INVISIBLE);
				((TextView) findViewById(R.id.tvBankCardName)).setText(userp2p.getBankid());
				((TextView) findViewById(R.id.tvBankCardNo)).setText(StringUtil.blurBankCardNo(userp2p.getCardno()));
			}
		}
	}

	@Override
	protected void initListener() {
		
	}
}
