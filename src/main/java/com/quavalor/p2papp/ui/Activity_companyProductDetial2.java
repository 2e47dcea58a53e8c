/*
 * Shows the detail screen for one loan listing and lets the user collect it or start an investment
 * in it. onCreate binds the views and requests the loan detail for the loanId extra; the success
 * callback stores the response in loanMap, which showDetailView, judge, startInvest and
 * afterTextChanged all read later. The invest button runs a chain of checks that ends in judge
 * before it opens the purchase screen with request code 1000. A one-second Timer, started in
 * onResume and cancelled in onPause, counts down to the end time that initLoanView sets, and a
 * main-thread Handler writes the text. onActivityResult handles results from the purchase, login
 * (101) and account-opening (3) screens.
 */
package com.quavalor.p2papp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_loanType;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.view.View_myCirclePbView;
import com.quavalor.p2papp.util.CommonUtil;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.SharedPreferenceUtil;
import com.quavalor.p2papp.util.ZUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.zkbc.p2p.fep.message.protocol.SearchLoanDetailRequest;
import net.zkbc.p2p.fep.message.protocol.SubmitAddCloselyRequest;

/**
 * 散标 详情
 *
 */
public class Activity_companyProductDetial2 extends Activity_base implements View.OnClickListener, TextWatcher{
	
	/*********** string ********************/
	String loanId ="";
	/**
	 * Filled from "borrowid" in the detail response; passed to both detail screens and compared
	 * with the logged-in user id so the user cannot invest in their own loan.
	 */
	String borrowId ="";  //发标人id。
	
	private ImageView iv_com;
	private ImageView iv_per;
	private LinearLayout ll_status; //底部投标状态
	
	private TextView tvTitle, tvProgress, tvTotalMoney, tvCanInvestMoney,
							tvTerm, tvPayType, tvEndTime, tvInstrest, tv_status, tv_time,et_pre_intrest; // 标题 ,进度,年化利率,总金额,可投金额,期限,还款方式
	private Button btn_investButton; //现在投资按钮
	private Button bt_collect; //现在收藏按钮
	private TableRow tRowUseRow;  //用途 区域
	private EditText etInvestAmount;  //投资金额 
	private TextView tv_loan_detail, tv_invest_history; //详情／投资记录
	private View_myCirclePbView mcpv;  //自定义圆形进度条
	private ProgressBar horizontal_pb;//底部进度条
	
	
	/** 投资金额 起投金额属性 json**/
	private String beginAmountStr;// 起投金额 
	private String increaseamountStr; //递增金额
	/**
	 * Parsed from "investcountnew" only when the response has that key and left at 0 otherwise;
	 * any value above 0 makes startInvest refuse with the newcomer-loan message.
	 */
	private int investcountnew;
	/*******************************Timer  倒计时*************************************/
	/**
	 * 每一秒发一个消息
	 */
	private Timer timer;
	/**
	 * 结束时间
	 */
	
	private long time; //毫秒数
	
	private LinearLayout ll_bottomContainer;

	
	/**
	 * Once set, later responses with an end time already in the past leave time unchanged, so a
	 * reload (such as after login) cannot move it; a future end time always overwrites time.
	 */
	private boolean hasTimeSet;
	
	
	/** 贷 回调请求码*/
	private static final int REQUEST_CODE_OPENCHARGE = 3;
	
	/***** HashMap  ******/
	private HashMap<String, String> loanMap;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_company_productdetial2);
		setTitleText("散标详情");
		setTitleBack();
		// Every request and every screen opened from here uses this loanId, so callers must put it
		// in the extras.
		loanId = getIntent().getExtras().getString("loanId");
		
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		tv_status = (TextView) findViewById(R.id.tv_invest_status);
		et_pre_intrest = (TextView) findViewById(R.id.et_pre_intrest); //预期收益
		horizontal_pb = (ProgressBar) findViewById(R.id.horizontal_pb);
		tv_time = (TextView) findViewById(R.id.fragment_home_time);
		btn_investButton = (Button) findViewById(R.id.btn_investnow);
		bt_collect = (Button) findViewById(R.id.bt_collect);
		btn_investButton.setOnClickListener(this);
		bt_collect.setOnClickListener(this);
		
		tRowUseRow = (TableRow) findViewById(R.id.tr_use);
		etInvestAmount = (EditText) findViewById(R.id.etInvestAmount);
		

		etInvestAmount.addTextChangedListener(this);
		tv_loan_detail = (TextView) findViewById(R.id.tv_loan_detail);
		ll_bottomContainer = (LinearLayout) findViewById(R.id.ll_bottomContainer);
		//投资 我的投资 穿入的聚会 true  首页时候 穿入的 false // showBorrowPersonInfo   true->借款人详情
		
		if(getIntent().getBooleanExtra("showBorrowPersonInfo", true)){
			tv_loan_detail.setVisibility(View.VISIBLE);
		}else{
			// Only an explicit false hides the invest button and bottom bar; a missing extra
			// defaults to true, which makes the detail link visible.
			btn_investButton.setVisibility(View.GONE);
			ll_bottomContainer.setVisibility(View.GONE);
		}
		tv_invest_history = (TextView) findViewById(R.id.tv_invest_history);
		tv_invest_history.setOnClickListener(this);
		tv_loan_detail.setOnClickListener(this); //跳转到借款人详情界面
		
	 	mcpv = (View_myCirclePbView) findViewById(R.id.mcpv);
		// Called last because the success callback writes into the views bound above.
		startRequestDetials(loanId);
		
		
	}
	
	/******************* 请求数据  ********************/
	private void startRequestDetials(String loanId) {
		DialogUtil.showLoading(this);
		// 请求参数
		SearchLoanDetailRequest sldr = new SearchLoanDetailRequest();
		sldr.setLoanid(loanId);
		// The session id is attached only for a logged-in user, so anonymous users still get the
		// detail; after login the request is repeated from onActivityResult.
		if(ZKBCApplication.getInstance().isHasLogin()){
			sldr.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		}
		
		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(getApplicationContext(),sldr,
				new RequestManagerZK.IResponseCallBack() {
					
					@Override
					public void onSuccess(Model_responseResult response) {
						// Kept in a field because clicks and text edits made after the response
						// arrives read this same map.
						loanMap = response.responseMap;

						DialogUtil.dismisLoading();
						borrowId = loanMap.get("borrowid"); //借款人id
						if (loanMap != null) {
							
							if(loanMap !=null && loanMap.containsKey("investcountnew")){
								investcountnew = Integer.parseInt(loanMap.get("investcountnew"));
								System.out.println("是不是新手=="+investcountnew);
							}
							showDetailView(loanMap);
							
						}	
					}
					
					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
					}
					
					@Override
					public void failure() {
						DialogUtil.dismisLoading();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_loan_detail: //借款人／借款 详情
			// The target depends on the label that showDetailView set from the loan type: "借款详情"
			// (company, type 2) opens the company detail, "借款人详情" (person, type 1) opens the
			// borrower detail, and any other text, such as before the response arrives, does
			// nothing.
			String text = tv_loan_detail.getText().toString();
			if(text.equals("借款详情")){
				Intent intent = new Intent(getApplicationContext(), Activity_comLoanDetail.class);
				intent.putExtra("loanId", loanId);
				intent.putExtra("borrowId", borrowId); //借款人id
				startActivity(intent);
			}else if(text.equals("借款人详情")){
				Intent intent = new Intent(getApplicationContext(), Activity_loanDetail.class);
				intent.putExtra("loanId", loanId);
				intent.putExtra("borrowId", borrowId); //借款人id
				startActivity(intent);
			}
			
			break;
		case R.id.tv_invest_history: //投资记录
			Intent intent =  new Intent(getApplicationContext(), Activity_investRecord.class);
			intent.putExtra("loanId", loanId);
			startActivity(intent);
			break;
		case R.id.btn_investnow: //现在投资
			startInvest();
			break;
		case R.id.bt_collect: //现在收藏
			if (ZKBCApplication.getInstance().isHasLogin()) {
				startHttpCollectRequest();
			} else {
				ZUtils.customToast(getApplicationContext(), "您尚未登录，请登录");
				// Login is started without a result code, so returning from it does not reload the
				// detail here, unlike the login started by startInvest.
				startActivity(new Intent(this, Activity_login.class));
			}
			
			break;
		default:
			break;
		}
		
	}
	
	public void startHttpCollectRequest() {
		DialogUtil.showLoading(this);
		
		SubmitAddCloselyRequest mRequest = new SubmitAddCloselyRequest();
		
		mRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
		mRequest.setLoanid(loanId);
		
		RequestManagerZK mManager = new RequestManagerZK();
		
		mManager.startHttpRequest(this, mRequest, new RequestManagerZK.IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// On failure the server's status message is shown; failure(), which gets no
				// response, only dismisses the loading dialog.
				Toast.makeText(getApplicationContext(), response.statusMessage, Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void failure() {
				DialogUtil.dismisLoading();
			}
		});
	}

	/**************  立即购买点击   *************/
	public void startInvest() {
		// Checks run in this order and the first failing one shows a toast and stops: login, blank
		// amount, more than 200000, newcomer loan, own loan, then judge. For example 250000 stops
		// at the maximum check and judge never runs.
		String amountStr = etInvestAmount.getText().toString().trim(); //投资金额
		UserP2P user = ZKBCApplication.getInstance().getP2pUser();

		if (user != null) {  //登录了
			if (StringUtils.isBlank(amountStr)) {
				ZUtils.customToast(this, "请输入投资金额");
			} else if (Double.parseDouble(amountStr) > 200000) { //投标金额
				ZUtils.customToast(this, "一次性最大投资额为20万元");
			} else if (investcountnew > 0) { //新手标
				ZUtils.customToast(this, "此标为新手标，您已投资过此类产品");
			} else if (StringUtils.isNotBlank(user.getUserid()) && user.getUserid().equals(borrowId)) {
				ZUtils.customToast(this, "不能投自己发布的标");
			} else if(judge()){ //可经投过
				
				// The payment channel constant picks the path; under "llzf" only real-name status
				// 0 (opens ID certification) and 2 (under review) give a message here.
				if (AppConstants.PAYTYPE.equals("llzf")) {
					// 连连支付：按实名认证状态提示
					Integer isrealname = Integer.valueOf(ZKBCApplication.getInstance().getP2pUser().getIsrealname());
					switch (isrealname) {
					case 0: // 未身份认证
						ZUtils.customToast(getContext(), "您还未完成认证,请您先到我的账户进行认证!");
						Intent intent = new Intent(this, Activity_iDCertify.class);
						startActivity(intent);
						break;
					case 2: // 审核中
						ZUtils.customToast(getContext(), "您的身份认证审核中,无法认购");
						break;
					default:
						break;
					}
				} else {
					UserP2P p2pUser = ZKBCApplication.getInstance().getP2pUser();
					String payaccountstat = p2pUser.getPayaccountstat();
					// The purchase screen opens only when the pay account state contains "已注册";
					// the whole loanMap and the typed amount go with it, and request 1000 is
					// handled in onActivityResult.
					if (payaccountstat.contains("已注册")) {
						Intent intent = new Intent(this, InvestRightNowActivity.class);
						intent.putExtra("loanMap_detial", loanMap);
						intent.putExtra("tvInvestAmount", amountStr);
						startActivityForResult(intent, 1000);
					}else{
						//未完成身份认证
						Toast.makeText(getApplicationContext(), "您还未完成认证,请您先到我的账户进行认证!", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		} else { //没有登录
			Toast.makeText(getApplicationContext(), "您尚未登录，请登录", Toast.LENGTH_SHORT).show();
			// Request code 101 makes a successful login reload the detail with the new session.
			startActivityForResult(new Intent(this, Activity_login.class), 101);
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the purchase screen: a successful purchase (RESULT_OK, or 200 from the hftx
		// payment step) closes this page and passes RESULT_OK on to the caller.
		if (requestCode == 1000) {
			if (resultCode == RESULT_OK || resultCode == 200) {
				setResult(RESULT_OK);
				finish();
			}
		}
		// Result 100 from request 3 marks the cached user as registered, so the next invest tap
		// passes the pay account check in startInvest.
		if (requestCode == REQUEST_CODE_OPENCHARGE) {
			if (resultCode == 100) {
				ZKBCApplication.getInstance().getP2pUser().setPayaccountstat("已注册");
				System.out.println("投资页中，开通第三方认证成功---");

			}
		}
		// Reloading after login refreshes loanMap and investcountnew for the logged-in session.
		if (resultCode == RESULT_OK && requestCode == 101) {
			// 重新登录成功后再次请求产品详情
			System.out.println("再次请求详情");
			startRequestDetials(loanId);
		}
	}
	
	/* 测试校验方法*/
	public boolean judge(){
		// Returns true only when every amount rule passes; any exception inside the try, such as
		// loanMap still being null, is caught and leaves the result false.
		boolean isLegalInputAmount = false;
		String money = etInvestAmount.getText().toString().trim();
		double i_money = CommonUtil.changeToDouble(money);
		HashMap<String, String> map = loanMap;
		// Limits come from subjectamount in loanMap and from the begin and increase strings that
		// showDetailView saved, so this depends on the detail response having been shown.
		try{
			
			/* 可投金额 */
			double i_subjectamount = CommonUtil.changeToDouble(map
					.get("subjectamount"));
			/* 起投金额 */
			double i_beginamount = CommonUtil.changeToDouble(beginAmountStr);
		
			/* 递增金额 */
			double i_increaseamount = CommonUtil
					.changeToDouble(increaseamountStr);

			/* 测试 验证*/
			if (i_money > i_subjectamount) { // 投资金额大于可投金额
				ZUtils.customToast(this, "投资金额不能大于可投金额，请重新输入");
			} else if (i_beginamount > i_subjectamount
					&& i_money != i_subjectamount) {
				// When the starting amount exceeds what is left, only the exact remaining amount
				// is accepted: with begin 1000 and 600 left, only 600 passes.
				ZUtils.customToast(this, "投资金额只能为" + map.get("subjectamount")
						+ "元");
			} else if (i_money < i_beginamount && i_beginamount <= i_subjectamount) { // 输入的投资金额小于起投金额
				ZUtils.customToast(this, "您输入的金额不能小于起投金额，请重新输入");
			} else if (i_money > i_beginamount && i_money != i_subjectamount
					&& (i_money - i_beginamount) % i_increaseamount != 0) { // 投资金额不等于可投金额时，投资金额必须为起投金额+递增金额整数倍
				// Example with begin 100, increase 50 and 5000 left: 150 passes ((150-100)%50 is
				// 0), 175 fails (remainder 25), 5000 passes as the full remaining amount, and 50
				// was already rejected as below the starting amount.
				ZUtils.customToast(this, "投资金额必须为递增金额整数倍");
			} else {
				isLegalInputAmount = true;
			}
			
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return isLegalInputAmount;
	}
	
	
	/*************************** 测试校验 end ************************/

	private void showDetailView(HashMap<String, String> map) {
		
		// initLoanView runs first so the countdown has its end time. Everything sits in one try,
		// so an exception stops all later assignments; for example a missing "type" or "status"
		// leaves the remaining labels unfilled.
		try {
			
			
			initLoanView(map);
			iv_com = (ImageView) findViewById(R.id.borrowdetail_com_icon);
			iv_per = (ImageView) findViewById(R.id.borrowdetail_per_icon);
		
			/* 判断借款人 or 企业 */
			String type = map.get("type");
			// Type "1" is a person and "2" a company; other values leave the icons and the link
			// label as the layout has them.
			if (type.equals("1")) {// 个人借款

				iv_com.setVisibility(View.INVISIBLE); 

				tv_loan_detail.setText("借款人详情");
			} else if (type.equals("2")) {// 企业借款
				tRowUseRow.setVisibility(View.INVISIBLE); 
				iv_per.setVisibility(View.INVISIBLE); // 个人借款人详情隐藏
				tv_loan_detail.setText("借款详情");
			}
			
			// The decimal part is cut before parsing, so "1200.50" becomes 1200 and "0.00" becomes
			// 0.
			String subjectAmount = CommonUtil.getNumFromStr(map.get("subjectamount"));
			if (subjectAmount.contains(".")) {
				subjectAmount = subjectAmount.substring(0, subjectAmount.indexOf("."));
			}
			// The bottom container is shown and the status row hidden only while the status is
			// "投标中" and at least 1 whole unit is left; otherwise both keep their layout
			// visibility.
			if (map.get("status").equals("投标中") && Integer.valueOf(subjectAmount)>0) {//subjectamount可投金额="0.00"
				ll_bottomContainer.setVisibility(View.VISIBLE);
				ll_status.setVisibility(View.GONE);
			}
			
			
			/*************************         赋值操作       **************************************/
			tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvProgress = (TextView) findViewById(R.id.tvProgress);

			tvInstrest = (TextView) findViewById(R.id.tvInstrest);
			tvTotalMoney = (TextView) findViewById(R.id.tvTotalMoney);
			tvCanInvestMoney = (TextView) findViewById(R.id.tvCanInvestMoney);
			tvTerm = (TextView) findViewById(R.id.tvTerm);
			tvPayType = (TextView) findViewById(R.id.tvPayType);
			tvEndTime = (TextView) findViewById(R.id.tvEndTime);
			
			String status = map.get("status");
			// Any status containing "满标" is shown as "已满标".
			if (status.contains("满标")) {
				status = "已满标";
			}
			tv_status.setText(status);
			tvTitle.setText(map.get("title") == null ? "" : map.get("title"));
			tvInstrest.setText(map.get("interest"));
			tvTotalMoney.setText(map.get("amount"));
			tvCanInvestMoney.setText(map.get("subjectamount"));
			String strTerm = map.get("term");
			tvTerm.setText(strTerm);
			tvPayType.setText(map.get("repaytype"));
			// 用途id 回显
			String id = map.get("use");
			// The loan-use types are read from shared preferences under "loanType"; each entry
			// whose id matches writes its name into tvEndTime, so the last match wins.
			ArrayList<Model_loanType> loanTypeMaps = (ArrayList<Model_loanType>) SharedPreferenceUtil
					.readObject(this, "loanType");
			for (Model_loanType model : loanTypeMaps) {
				if (model.getId().equals(id)) {
					tvEndTime.setText(model.getType());
				}
			}

			
			// 起投金额 
			beginAmountStr = map.get("beginamount");
			// 递增金额
			increaseamountStr = map.get("increaseamount");
			// The two strings stored above are the limits judge enforces later; the hint shows
			// them to the user.
			etInvestAmount.setHint("起投" + beginAmountStr + "元,递增"
					+ increaseamountStr + "元");
	
			
			//2. 设置进度条
			String pbstr = map.get("progress");
			// Progress is applied only when the value has a decimal point: "45.678" sets the label
			// from getTwoPoint and the circle to 45, while a value like "100" leaves both
			// untouched.
			if(pbstr!=null && pbstr.contains("."))
			{
				tvProgress.setText(CommonUtil.getTwoPoint(pbstr)+"%");
				pbstr = pbstr.substring(0, pbstr.indexOf("."));
				mcpv.postSetProgress(Integer.parseInt(pbstr));
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {

	}
	
	
	
	/**********  倒计时  ***************/
	
	@SuppressLint("HandlerLeak")
	private Handler timeHandler = new Handler() {
		// Created on the activity's main thread, so the timer thread's messages are delivered
		// here, where the label can be changed.
		public void handleMessage(Message msg) {
			String content = (String) msg.obj;
			tv_time.setText(content);
			
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the Timer's thread and hands the text to timeHandler rather than touching the
		// view. For example 3725 seconds left gives 1小时2分5秒. Before the response sets time it is
		// 0, so the negative difference is clamped and the label shows 0小时0分0秒.
		TimerTask task = new TimerTask() {

			public void run() {
				int leftTime = (int) ((time - System.currentTimeMillis()) / 1000);
				if (leftTime < 0) {
					leftTime = 0;
				}
				int hourTime = leftTime / 3600;
				int minTime = (leftTime % 3600) / 60;
				// Taking % 3600 and then % 60 gives the same result as leftTime % 60.
				int secondTime = leftTime % 3600 % 60;
				// 构建消息
				Message message = timeHandler.obtainMessage();
				message.obj = hourTime + "小时" + minTime + "分" + secondTime + "秒后截止";
				message.sendToTarget();

			}

		};
		// Passing true makes the timer a daemon, so its thread does not keep the process alive.
		timer = new Timer(true);
		// 立即开始，每隔1秒钟执行一次
		timer.schedule(task, 0, 1000);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume starts a new timer each time.
		timer.cancel();
	}
	
	
	private void initLoanView(HashMap<String, String> map) {

		String endtime = map.get("endtime");
		if (StringUtils.isNotBlank(endtime)) {
			// Parsed with the device's default time zone; a blank endtime leaves time unchanged.
			long tempTime = getMills(endtime,
					"yyyy-MM-dd HH:mm:ss");
			if (tempTime <= System.currentTimeMillis()) {
				if (!hasTimeSet) {
					hasTimeSet = true;
					time = tempTime; // 核心时间获取
				}
			} else {
				time = tempTime;
			}
		}

	}
	
	/**
	 * 字符串的日期格式的计算 date:"2014-08-27 17:12:12"
	 */
	public static long getMills(String str, String format) {
		// Parsing uses the default locale and time zone, so the same string can give different
		// millisecond values on devices set to different zones.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.getTimeInMillis();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit. A blank amount or a loanMap that has not arrived yet shows
		// "0.00元", and an exception during the calculation also leaves the 0.00 default.
		String sAmount = etInvestAmount.getText().toString();	//投资金额
		String intrestLast = "0.00"; //利息初始值
		if(StringUtils.isNotBlank(sAmount) && loanMap != null){
			try {
				intrestLast = ZUtils.countWithInvestmentDetail(sAmount, "", loanMap.get("interest"), loanMap.get("term"), loanMap.get("repaytype"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		
		et_pre_intrest.setText(intrestLast+"元");
	}
	
	
	
	
}
