/*
 * Switches four fragments inside fl_tab_content as the bottom RadioGroup changes, and publishes
 * two measured sizes through static fields. onCreate measures the status bar and the tab bar. It
 * registers the listener before checking the home button, so the first fragment is added by the
 * same path as every later switch. changeType lets other code jump to a tab by index. TAB_IDS and
 * TABS must stay in the same order, because one index links a button, its fragment class and its
 * tag.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.ui.fragment.Fragment_home;
import com.quavalor.p2papp.ui.fragment.Fragment_invest;
import com.quavalor.p2papp.ui.fragment.Fragment_mine;
import com.quavalor.p2papp.ui.fragment.Fragment_more;

/**
 * Main screen: four tabs in a bottom RadioGroup. A tab's fragment is created the first time the
 * tab is shown (tag "tab" + index); switching detaches the others and attaches the chosen one,
 * so only the shown fragment has a view and sends requests.
 */
public class TabHostActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Both are set in onCreate as pixel sizes and stay 0 until this activity has been created.
	 */
	public static int statusBarHeight;
	public static int mTabHost_height;

	private static final int[] TAB_IDS = { R.id.rb_tab_home, R.id.rb_tab_invest, R.id.rb_tab_mine,
			R.id.rb_tab_more };
	private static final Class<?>[] TABS = { Fragment_home.class, Fragment_invest.class,
			Fragment_mine.class, Fragment_more.class };

	private RadioGroup rg_tabs;
	private int shownId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost);
		statusBarHeight = getResources().getDimensionPixelSize(
				getResources().getIdentifier("status_bar_height", "dimen", "android"));
		rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
		// Measured with unspecified size before layout, so this is the bar's wanted height rather
		// than its laid-out one.
		rg_tabs.measure(0, 0);
		mTabHost_height = rg_tabs.getMeasuredHeight();
		rg_tabs.setOnCheckedChangeListener(this);
		rg_tabs.check(R.id.rb_tab_home);
	}

	/** Shows tab index: 0 首页, 1 投资, 2 我的账户, 3 更多. */
	public void changeType(int index) {
		// An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		rg_tabs.check(TAB_IDS[index]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// RadioGroup.check() reports the same change twice.
		if (checkedId == shownId) {
			return;
		}
		// shownId starts at 0, which no resource id equals, so the first check always passes.
		shownId = checkedId;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			Fragment f = fm.findFragmentByTag("tab" + i);
			if (TAB_IDS[i] != checkedId) {
				if (f != null) {
					ft.detach(f);
				}
			} else if (f == null) {
				// Fragment.instantiate creates the class by name through its no-argument
				// constructor.
				ft.add(R.id.fl_tab_content, Fragment.instantiate(this, TABS[i].getName()), "tab" + i);
			} else {
				ft.attach(f);
			}
		}
		ft.commit();
	}
}
