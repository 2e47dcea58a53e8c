/*
 * Robolectric tests that drive the account tab, the settings screens, the password change and the
 * auto-tender screens against the stub back end from AppTestBase. Each test logs in through the
 * app's own service. It may then change the user's record in server.store while holding the
 * server's lock, because the stub serves requests on its own threads. Next it builds a screen,
 * waits until the screen's requests have answered, and checks the texts, the started intents, the
 * dialogs and the toasts. The helpers read and type text by view id, and click a view to collect
 * the hint dialog or toast that the click produces.
 */
package com.quavalor.p2papp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.huifupay.huifu_ServiceUrl;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.*;
import com.quavalor.p2papp.ui.fragment.Fragment_AutoTender;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 10 (my account), 11 (settings) and 13 (auto tender). */
public class AccountAndSettingsTest extends AppTestBase {

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a view that is not attached to an activity, such as a grid cell built directly by its
	 * adapter.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces the whole text at once, so text listeners see a single change instead of separate
	 * keystrokes.
	 */
	static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/** Clicks the view and gives the message of the hint dialog it shows. */
	static String hint(Activity a, int id) {
		// idle runs the work the click posted, so the dialog exists before it is read. If the
		// click shows no dialog, the latest one from an earlier click is read instead.
		a.findViewById(id).performClick();
		idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Clicks the view and waits for the given toast. */
	static void toastAfter(Activity a, int id, final String expected) {
		a.findViewById(id).performClick();
		// waitFor repeats the check, because the toast may appear only after a request answers on
		// a worker thread.
		waitFor(() -> expected.equals(toast()));
	}

	/** Opens tab 2 (my account) of a new tab screen. */
	ActivityController<TabHostActivity> accountTab() {
		ActivityController<TabHostActivity> c = Robolectric.buildActivity(TabHostActivity.class).setup();
		// The home tab's lists answer first: every answer goes to the handler of the last request.
		settleRequests();
		// The account tab opens when its radio button is clicked, and idle lets the fragment
		// switch run.
		c.get().findViewById(R.id.rb_tab_mine).performClick();
		idle();
		return c;
	}

	/**
	 * Checks the account figures, the screen each account button opens, the reload throttle, and a
	 * top-up made through the payment page.
	 */
	@Test
	public void myAccountShowsBackEndFiguresAndOpensItsScreens() throws Exception {
		login("demo", "123456");
		synchronized (server) {
			// The balance changes before the tab is built, so the first load shows 2345.5 with two
			// decimals, as 2345.50.
			server.store.user("demo").balance = 2345.5;
		}
		ActivityController<TabHostActivity> c = accountTab();
		final TabHostActivity tabs = c.get();
		waitFor(() -> "2345.50".equals(text(tabs, R.id.tv_fragment_mine_account_money)));
		assertEquals("demo", text(tabs, R.id.tv_username_invester));
		assertEquals(View.GONE, tabs.findViewById(R.id.rl_dialog).getVisibility());
		GridView grid = (GridView) tabs.findViewById(R.id.gv_fragment_mine);
		String[] labels = {"待收本金", "冻结资金", "申请借款总额", "实到借款资金"};
		String[] values = {"5000.00元", "0.00元", "60000.00元", "60000.00元"};
		// Grid positions of the checked cells: labels[i] and values[i] belong to position at[i].
		// Position 1 and any position after 4 are not checked.
		int[] at = {0, 2, 3, 4};
		for (int i = 0; i < at.length; i++) {
			View cell = grid.getAdapter().getView(at[i], null, grid);
			assertEquals(labels[i], text(cell, R.id.tv_bottomLeft));
			assertEquals(values[i], text(cell, R.id.tv_bottomRight));
		}
		int[] buttons = {R.id.tv_fragment_mine_investRecord, R.id.tv_fragment_mine_investor_debt_transfer,
				R.id.tv_fragment_mine_borrowRecord, R.id.tv_fragment_mine_money_flow,
				R.id.tv_fragment_mine_auto_tender, R.id.tvSetAccount, R.id.tvmyCollect,
				R.id.tv_fragment_mine_personalData, R.id.btn_saveMoney, R.id.btn_withdrawMoney};
		Class<?>[] screens = {Activity_disperseRecord.class, Activity_debtTransfer.class,
				Activity_borrowHistory.class, Activity_moneyFlow.class, Activity_moneyAutoTender.class,
				Activity_setting.class, Activity_Collect.class, Activity_personalData.class,
				TopupAndTiXianActivity.class, TopupAndTiXianActivity.class};
		// Each click must start exactly the paired screen. nextStarted removes the intent it
		// returns, so each round reads the intent of its own click.
		for (int i = 0; i < buttons.length; i++) {
			tabs.findViewById(buttons[i]).performClick();
			Intent next = nextStarted(tabs);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (screens[i] == TopupAndTiXianActivity.class) {
				// Both buttons open the same screen. The save-money button is expected to set
				// flags to 1 and the withdraw button to leave them at 0.
				assertEquals(buttons[i] == R.id.btn_saveMoney ? 1 : 0, next.getFlags());
			}
		}
		// Reloads are throttled: back within 30 s nothing is asked, later the new balance shows.
		synchronized (server) {
			server.store.user("demo").balance = 10;
		}
		// Keeps the latest dialog. If the same instance is still the latest afterwards, the reload
		// showed no loading dialog and so made no request.
		Dialog loading = ShadowDialog.getLatestDialog();
		c.pause().resume();
		assertSame(loading, ShadowDialog.getLatestDialog());
		// a pull inside the window asks nothing either, and ends the spinner
		PullToRefreshScrollView pull = (PullToRefreshScrollView) tabs.findViewById(R.id.ptr_refresh_invester);
		MoreAndRecordsTest.pullDown(pull);
		assertFalse(pull.isRefreshing());
		assertSame(loading, ShadowDialog.getLatestDialog());
		c.pause();
		// fragment_Refresh holds the time of the last load. Moving it back by 31000 puts that load
		// outside the 30 s window, so the resume reloads and shows 10.00.
		AppConstants.fragment_Refresh -= 31000;
		c.resume();
		waitFor(() -> "10.00".equals(text(tabs, R.id.tv_fragment_mine_account_money)));

		// The provider refuses a top-up of 0; after one of 500 the account shows the new balance.
		server.setPaymentApproved(true);
		tabs.findViewById(R.id.btn_saveMoney).performClick();
		Intent topUp = nextStarted(tabs);
		TopupAndTiXianActivity t = start(TopupAndTiXianActivity.class, new Intent(topUp));
		// The same top-up screen submits twice. 0 must give the refusal toast and 500 the success
		// toast. Each round goes through a new web screen, whose result the test passes back by
		// hand.
		for (String amount : new String[] {"0", "500"}) {
			type(t, R.id.et_amount, amount);
			t.findViewById(R.id.bt_submit).performClick();
			Intent toPage = nextStarted(t);
			ThirdWebActivity web = start(ThirdWebActivity.class, new Intent(toPage));
			followPaymentPage((WebView) web.findViewById(R.id.wv_web));
			// Delivers the web screen's result code and data to the top-up screen, as
			// onActivityResult would.
			shadowOf(t).receiveResult(toPage, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
			assertEquals(amount.equals("0") ? "金额必须大于0" : "充值成功", toast());
		}
		assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
		c.pause();
		// The top-up result reaches the tab while it is paused. The test expects the following
		// resume to reload even inside the 30 s window and show 10 + 500 = 510.00.
		shadowOf(tabs).receiveResult(topUp, Activity.RESULT_OK, null);
		c.resume();
		waitFor(() -> "510.00".equals(text(tabs, R.id.tv_fragment_mine_account_money)));
	}

	/**
	 * A user who has not completed the identity step sees the dialog over the account instead of
	 * the figures. The dialog's button opens the pay-account web page.
	 */
	@Test
	public void myAccountAsksANewUserToOpenAPayAccount() {
		UserP2P fresh = login("fresh", "123456");
		ActivityController<TabHostActivity> c = accountTab();
		final TabHostActivity tabs = c.get();
		waitFor(() -> tabs.findViewById(R.id.rl_dialog).getVisibility() == View.VISIBLE);
		assertEquals("您还没有身份认证，请先认证您的信息", text(tabs, R.id.dialogMessage));
		// The balance text stays empty while the step is pending.
		assertEquals("", text(tabs, R.id.tv_fragment_mine_account_money));
		// a pull reloads the account, finds the step still pending and ends the spinner
		PullToRefreshScrollView pull = (PullToRefreshScrollView) tabs.findViewById(R.id.ptr_refresh_invester);
		MoreAndRecordsTest.pullDown(pull);
		waitFor(() -> !pull.isRefreshing());
		tabs.findViewById(R.id.dialogBtn).performClick();
		Intent next = nextStarted(tabs);
		assertEquals(ThirdWebActivity.class.getName(), next.getComponent().getClassName());
		// The expected URL is the constant followed directly by sessionId=<id>, with no separator
		// in between.
		assertEquals(huifu_ServiceUrl.OPENCHARGE + "sessionId=" + fresh.sessionId, next.getStringExtra("url"));
		assertEquals("开通支付", next.getStringExtra("titleName"));

		// another user logged in within the reload window sees their own account at once
		c.pause();
		// Another user logs in while the tab is paused. Although the last load is inside the
		// window, the resume must show demo's 100000.00, so a change of user bypasses the
		// throttle.
		login("demo", "123456");
		c.resume();
		waitFor(() -> "100000.00".equals(text(tabs, R.id.tv_fragment_mine_account_money)));
		assertEquals("demo", text(tabs, R.id.tv_username_invester));
		assertEquals(View.GONE, tabs.findViewById(R.id.rl_dialog).getVisibility());
	}

	@Test
	public void autoTenderSettingsOutliveARecreatedScreen() {
		login("demo", "123456");
		synchronized (server) {
			// The user's auto-invest status and stored amount are set before the screen loads, so
			// the form first shows 300.
			server.store.user("demo").autoinvestenablestatus = "901";
			server.store.user("demo").autoInvest.put("amountPerInvest", "300");
		}
		ActivityController<Activity_moneyAutoTender> c = Robolectric.buildActivity(Activity_moneyAutoTender.class).setup();
		waitFor(() -> "300".equals(text(c.get(), R.id.et_tender_money)));
		type(c.get(), R.id.et_tender_money, "500");
		c.recreate();
		// Lets any reload started by the new instance finish before the check, so a reload that
		// overwrote 500 would be caught.
		settleRequests();
		assertEquals("500", text(c.get(), R.id.et_tender_money));
	}

	@Test
	public void settingsShowTheMaskedAccountOfTheBackEnd() {
		login("demo", "123456");
		synchronized (server) {
			server.store.user("demo").email = "zoe@mail.cn";
		}
		final Activity_setting s = start(Activity_setting.class);
		waitFor(() -> "z****@mail.cn".equals(text(s, R.id.tv_mail_bind)));
		assertEquals("138****0001", text(s, R.id.tv_mobile_certificate));
		assertEquals("1101**********1234", text(s, R.id.tv_identity_certificate));
		assertEquals("张*", text(s, R.id.tv_identity_certificate_realname));
		assertEquals("ICBC", text(s, R.id.tvBankCardName));
		assertEquals("**** **** **** 7890", text(s, R.id.tvBankCardNo));
		assertEquals(View.VISIBLE, s.findViewById(R.id.llBankCardInfo).getVisibility());
	}

	@Test
	public void settingsBindMailAndPhoneAndCertifyTheId() {
		login("nophone", "123456");
		ActivityController<Activity_setting> c = Robolectric.buildActivity(Activity_setting.class).setup();
		final Activity_setting s = c.get();
		idle();
		assertEquals("立即认证", text(s, R.id.tv_mobile_certificate));
		assertEquals("立即绑定", text(s, R.id.tv_mail_bind));
		assertEquals("未认证", text(s, R.id.tv_identity_certificate));

		s.findViewById(R.id.rl_safeset_mailbond).performClick();
		Intent mail = nextStarted(s);
		// The shared certify screen is opened with certifyFlag 1 from the mail row and 0 from the
		// phone row, as the next request checks.
		assertEquals(1, mail.getIntExtra("certifyFlag", -1));
		Activity_mailAndPhoneCertify m = start(Activity_mailAndPhoneCertify.class, mail);
		// An empty field is refused with a hint dialog, while a malformed one is refused with a
		// toast.
		assertEquals("请输入邮箱地址", hint(m, R.id.bt_submit));
		type(m, R.id.et_account, "fresh.mail.cn");
		toastAfter(m, R.id.bt_submit, "邮箱格式不正确");
		type(m, R.id.et_account, "fresh@mail.cn");
		m.findViewById(R.id.bt_submit).performClick();
		waitFor(m::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		synchronized (server) {
			assertEquals("fresh@mail.cn", server.store.user("nophone").email);
		}
		// The masked mail is checked right after receiveResult without waiting, so the screen
		// updates from the result itself rather than from a new request.
		shadowOf(s).receiveResult(mail, Activity.RESULT_OK, null);
		assertEquals("f****@mail.cn", text(s, R.id.tv_mail_bind));

		s.findViewById(R.id.rl_safeset_mobilecertify).performClick();
		Intent phone = nextStarted(s);
		assertEquals(0, phone.getIntExtra("certifyFlag", -1));
		final Activity_mailAndPhoneCertify p = start(Activity_mailAndPhoneCertify.class, phone);
		// Ten digits are refused before any code is asked for; the valid number that follows has
		// 11.
		type(p, R.id.et_account, "1390000000");
		assertEquals("请输入正确的手机号码", hint(p, R.id.btn_vfcode));
		type(p, R.id.et_account, "13900000009");
		assertEquals("请输入验证码", hint(p, R.id.bt_submit));
		p.findViewById(R.id.btn_vfcode).performClick();
		waitFor(() -> "短信验证码发送成功，请注意查收".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		type(p, R.id.et_vfcode, "12345");
		toastAfter(p, R.id.bt_submit, "验证码错误");
		synchronized (server) {
			// Reads the code the stub stored for the number under the server lock, because the
			// stub writes it on its own thread.
			type(p, R.id.et_vfcode, server.store.vfcodes.get("13900000009"));
		}
		p.findViewById(R.id.bt_submit).performClick();
		waitFor(p::isFinishing);
		synchronized (server) {
			assertEquals("13900000009", server.store.user("nophone").phonenumber);
		}
		shadowOf(s).receiveResult(phone, Activity.RESULT_OK, null);
		assertEquals("139****0009", text(s, R.id.tv_mobile_certificate));

		s.findViewById(R.id.ll_safeset_personcertify).performClick();
		Activity_iDCertify id = start(Activity_iDCertify.class, nextStarted(s));
		assertEquals("请输入真实姓名", hint(id, R.id.bt_submit));
		type(id, R.id.et_realname, "李四");
		assertEquals("请输入身份证号码", hint(id, R.id.bt_submit));
		type(id, R.id.et_idcard, "1101011990");
		toastAfter(id, R.id.bt_submit, "身份证号码格式不正确");
		type(id, R.id.et_idcard, "11010119900101123X");
		id.findViewById(R.id.bt_submit).performClick();
		waitFor(id::isFinishing);
		synchronized (server) {
			assertEquals("1", server.store.user("nophone").isrealname);
		}
		// The id texts come from a reload. Pause and resume make the screen ask again, and the
		// wait covers the masked id, which keeps its final X.
		c.pause().resume();
		waitFor(() -> "1101**********123X".equals(text(s, R.id.tv_identity_certificate)));
		assertEquals("李*", text(s, R.id.tv_identity_certificate_realname));
	}

	@Test
	public void changeLoginPasswordChecksInOrderAndLogsOut() {
		// Saves a gesture pattern for the logged-in user, so that its clearing can be checked
		// after the logout.
		LockPatternService.saveGestureData(ZKBCApplication.getInstance(), login("demo", "123456"));
		LockPatternService.saveLockPattern(ZKBCApplication.getInstance(), "1235");
		Activity_setting s = start(Activity_setting.class);
		s.findViewById(R.id.ll_safeset_loginpwd).performClick();
		final Activity_resetPassword2 r = start(Activity_resetPassword2.class, nextStarted(s));
		// Each row holds old, new, confirm and the expected hint. Together the rows show the
		// order: old empty, old length, new empty, confirm empty, new equal to old, new length,
		// confirm mismatch.
		String[][] steps = {{"", "", "", "请输入原密码"}, {"12345", "", "", "请输入6到16位不含空格的原密码"},
				{"123456", "", "", "请输入新密码"}, {"123456", "abcdef", "", "请输入确认密码"},
				{"123456", "123456", "123456", "新密码和旧密码不能相同"},
				{"123456", "abc", "abc", "请输入6到16位不含空格的密码"},
				{"123456", "abcdef", "abcdeg", "两次新密码输入不一致"}};
		for (String[] step : steps) {
			type(r, R.id.et_password_before, step[0]);
			type(r, R.id.et_password_new, step[1]);
			type(r, R.id.et_password_new2, step[2]);
			assertEquals(step[3], hint(r, R.id.bt_complete));
		}
		// The last row left new as abcdef. Setting confirm to abcdef lets every local check pass,
		// so only the back end can refuse the wrong old password.
		type(r, R.id.et_password_before, "654321");
		type(r, R.id.et_password_new2, "abcdef");
		toastAfter(r, R.id.bt_complete, "原密码错误");
		type(r, R.id.et_password_before, "123456");
		r.findViewById(R.id.bt_complete).performClick();
		waitFor(() -> "密码修改成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		synchronized (server) {
			assertEquals("abcdef", server.store.user("demo").password);
		}
		// Confirming the success dialog logs out, starts the tab screen and finishes this one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(ZKBCApplication.getInstance().isHasLogin());
		assertEquals(TabHostActivity.class.getName(), nextStarted(r).getComponent().getClassName());
		assertTrue(r.isFinishing());
		// the pattern kept with the old password no longer opens the gesture check, a new one does
		assertEquals("", LockPatternService.getLockPattern(r));
		LockPatternService.saveLockPattern(r, "1478");
		assertEquals("1478", LockPatternService.getLockPattern(r));
	}

	@Test
	public void autoTenderIsAuthorisedThenStoresValidSettings() throws Exception {
		UserP2P demo = login("demo", "123456");
		final Activity_moneyAutoTender t = start(Activity_moneyAutoTender.class);
		assertEquals("可用余额：100000.00元", text(t, R.id.tv_balance));
		// The warrant view appears only after the screen's first request answers, hence the wait.
		waitFor(() -> t.findViewById(R.id.tv_warrant) != null);
		t.findViewById(R.id.tv_warrant).performClick();
		Intent warrant = nextStarted(t);
		assertEquals(huifu_ServiceUrl.WARRANT_OPEN + "sessionId=" + demo.sessionId, warrant.getStringExtra("url"));
		server.setPaymentApproved(true);
		ThirdWebActivity web = start(ThirdWebActivity.class, new Intent(warrant));
		followPaymentPage((WebView) web.findViewById(R.id.wv_web));
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		shadowOf(t).receiveResult(warrant, Activity.RESULT_OK, shadowOf(web).getResultIntent());
		assertEquals("授权成功", toast());
		waitFor(() -> t.findViewById(R.id.btn_save) != null);

		Fragment_AutoTender f = (Fragment_AutoTender) t.getSupportFragmentManager()
				.findFragmentByTag(Activity_moneyAutoTender.TAG_AUTOTENDER);
		// the settings page covers the warrant page it is added over
		assertTrue(f.getView().getBackground() != null);
		// Each row holds amount, rate min, rate max, term min, term max and the expected toast,
		// and breaks one rule. For example, 150 is not a multiple of 100, term min 2 is below 3,
		// and rate min 2 is below 3.
		String[][] refused = {{"", "8", "12", "3", "6", "请输入投标金额"},
				{"200", "", "12", "3", "6", "请输入利率下限"}, {"200", "8", "12", "", "6", "请输入期限下限"},
				{"150", "8", "12", "3", "6", "投标金额为100的整数倍"},
				{"200", "8", "12", "2", "6", "期限范围最低3个月，最高12个月"},
				{"200", "8", "12", "6", "3", "期限下限不可大于期限上限"},
				{"200", "2", "12", "3", "6", "利率范围最低3%，最高24%"},
				{"200", "12", "8", "3", "6", "利率下限不可大于利率上限"}};
		int[] fields = {R.id.et_tender_money, R.id.et_ratemin, R.id.et_ratemax, R.id.et_repaytermmin,
				R.id.et_repaytermmax};
		// The reserved cash is filled once and stays the same for every row.
		type(t, R.id.reservedcash, "100");
		for (String[] values : refused) {
			for (int i = 0; i < fields.length; i++) {
				type(t, fields[i], values[i]);
			}
			// The button takes one click per 2 s; Save is what it runs.
			f.Save();
			assertEquals(values[5], toast());
		}
		// The last row left the rates reversed and the terms valid (3 to 6). Restoring 8 and 12
		// makes every field pass with amount 200.
		type(t, R.id.et_ratemin, "8");
		type(t, R.id.et_ratemax, "12");
		((CheckBox) t.findViewById(R.id.cb_b)).setChecked(true);
		((CheckBox) t.findViewById(R.id.cb_aaa)).setChecked(true);
		synchronized (server) {
			// Nothing is stored before the save, so the values checked afterwards can only come
			// from this save.
			assertTrue(server.store.user("demo").autoInvest.isEmpty());
		}
		toastAfter(t, R.id.btn_save, "保存成功");
		synchronized (server) {
			assertEquals("200", server.store.user("demo").autoInvest.get("amountPerInvest"));
			// Each checked credit level is stored wrapped in #, so B and AAA become #B##AAA#.
			assertEquals("#B##AAA#", server.store.user("demo").autoInvest.get("creditlevel"));
			assertEquals("3", server.store.user("demo").autoInvest.get("repaytermmin"));
		}
	}
}
