/*
 * Edits the user's auto-investment settings. On first creation the form is filled from the
 * GetAutoInvestResponse given to the constructor. Save then reads and trims each field and checks
 * them in a fixed order; only if all checks pass does startHttpRequest send them as a
 * SubmitAutoInvestRequest with the current session id. The close button instead opens a web page
 * to close the authorization, and an OK result finishes the host Activity_moneyAutoTender. onClick
 * drops clicks that come within two seconds of the last accepted one, so a double tap acts once.
 */
package com.quavalor.p2papp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.chuangyiyangguang.p2papp.R;
import com.huifupay.huifu_ServiceUrl;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.Activity_moneyAutoTender;
import com.quavalor.p2papp.ui.ThirdWebActivity;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.StringUtil;

import net.zkbc.p2p.fep.message.protocol.GetAutoInvestResponse;
import net.zkbc.p2p.fep.message.protocol.SubmitAutoInvestRequest;

/**
 *自动投资
 * 
 */
public class Fragment_AutoTender extends Fragment_base implements OnClickListener {

	private View mView;
	private EditText et_tender_money;
	private EditText et_ratemin;
	private EditText et_ratemax;
	private EditText et_repaytermmin;
	private EditText et_repaytermmax;
	private EditText et_reservedcash;
	private RadioButton rb_reserve;
	private RadioButton rb_reserve_not;
	private CheckBox cb_b;
	private CheckBox cb_c;
	private CheckBox cb_d;
	private CheckBox cb_e;
	private CheckBox cb_f;
	private CheckBox cb_aaa;
	private Button btn_save;
	private Button btn_close;
	/**
	 * tender_money through creditlevel hold the last values Save read, and startHttpRequest sends
	 * them, so it relies on Save having run first.
	 */
	private String tender_money;
	private String ratemin;
	private String ratemax;
	private String repaytermmin;
	private String repaytermmax;
	private String reservenetprofit;
	private String reservedcash;
	private String creditlevel;
	/**
	 * Time of the last accepted click in milliseconds; starting at 0 lets the first click through.
	 */
	private long clickTime;
	private GetAutoInvestResponse autoInvestResponse;
	/** For the system to recreate the page; the form then gets back its saved view state. */
	public Fragment_AutoTender() {
	}

	/**
	 * Used when the page is first shown; initData reads this response, so it must be non-null
	 * here.
	 */
	public Fragment_AutoTender(GetAutoInvestResponse autoInvestResponse) {
		this.autoInvestResponse=autoInvestResponse;
	}

	@Override
	public String getFragmentTag() {
		return null;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_autotender, null);
		return mView;
	}

	/**
	 * 初始化Fragment的视图、数据、事件方法
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because initData and initListener use the views it finds. A
		// page recreated by the system has no response; its form is restored from its saved state.
		initView();
		if (savedInstanceState == null) {
			initData();
		}
		initListener();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		et_tender_money = (EditText) mView.findViewById(R.id.et_tender_money);
		et_ratemin = (EditText) mView.findViewById(R.id.et_ratemin);
		et_ratemax = (EditText) mView.findViewById(R.id.et_ratemax);
		et_repaytermmin = (EditText) mView.findViewById(R.id.et_repaytermmin);
		et_repaytermmax = (EditText) mView.findViewById(R.id.et_repaytermmax);
		et_reservedcash= (EditText) mView.findViewById(R.id.reservedcash);
		rb_reserve= (RadioButton) mView.findViewById(R.id.rb_reserve);
		rb_reserve_not= (RadioButton) mView.findViewById(R.id.rb_reserve_not);
		cb_b= (CheckBox) mView.findViewById(R.id.cb_b);
		cb_c= (CheckBox) mView.findViewById(R.id.cb_c);
		cb_d= (CheckBox) mView.findViewById(R.id.cb_d);
		cb_e= (CheckBox) mView.findViewById(R.id.cb_e);
		cb_f= (CheckBox) mView.findViewById(R.id.cb_f);
		cb_aaa= (CheckBox) mView.findViewById(R.id.cb_aaa);
		btn_save= (Button) mView.findViewById(R.id.btn_save);
		btn_close= (Button) mView.findViewById(R.id.btn_close);
	}

	/**
	 * 初始化data
	 */
	private void initData()
	{
		et_tender_money.setText(autoInvestResponse.getAmountPerInvest());
		et_ratemin.setText(autoInvestResponse.getAnnualinterestratemin());
		et_ratemax.setText(autoInvestResponse.getAnnualinterestratemax());
		et_repaytermmin.setText(autoInvestResponse.getRepaytermmin());	
		et_repaytermmax.setText(autoInvestResponse.getRepaytermmax());
		et_reservedcash.setText(autoInvestResponse.getReservedcash());
		String Reservenetprofit=autoInvestResponse.getReservenetprofit();
		// Only "0" selects not reserving; any other value, null included, selects reserving.
		if ("0".equals(Reservenetprofit)) {
			rb_reserve_not.setChecked(true);}
		else {
			rb_reserve.setChecked(true);}
		
		String CreditLevel=autoInvestResponse.getCreditlevel();
		// Each grade found anywhere in the string ticks its box, so "#B##AAA#" ticks B and AAA; no
		// box is unticked here.
		if (CreditLevel.contains("B")) {	
			cb_b.setChecked(true);}
		if (CreditLevel.contains("C")) {	
			cb_c.setChecked(true);}
		if (CreditLevel.contains("D")) {	
			cb_d.setChecked(true);}
		if (CreditLevel.contains("E")) {	
			cb_e.setChecked(true);}
		if (CreditLevel.contains("F")) {	
			cb_f.setChecked(true);}
		if (CreditLevel.contains("AAA")) {	
			cb_aaa.setChecked(true);}
	}
	
	/**
	 * 初始化Listener
	 */
	private void initListener() {
		btn_save.setOnClickListener(this);
		btn_close.setOnClickListener(this);
	}
	
	/**
	 * Rebuilds creditlevel from the ticked boxes in the fixed order B, C, D, E, F, AAA, each
	 * wrapped in #: ticking D and B gives "#B##D#", and ticking none gives an empty string.
	 */
	public void getCreditlevelData() {
		creditlevel = "";
		if (cb_b.isChecked()) {
			creditlevel += "#B#";
		} 
		if (cb_c.isChecked()) {
			creditlevel += "#C#";
		} 
		if (cb_d.isChecked()) {
			creditlevel += "#D#";
		} 
		if (cb_e.isChecked()) {
			creditlevel += "#E#";
		} 
		if (cb_f.isChecked()) {
			creditlevel += "#F#";
		} 
		if (cb_aaa.isChecked()) {
			creditlevel += "#AAA#";
		}
	}
	
	public void Save(){
		tender_money=et_tender_money.getText().toString().trim();
		ratemin=et_ratemin.getText().toString().trim();
		ratemax=et_ratemax.getText().toString().trim();
		repaytermmin=et_repaytermmin.getText().toString().trim();
		repaytermmax=et_repaytermmax.getText().toString().trim();
		reservedcash=et_reservedcash.getText().toString().trim();
		// The reserve choice is sent as "1" when rb_reserve is checked and "0" otherwise, matching
		// how initData reads it back.
		if (rb_reserve.isChecked()) {
			reservenetprofit="1";
		} else {
			reservenetprofit="0";
		}					
		getCreditlevelData();
		// Only the first failing check shows its toast; the numeric checks below run only after
		// every field is non-blank.
		if (StringUtil.isBlank(tender_money)) {
			Toast.makeText(getActivity(), "请输入投标金额", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isBlank(ratemin)) {
			Toast.makeText(getActivity(), "请输入利率下限", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isBlank(ratemax)) {
				Toast.makeText(getActivity(), "请输入利率上限", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isBlank(repaytermmin)) {
				Toast.makeText(getActivity(), "请输入期限下限", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isBlank(repaytermmax)) {
				Toast.makeText(getActivity(), "请输入期限上限", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isBlank(reservedcash)) {
				Toast.makeText(getActivity(), "请输入账户保留金额", Toast.LENGTH_LONG).show();
		} else if (Double.parseDouble(tender_money) % 100 != 0||Double.parseDouble(tender_money)/100 < 1) {
				Toast.makeText(getActivity(), "投标金额为100的整数倍", Toast.LENGTH_LONG).show();
		} else if (Double.parseDouble(repaytermmin)>12||Double.parseDouble(repaytermmin)<3) {
				Toast.makeText(getActivity(), "期限范围最低3个月，最高12个月", Toast.LENGTH_LONG).show();
		} else if ( Double.parseDouble(repaytermmax)>12||Double.parseDouble(repaytermmax)<3) {
				Toast.makeText(getActivity(), "期限范围最低3个月，最高12个月", Toast.LENGTH_LONG).show();
		} else if (Double.parseDouble(repaytermmin)>Double.parseDouble(repaytermmax)){
				Toast.makeText(getActivity(), "期限下限不可大于期限上限", Toast.LENGTH_LONG).show();
		} else if (Double.parseDouble(ratemin)>24||Double.parseDouble(ratemin)<3){
				Toast.makeText(getActivity(), "利率范围最低3%，最高24%", Toast.LENGTH_LONG).show();
		} else if (Double.parseDouble(ratemax)>24||Double.parseDouble(ratemax)<3) {
				Toast.makeText(getActivity(), "利率范围最低3%，最高24%", Toast.LENGTH_LONG).show();
		} else if (Double.parseDouble(ratemin)>Double.parseDouble(ratemax)) {
				Toast.makeText(getActivity(), "利率下限不可大于利率上限", Toast.LENGTH_LONG).show();
		} else {
			startHttpRequest();
		}
	}
	
	public void startHttpRequest(){
		// The loading dialog shown here is closed by onSuccess and onFailure.
		DialogUtil.showLoading(getActivity());
		SubmitAutoInvestRequest mRequest=new SubmitAutoInvestRequest();
		mRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
		mRequest.setAmountPerInvest(tender_money);
		mRequest.setAnnualInterestRateMin(ratemin);
		mRequest.setAnnualInterestRateMax(ratemax);
		mRequest.setRepayTermMin(repaytermmin);
		mRequest.setRepayTermMax(repaytermmax);
		mRequest.setReserveNetProfit(reservenetprofit);
		mRequest.setReservedCash(reservedcash);
		mRequest.setCreditlevel(creditlevel);
		RequestManagerZK manager = new RequestManagerZK();
		manager.startHttpRequest(getActivity(), mRequest, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				// Only success gives a toast; onFailure closes the dialog without a message.
				Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_LONG).show();
				DialogUtil.dismisLoading();
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
			}

			@Override
			public void failure() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Ignored clicks do not move clickTime: after an accepted click at 1000 ms, one at 2500 ms
		// is dropped and one at 3000 ms is accepted.
		long currentTimeMillis = System.currentTimeMillis();
		//2秒之内不能连续点击超过1次
		if(currentTimeMillis - clickTime >= 2000) {
			clickTime = currentTimeMillis;
			switch (v.getId()) {
			case R.id.btn_save:
				Save();
				break;
			case R.id.btn_close:
				// The session id is appended right after huifu_ServiceUrl.WARRANT_CLOSE as
				// sessionId=, and the page gets the URL and its title through the url and
				// titleName extras.
				String url = huifu_ServiceUrl.WARRANT_CLOSE+"sessionId="+ZKBCApplication.getInstance().getP2pUser().sessionId;
				Intent intent = new Intent(getActivity(), ThirdWebActivity.class);
				intent.putExtra("titleName", "关闭授权");
				intent.putExtra("url", url);
				startActivityForResult(intent,REQUESTCODE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * onActivityResult does not compare the request code, so any result delivered to this fragment
	 * is handled as the close result.
	 */
	private final int REQUESTCODE = 100;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK counts as closed, and cancelling the page shows the failure toast. The
		// cast requires the host to be Activity_moneyAutoTender.
		if (resultCode==Activity.RESULT_OK) {
			Toast.makeText(getActivity(), "授权关闭成功", Toast.LENGTH_LONG).show();
			Activity_moneyAutoTender mActivity = (Activity_moneyAutoTender) getActivity();
			mActivity.finish();
		}else{
			Toast.makeText(getActivity(), "授权关闭失败", Toast.LENGTH_LONG).show();
		}
	}
}
