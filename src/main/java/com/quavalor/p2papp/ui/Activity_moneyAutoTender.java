/*
 * Shows the auto-bid screen: it prints the user's balance, asks the server for the user's
 * auto-invest status, then puts one of two fragments into fl_content. A status of "901" opens the
 * parameter fragment, built with the fetched response, and any other status opens the
 * authorization fragment. mTag records which fragment was opened last. The back key closes the
 * whole activity instead of stepping back through the fragments.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.fragment.Fragment_AutoTender;
import com.quavalor.p2papp.ui.fragment.Fragment_AutoTender_Warrant;
import com.quavalor.p2papp.util.DialogUtil;

import net.zkbc.p2p.fep.message.protocol.GetAutoInvestRequest;
import net.zkbc.p2p.fep.message.protocol.GetAutoInvestResponse;

/**
 * 
 * 类描述：自动投标
 */
public class Activity_moneyAutoTender extends Activity_base {
	
	/**
	 * Each tag is both the fragment's lookup tag and its back-stack entry name, so a second visit
	 * shows the existing fragment instead of adding a copy.
	 */
	public static final String TAG_AUTOTENDER = "autotender";
	public static final String TAG_WARRANT = "warrant";
	
	private FragmentManager mManager;
	private TextView tv_balance;
	public String mTag;
	/**
	 * Filled by the status request before either fragment is opened; the parameter fragment
	 * receives it in its constructor.
	 */
	private GetAutoInvestResponse autoInvestResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_money_auto_tender);
		setTitleText("自动投标");
		setTitleBack();
		// Must be set before the request below, because its callback opens fragments through this
		// manager.
		mManager = getSupportFragmentManager();
		initView();
		//查询自动投标权限
		startHttpRequest();
	}

	@Override
	protected void initView() {
		tv_balance =(TextView) findViewById(R.id.tv_balance);
		// Fills the autotender_balance format string with the balance of the user held by the
		// application object.
		String balance = String.format(getString(R.string.autotender_balance), ZKBCApplication.getInstance().getP2pUser().getBalance());
		tv_balance.setText(balance);
	}

	@Override
	protected void initListener() {

	}
	
	/*
	 * Tag =autotender 显示参数设置界面
	 */
	public void goToTAG_AutoTender(){
		FragmentTransaction ft = mManager.beginTransaction();
		Fragment fragment = mManager.findFragmentByTag(TAG_AUTOTENDER);
		// An existing fragment is only shown, not rebuilt, so it keeps the response it was created
		// with.
		if (fragment != null) {
			ft.show(fragment);
		} else {
			fragment = new Fragment_AutoTender(autoInvestResponse);
			ft.add(R.id.fl_content, fragment, TAG_AUTOTENDER);
		}
		ft.addToBackStack(TAG_AUTOTENDER);
		ft.commit();
		mTag = TAG_AUTOTENDER;
	}
	/*
	 * Tag =warrant  显示权限授权界面
	 */
	public void goToTAG_Warrant(){
		FragmentTransaction ft = mManager.beginTransaction();
		Fragment fragment = mManager.findFragmentByTag(TAG_WARRANT);
		if (fragment != null) {
			ft.show(fragment);
		} else {
			fragment = new Fragment_AutoTender_Warrant();
			ft.add(R.id.fl_content, fragment, TAG_WARRANT);
		}
		ft.addToBackStack(TAG_WARRANT);
		ft.commit();
		mTag = TAG_WARRANT;
	}

	/**
	 * 查询自动投标权限，根据结果显示参数设置界面或授权界面
	 */
	public void startHttpRequest() {
		DialogUtil.showLoading(Activity_moneyAutoTender.this);
		GetAutoInvestRequest mRequest = new GetAutoInvestRequest();
		mRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());

		RequestManagerZK manager = new RequestManagerZK();
		manager.setListFlag("allcreditlevelList");
		manager.startHttpRequest(Activity_moneyAutoTender.this, mRequest, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				autoInvestResponse = response.autoInvestResponse;
				// Putting the literal first means a null status takes the authorization branch
				// instead of throwing.
				if ("901".equals(autoInvestResponse.getAutoinvestenablestatus())) {// 已授权
					goToTAG_AutoTender();	//有权限，设置自动投标参数界面
				} else {
					goToTAG_Warrant();	//无权限，显示授权界面
				}
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				DialogUtil.showHintDialog(Activity_moneyAutoTender.this, response.statusMessage);
			}

			@Override
			public void failure() {

			}
		});
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back finishes the activity at once, so the entries pushed by addToBackStack are never
		// popped one at a time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
}
