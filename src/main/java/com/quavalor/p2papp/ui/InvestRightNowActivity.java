/*
 * Confirmation screen for investing a fixed amount in one loan. The loan's fields arrive as a map
 * in the launching intent, and the amount arrives as a string extra. The screen first fetches the
 * red packets usable for that amount and, once those return, the account balance. The packet list
 * feeds a spinner whose choice sets cuoponId and the amount label. The confirm button checks the
 * amount against balance, remaining loan amount, minimum and step, plus the agreement tick, then
 * submits directly or opens InvestOperationActivity as AppConstants.PAYTYPE decides, passing that
 * screen's result back through setResult.
 */
package com.quavalor.p2papp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.control.http.RequestManagerZK.IResponseCallBack;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.CommonUtil;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.PayUtil;
import com.quavalor.p2papp.util.ZUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zkbc.p2p.fep.message.protocol.SearchInvestRedMoneyListRequest;
import net.zkbc.p2p.fep.message.protocol.SubmitInvestRequest;

//确认投资信息页面
public class InvestRightNowActivity extends Activity_base{
	List<HashMap<String, String>> listMap = null;
	BigDecimal realMoney;
	BigDecimal chooseMoney;
	
	private HashMap<String, String> loanMap;
	private UserP2P investUser;
	private String subjectamount;
	private String beginamount;
	String[] redPacketNames={"不使用红包"};
	private PopupWindow popupWindow;
	private PopupWindow popupWindow1;
	private TextView btn_ok;
	Spinner sp2;
	/**
	 * Id of the chosen red packet, empty when none is chosen; it is sent as the red-money id or
	 * stored as "couponsId".
	 */
	String cuoponId="";
	
	String couponsJxId="";
	private Button btn_checkButton;
	private TextView tv_protocol;
	private TextView tvInvestAmount;
	private TextView tv_realMoney;
	private TextView tv_term;
	private TextView tv_invest_remain;
	private String increaseamount;
	/**
	 * Usable balance, 0 until the balance request returns, so a confirm before then fails the
	 * balance check for any positive amount.
	 */
	private double i_balamount;
	private int amount;
	private TextView tvInstrest;
	String TYPE="0";
	TextView tv_protocol_privacy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_invest_rightnow);
		Bundle bundle = getIntent().getExtras();

		loanMap = (HashMap<String, String>) bundle.get("loanMap_detial");
		
		//请求红包列表
		requestInvestRedBasList();
		
		investUser = ZKBCApplication.getInstance().getP2pUser();
		listMap = new ArrayList<HashMap<String, String>>();
		listMap1 = new ArrayList<HashMap<String, String>>();
		chooseMoney = new BigDecimal(0);
		realMoney = new BigDecimal(0);
		// initView must run after requestInvestRedBasList, because that method parses amount,
		// which initView writes into both amount labels.
		initView();
		initListener();
	}
	
	List<HashMap<String, String>> mapsList;
	private void requestInvestRedBasList(){
		SearchInvestRedMoneyListRequest request=new SearchInvestRedMoneyListRequest();
		
		
		// amount is the whole-yuan sum from the previous screen's "tvInvestAmount" extra;
		// Integer.valueOf needs a plain integer string, so "1000" works while "1000.5" throws
		// NumberFormatException.
		amount=Integer.valueOf(getIntent().getStringExtra("tvInvestAmount"));
		
		
		
		
		request.setAmount(amount+"");
		request.setSearchtype("20");
		request.setType("0");
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
		
		// The loading dialog is dismissed in onSuccess, which both failure paths also reach.
		DialogUtil.showLoading(InvestRightNowActivity.this);
		RequestManagerZK manager=new RequestManagerZK();
		manager.setListFlag("investRedMoneyList");
		manager.startHttpRequest(InvestRightNowActivity.this, request,new IResponseCallBack() {
			
			public void onSuccess(Model_responseResult result) {
				DialogUtil.dismisLoading();
				// mapsList is kept as a field because the spinner listener indexes into it by the
				// selected position.
				mapsList=result.responseListMap;
				if(mapsList!=null&&mapsList.size()>0){
				
					ArrayList<String> arrayList=new ArrayList<String>();
					
					for(HashMap<String, String> map:mapsList){
						arrayList.add(map.get("userange"));
					}
					// Slot 0 is the "no red packet" choice, so spinner position p maps to mapsList
					// entry p-1. With no packets, redPacketNames keeps its one-entry default.
					arrayList.add(0, "不使用红包");
					redPacketNames=arrayList.toArray(new String[arrayList.size()]);
				}
				// The spinner and the btn_ok listener are only set up here, once the packet list
				// has come or failed. Until then the confirm button does nothing.
				initPopuWindow();
				//获取可用余额
				PayUtil.getAccountAmount(InvestRightNowActivity.this, new IResponseCallBack() {
					
					@Override
					public void onSuccess(Model_responseResult result) {
						DialogUtil.dismisLoading();
						String data=result.responseMap.get("balamount");
						// Thousands separators are removed before getTwoPoint and changeToDouble,
						// so a balance like "1,234.50" parses as 1234.5.
						i_balamount=CommonUtil.changeToDouble(CommonUtil.getTwoPoint(data.replace(",", "")));
					}
					
					@Override
					public void onFailure(Model_responseResult result) {
					
					}

					@Override
					public void failure() {
						
					}
				});
			}
			
		
			public void onFailure(Model_responseResult result) {
				// Without a packet list the page goes on with none.
				onSuccess(new Model_responseResult());
			}
			
			@Override
			public void failure() {
				onSuccess(new Model_responseResult());
			}
		});
	}

	protected void initView() {
		setTitleText("确认投标信息");
		setTitleBack();
		sp2=(Spinner) findViewById(R.id.sp2);
		btn_checkButton = (Button) findViewById(R.id.cb);
		// Tag 1 means the agreement is accepted and 0 means it is not; the tick starts accepted,
		// each click flips both the tag and the drawable, and btn_ok refuses to go on while the
		// tag is 0.
		btn_checkButton.setTag(1);
		btn_checkButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((Integer)v.getTag()==0) {
					v.setBackgroundResource(R.drawable.btn_checked);
					v.setTag(1);
				} else {
					v.setBackgroundResource(R.drawable.btn_unchecked);
					v.setTag(0);
				}
			} 
		});

		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		tv_protocol_privacy=(TextView)findViewById(R.id.tv_protocol_privacy);
		tv_protocol.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvestRightNowActivity.this, Activity_useTerm.class);
				startActivity(intent);
			}
		});
		
		tv_protocol_privacy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvestRightNowActivity.this,
						Activity_privacyTerm.class);
				startActivity(intent);
			}
		});
		TextView tvBorrowAmount = (TextView) findViewById(R.id.tvBorrowAmount);
		tvBorrowAmount.setText(loanMap.get("amount"));
		TextView tvPayType = (TextView) findViewById(R.id.tvPayType);
		tvPayType.setText(loanMap.get("repaytype"));
		TextView tvGuaranteeRange = (TextView) findViewById(R.id.tvGuaranteeRange);
		tvGuaranteeRange.setText(loanMap.get("safetype"));
		TextView tvLeftAmount = (TextView) findViewById(R.id.tvLeftAmount);
		tvLeftAmount.setText(loanMap.get("subjectamount"));
		
		tvInvestAmount = (TextView) findViewById(R.id.tvInvestAmount);
		tvInvestAmount.setText(amount+"元");
		
		tv_realMoney=(TextView) findViewById(R.id.tv_realMoney);
		tv_realMoney.setText(amount+"");
		

		tvInstrest = (TextView) findViewById(R.id.tvInstrest);
		
		
		

		btn_ok = (TextView) findViewById(R.id.btn_ok);
		
		
		tv_term = (TextView) findViewById(R.id.tv_term);
		tvInstrest.setText(loanMap.get("interest")+"%");
		subjectamount=loanMap.get("subjectamount");
		// The remaining amount is reduced to a two-decimal number string so the confirm check can
		// parse it with changeToDouble; the exact text "0.00元" maps straight to "0.00".
		subjectamount="0.00元".equals(subjectamount)?"0.00":CommonUtil.getTwoPoint(CommonUtil.getNumFromStr(subjectamount));
		tv_term.setText(loanMap.get("term"));
		
		// beginamount and increaseamount stay raw strings here and are parsed again on each
		// confirm.
		beginamount=loanMap.get("beginamount");
		increaseamount=loanMap.get("increaseamount");
		
	}

	protected void initListener() {

	}

	
	List<HashMap<String, String>> listMap1 ;

	
	private void initPopuWindow() {
		
		
		// redPacketNames is never null here, since it starts with the single "no packet" entry and
		// is only replaced by a built array.
		if(redPacketNames!=null){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.spinner, redPacketNames);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			sp2.setAdapter(adapter);
			sp2.setOnItemSelectedListener(new OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView parent, View view, int position,
						long id) {
					//这里设置spnner选中后要做的任务
					if(position>0){
						// The chosen packet's id goes into cuoponId; the label text then depends
						// on whether the packet's "userange" names a voucher, trial money or
						// neither.
						cuoponId=mapsList.get(position-1).get("id");
						String amount_redbag=mapsList.get(position-1).get("amount");
						if(mapsList.get(position-1).get("userange").contains("代金券")){
							// The refund shown for a voucher is the digits before the first ".",
							// so an amount of "50.00" displays 50.
							int redBagAmount=Integer.valueOf(amount_redbag.substring(0, amount_redbag.indexOf(".")));
							tv_realMoney.setText(amount+"元，"+redBagAmount+"元投资成功后返还");
						}else if(mapsList.get(position-1).get("userange").contains("体验金")){
							tv_realMoney.setText(amount+"元，体验金只产生收益");
						}else {
							tv_realMoney.setText(amount+"元");
						}
					}else{
						// Choosing the first entry clears cuoponId, so no packet is sent with the
						// investment.
						tv_realMoney.setText(amount+"元");
						cuoponId="";
					}
				}
				@Override
				public void onNothingSelected(AdapterView parent) {
					
				}
			});
			btn_ok.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					
					String money=tvInvestAmount.getText().toString().trim();
					
					double i_money=CommonUtil.changeToDouble(money);
					
					// The balance check uses amount itself, while i_money, used by the later
					// checks, is parsed from the label text.
					double i_realMoney=amount;
					
					double i_subjectamount=CommonUtil.changeToDouble(subjectamount);
					
					double i_beginamount=CommonUtil.changeToDouble(beginamount);
					
					double i_increaseamount=CommonUtil.changeToDouble(increaseamount);
					
				    
				
					// The branches run in order and only the first match acts; each of the first
					// five shows a toast and closes the screen. Trace: with minimum 100, step 50
					// and remaining 1000, an amount of 275 passes the first five but (275-100)%50
					// = 25, so the step dialog shows; 300 gives 200%50 = 0 and goes on.
					if (i_realMoney < 0) {
						ZUtils.customToast(InvestRightNowActivity.this,
								"输入金额不能小于红包金额");
						finish();
					}else if(i_realMoney>i_balamount){
						ZUtils.customToast(InvestRightNowActivity.this, "可用余额不足，请充值");
						finish();
					}else if(i_money>i_subjectamount){
						ZUtils.customToast(InvestRightNowActivity.this,"投资金额不能大于可投金额，请重新输入");
						finish();
					}
					else if(i_beginamount>i_subjectamount&&i_money!=i_subjectamount){
						ZUtils.customToast(InvestRightNowActivity.this, "投资金额只能为"+subjectamount+"元");
						finish();
					}else if(i_money<i_beginamount&&i_beginamount<=i_subjectamount){
						ZUtils.customToast(InvestRightNowActivity.this, "您输入的金额不能小于起投金额，请重新输入");
						finish();
					}else if(i_money>i_beginamount&&i_money!=i_subjectamount&&(i_money-i_beginamount)%i_increaseamount!=0){

						DialogUtil.showHintDialog(InvestRightNowActivity.this, "您输入的金额不符合规定，请重新输入");
						tvInvestAmount.setText("");
						tvInvestAmount.requestFocus();
					}else {
						if((Integer)btn_checkButton.getTag()==0){
							DialogUtil.showHintDialog(InvestRightNowActivity.this, "请选中我们的协议");
						}else{
							// "llzf" submits at once, "hftx" hands off to InvestOperationActivity,
							// and any other PAYTYPE makes the button do nothing.
							if (AppConstants.PAYTYPE.equals("llzf")) {
								doNextLLZF();
							} else if (AppConstants.PAYTYPE.equals("hftx")) {
								doNextHF();
							}
						}
					}
				}
			});
		}
	}

	//下一步
	protected void doNextHF() {
		Intent intent = new Intent();
		intent.setClass(InvestRightNowActivity.this, InvestOperationActivity.class);
		// The packet ids travel inside loanMap itself, so this activity's own map also gains these
		// keys.
		loanMap.put("couponsId", cuoponId);
		loanMap.put("couponsJxId", couponsJxId);
		intent.putExtra("loanmap", loanMap);
		intent.putExtra("money", amount);
		// The outcome returns through onActivityResult, which reads only the result code.
		startActivityForResult(intent, 1000);
	}
	protected void doNextLLZF() {
		requestDoInvest();
	}
	private void requestDoInvest(){
		SubmitInvestRequest request=new SubmitInvestRequest();
		request.setInvestamount(amount);
		request.setLoanid(loanMap.get("id"));
		// An empty cuoponId is sent when no packet was chosen.
		request.setRedmoneyid(cuoponId);
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
		
		DialogUtil.showLoading(InvestRightNowActivity.this);
		RequestManagerZK manager=new RequestManagerZK();
		manager.startHttpRequest(InvestRightNowActivity.this, request, new IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult result) {
				DialogUtil.dismisLoading();
				ZUtils.customToast(InvestRightNowActivity.this, "投资成功");
				// RESULT_OK tells the caller the investment went through.
				setResult(Activity.RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailure(Model_responseResult result) {
				ZUtils.customToast(InvestRightNowActivity.this, result.statusMessage);
			}

			@Override
			public void failure() {
				
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 refreshes the balance and then closes; 200 passes the success code up to
		// the caller and closes.
		switch (resultCode) {
		case 100:// 返回充值成功结果并查询可用余额
			startHttpAccount();
			break;
		case 200:// 投资成功
			setResult(200);
			finish();
			break;
		}
	}
	
	/**
	 * Refreshes the balance after a top-up, stores it on the shared user object, then closes with
	 * RESULT_OK; on failure nothing happens and the screen stays open.
	 */
	private void startHttpAccount() {
		final UserP2P user = ZKBCApplication.getInstance().getP2pUser();
		PayUtil.getAccountAmount(this,new IResponseCallBack() {
					@Override
					public void onSuccess(Model_responseResult result) {
						DialogUtil.dismisLoading();
						if (result.responseMap != null) {
							user.setBalamount(result.responseMap.get("balamount"));
						}
						setResult(Activity.RESULT_OK);
						finish();
					}
					@Override
					public void onFailure(Model_responseResult result) {
					}
					@Override
					public void failure() {
					}
				});
	}
	
}
