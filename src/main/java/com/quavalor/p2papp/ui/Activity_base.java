/*
 * Common base for the app's screens: it declares the two setup hooks and provides title-bar
 * helpers. The helpers look views up in the current content view, so they only work after
 * setContentView. A missing view makes the call throw.
 */
package com.quavalor.p2papp.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;

/**
 * Base of the app's screens. Subclasses call initView() and initListener() themselves after
 * setContentView; the title methods need a layout that includes layout/title_bar.
 */
public abstract class Activity_base extends FragmentActivity {

	protected abstract void initView();

	protected abstract void initListener();

	public void setTitleText(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}

	/** Shows the title bar's back arrow, which finishes the screen. */
	public void setTitleBack() {
		View back = findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Lets anonymous inner classes reach the activity as a Context.
	 */
	public Context getContext() {
		return this;
	}
}
