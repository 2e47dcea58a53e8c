package com.quavalor.p2papp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.service.UserDataService;
import com.quavalor.p2papp.ui.Activity_findPassWord;
import com.quavalor.p2papp.ui.Activity_login;
import com.quavalor.p2papp.ui.Activity_register;
import com.quavalor.p2papp.ui.SetGestureLockActivity;
import com.quavalor.p2papp.util.DialogUtil;

public class loginFragment extends Fragment_base implements TextWatcher{

	private EditText et_username, et_pass;
	Activity_login activity;
	Fragment_mine fragment;
	private boolean clear;
	private ImageView ivEye;
	private Button btn_login;
	private TextView btn_register;
	private View mView;
	private TextView tv_forget;

	public loginFragment() {
		super();
	}

	public loginFragment(Activity_login activity) {
		super();
		this.activity=activity;
	}

	public loginFragment(Activity_login activity,boolean clear){
		super();
		this.activity=activity;
		this.clear=clear;

	}

	public loginFragment(Fragment_mine fragment) {
		super();
		this.fragment=fragment;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (mView == null) {
			mView  = inflater.inflate(R.layout.fragment_login, null);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView ;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Recreated by the system with the no-argument constructor, the page finds its host again.
		if (getActivity() instanceof Activity_login) {
			activity = (Activity_login) getActivity();
			clear = activity.getIntent().getBooleanExtra("clear", false);
		} else if (getParentFragment() instanceof Fragment_mine) {
			fragment = (Fragment_mine) getParentFragment();
		}
		initView();
		initListener();
	}

	private void initView() {
		et_username = (EditText)mView.findViewById(R.id.et_username);
		et_pass = (EditText)mView.findViewById(R.id.et_pass);
		btn_login = (Button) mView.findViewById(R.id.btnLogin);
		btn_register= (TextView) mView.findViewById(R.id.tv_register);
		tv_forget= (TextView) mView.findViewById(R.id.tv_forget);
		ivEye= (ImageView) mView.findViewById(R.id.ivEye);
		btn_login.setBackgroundColor(getResources().getColor(R.color.btn_mideum_red));
		btn_login.setEnabled(false);
	}

	private void initListener() {
		et_username.addTextChangedListener(this);
		et_pass.addTextChangedListener(this);
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Activity_register.class);
				startActivity(intent);

			}
		});
		tv_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), Activity_findPassWord.class);
				startActivity(intent);
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String username = et_username.getText().toString().trim();
				final String password = et_pass.getText().toString().trim();
				if(StringUtils.isBlank(username)){
					DialogUtil.showHintDialog(getActivity(), "请输入用户名");
				}else if ( password.length() > 20 || password.length() < 6) {
					DialogUtil.showHintDialog(getActivity(), "请输入6-20位密码");
				}else{
					startHttpDoLogin(username,password);
				}
			}
		});

	}
	private void startHttpDoLogin(String loginName, String password) {
		UserDataService
				.startHttpDoLogin(getActivity(), loginName, password,
						new UserDataService.UserCallBack() {
							@Override
							public void onSuccess(UserP2P model) {
								DialogUtil.dismisLoading();
								Toast.makeText(getActivity(), "登录成功",
										Toast.LENGTH_SHORT).show();
								// The mine tab shows this page again after a logout, without the password.
								et_pass.setText("");
								if (activity!=null) {
									activity.Success();
								} else if(fragment!=null){
									fragment.Success();
								}

								if (clear){
									LockPatternService.clearLockPattern(getActivity());
								}
								LockPatternService.saveGestureData(getActivity(),model);
								if (TextUtils.isEmpty(LockPatternService.getLockPattern(getActivity()))){
									startActivity(new Intent(getActivity(),SetGestureLockActivity.class));
								}

							}

							@Override
							public void onFailure() {
								DialogUtil.dismisLoading();
							}

							@Override
							public void failure() {
								DialogUtil.dismisLoading();
							}
						});

	}

	@Override
	public String getFragmentTag() {
		return null;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		btn_login.setBackgroundColor(getResources().getColor(
				R.color.btn_mideum_red));
		btn_login.setEnabled(false);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (StringUtils.isBlank(et_username.getText().toString())|| StringUtils.isBlank(et_pass.getText().toString())) {
			btn_login.setBackgroundColor(getResources().getColor(
					R.color.btn_mideum_red));
			btn_login.setEnabled(false);
		}
		if (StringUtils.isNotBlank(et_username.getText().toString())
				&& StringUtils.isNotBlank(et_pass.getText().toString())) {
			btn_login.setBackgroundResource(R.drawable.btn_bottom_selector);
			btn_login.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (StringUtils.isNotBlank(et_username.getText().toString())
				&& StringUtils.isNotBlank(et_pass.getText().toString())) {
			btn_login.setBackgroundResource(R.drawable.btn_bottom_selector);
			btn_login.setEnabled(true);
		}
	}
}
