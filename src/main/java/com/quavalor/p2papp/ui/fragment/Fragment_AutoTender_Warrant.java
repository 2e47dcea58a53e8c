/*
 * Shows the auto-bid authorization prompt. Tapping tv_warrant opens ThirdWebActivity at
 * huifu_ServiceUrl.WARRANT_OPEN with the session id appended, and the returned result decides the
 * next step. On RESULT_OK the host Activity_moneyAutoTender is asked to run its startHttpRequest;
 * any other result only shows a failure toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.chuangyiyangguang.p2papp.R;
import com.huifupay.huifu_ServiceUrl;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.Activity_moneyAutoTender;
import com.quavalor.p2papp.ui.ThirdWebActivity;

/**
 * 自动投标授权
 * 
 */
public class Fragment_AutoTender_Warrant extends Fragment_base {
	private View mView;
	private TextView tv_warrant;
	@Override
	public String getFragmentTag() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_warrant, null);
		return mView;
	}

	/**
	 * 初始化Fragment的视图、数据、事件方法
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tv_warrant = (TextView) mView.findViewById(R.id.tv_warrant);
		tv_warrant.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = huifu_ServiceUrl.WARRANT_OPEN+"sessionId="+ZKBCApplication.getInstance().getP2pUser().sessionId;
				Intent intent = new Intent(getActivity(), ThirdWebActivity.class);
				intent.putExtra("titleName", "授权");
				intent.putExtra("url", url);
				startActivityForResult(intent,REQUESTCODE);
			}
		});
	}
	
	/**
	 * This code is not checked in onActivityResult, so any result returned to this fragment is
	 * treated as the authorization result.
	 */
	private final int REQUESTCODE = 100;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==Activity.RESULT_OK) {
			Toast.makeText(getActivity(), "授权成功", Toast.LENGTH_LONG).show();
			// The cast requires the host to be Activity_moneyAutoTender, whose startHttpRequest
			// runs after each successful authorization.
			Activity_moneyAutoTender mActivity = (Activity_moneyAutoTender) getActivity();
			mActivity.startHttpRequest();			
		}else{
			Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_LONG).show();
		}
	}
}
