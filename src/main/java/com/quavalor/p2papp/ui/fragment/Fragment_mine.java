/*
 * Hosts either a login child fragment or an account child fragment in fl_content, chosen by login
 * state once the activity is created. mTag remembers the child shown last. Each switch hides that
 * child, shows an existing child found by tag or adds a new one, and puts the transaction on the
 * back stack. Success switches to the account child with a refresh. onResume does the same once
 * when a shared-preferences flag is set, clearing the flag first.
 */
package com.quavalor.p2papp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;

/**
 * 我的账户页面
 */
public class Fragment_mine extends Fragment_base{

	public static final String TAG_LOGIN = "login";// 登录标签
	public static final String TAG_MIN = "min";// 我的账户标签

	private View mView;

	private FragmentManager mManager;

	/**
	 * Tag of the child shown most recently, used to hide it on the next switch.
	 */
	public String mTag;



	/**
	 * The inflated view is kept and reused. It is removed from any earlier parent so that
	 * returning it again does not fail with a view that already has a parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_mine, container, false);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("###:--------------------onViewCreated");
		// The child manager is only set here, so the switch methods depend on this having run.
		mManager = getChildFragmentManager();

		/* 判断登录状态 */
		if (ZKBCApplication.getInstance().isHasLogin()) {
			goToTAG_Min(false);
		} else {
			// 未登录时显示登录页面
			goToTAG_Login();
		}

	}



	/**
	 * @Description: (加载登录页面)
	 */
	public void goToTAG_Login() {
		setTitleText(mView, "登录");

		FragmentTransaction ft = mManager.beginTransaction();
		if (mManager.findFragmentByTag(mTag) != null) {
			ft.hide(mManager.findFragmentByTag(mTag));
		}
		// An existing login page is shown again rather than a second one being added.
		loginFragment fragment = (loginFragment) mManager.findFragmentByTag(TAG_LOGIN);
		if (fragment != null) {
			ft.show(fragment);
		} else {
			// The login child is given this fragment when it is created.
			ft.add(R.id.fl_content, new loginFragment(this), TAG_LOGIN);
		}
		ft.addToBackStack(TAG_LOGIN);
		ft.commit();
		mTag = TAG_LOGIN;
	}

	/**
	 * @param isRefresh
	 *            是否从登陆界面登陆， true 是 刷新界面， false 否 不需刷新
	 * @Description: (加载我的账户界面)
	 */
	public void goToTAG_Min(boolean isRefresh) {
		setTitleText(mView, "我的账户");

		FragmentTransaction ft = mManager.beginTransaction();
		if (mManager.findFragmentByTag(mTag) != null) {
			ft.hide(mManager.findFragmentByTag(mTag));
		}
		// 检索该fragment是否已创建
		Fragment_mine_myaccount fragment = (Fragment_mine_myaccount) mManager.findFragmentByTag(TAG_MIN);
		if (fragment != null) {
			ft.show(fragment);
			if (isRefresh) {
				// Only an account child that already exists is refreshed, and a newly added one
				// starts from its own setup.
				fragment.Refresh();
			}

		} else {
			fragment = new Fragment_mine_myaccount();
			ft.add(R.id.fl_content, fragment, TAG_MIN);
		}
		ft.addToBackStack(TAG_MIN);
		ft.commit();
		mTag = TAG_MIN;
	}

	/**
	 * 登录成功后切换页面
	 */

	public void Success() {

		goToTAG_Min(true);

	}

	@Override
	public String getFragmentTag() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is cleared with commit before the switch, so each time it is set it triggers
		// only one refreshed switch to the account page.
		if (getActivity().getSharedPreferences(AppConstants.IsFromRegist, Context.MODE_PRIVATE).getBoolean(AppConstants.IsFromRegist, false)) {
			getActivity().getSharedPreferences(AppConstants.IsFromRegist, Context.MODE_PRIVATE).edit().putBoolean(AppConstants.IsFromRegist, false).commit();
			goToTAG_Min(true);

		}
	}

}
