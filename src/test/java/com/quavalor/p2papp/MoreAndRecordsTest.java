/*
 * Robolectric tests that drive the money flow, message, More tab, record, borrow and static
 * screens against the in-process back end, then check what they show and what reached its store.
 * The static helpers at the top read a list's data rows whether or not it sits in a
 * pull-to-refresh frame or carries a header, so counts and cell texts never include the header
 * row. Tests seed or change server.store only while holding the server's lock, and `waitFor` polls
 * until the asynchronous answers have reached the screen. `answering(reply, block)` swaps in the
 * given reply (or none, for null) while the block runs.
 */
package com.quavalor.p2papp;

import static com.quavalor.p2papp.AccountAndSettingsTest.hint;
import static com.quavalor.p2papp.AccountAndSettingsTest.text;
import static com.quavalor.p2papp.AccountAndSettingsTest.toastAfter;
import static com.quavalor.p2papp.AccountAndSettingsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.chuangyiyangguang.p2papp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.ui.*;
import com.quavalor.p2papp.util.CommonUtil;
import com.quavalor.p2papp.util.StringUtil;
import com.quavalor.p2papp.util.ZUtils;

import net.zkbc.p2p.fep.message.protocol.RegisterRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import javax.imageio.ImageIO;

import backend.Store;

/** Jobs 12 (money flow), 14 (messages), 15 (more tab), 16 (my records), 17 (borrow), 18 (static screens). */
public class MoreAndRecordsTest extends AppTestBase {

	/** The list view with this id, inside its pull-to-refresh frame if it has one. */
	static ListView list(Activity a, int id) {
		// The pull-to-refresh frame is what the id finds; its inner ListView holds the adapter,
		// children and item clicks.
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The list's own rows, without the pull-to-refresh header. */
	static Adapter rows(Activity a, int id) {
		// A list with header views wraps its adapter in a HeaderViewListAdapter, so unwrapping
		// makes row 0 the first data row, whereas `performItemClick` positions still count the
		// header.
		Adapter r = list(a, id).getAdapter();
		return r instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) r).getWrappedAdapter() : r;
	}

	/**
	 * A list with no adapter yet counts as 0, so `waitFor` conditions can poll before the first
	 * answer arrives.
	 */
	static int count(Activity a, int listId) {
		return rows(a, listId) == null ? 0 : rows(a, listId).getCount();
	}

	/** Text of the view id in row i of the list. */
	static String cell(Activity a, int listId, int i, int id) {
		// Builds a fresh row view from the adapter (no recycled view), so rows below the visible
		// area can be read too.
		return text(rows(a, listId).getView(i, null, list(a, listId)), id);
	}

	static void waitHint(final String message) {
		// Only a dialog whose message matches exactly ends the wait; an older dialog still
		// reported as latest does not.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	/** The pull-down gesture: the list reloads only when a pull is released. */
	static void pullDown(View v) {
		// Every event shares one down time; the moves run from y 30 to 790 in 20 px steps, about
		// 770 px of drag, before the release at 800.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 800; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
		// The two idle seconds let the work posted by the release, including the reload request,
		// run on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	ActivityController<TabHostActivity> moreTab() {
		ActivityController<TabHostActivity> c = Robolectric.buildActivity(TabHostActivity.class).setup();
		// The home tab's lists answer first: every answer goes to the handler of the last request.
		settleRequests();
		// The More tab is opened only after those answers, so its own requests are not answered
		// into the home tab's handlers.
		c.get().findViewById(R.id.rb_tab_more).performClick();
		idle();
		return c;
	}

	@Test
	public void moneyFlowFiltersByTypeAndTimeAndPages() throws Exception {
		login("demo", "123456");
		// Fifteen withdrawal records for user "1", each dated 3600000 ms (one hour) before now.
		synchronized (server) {
			for (int i = 0; i < 15; i++) {
				Store.Record r = new Store.Record();
				r.userid = "1";
				r.recordtype = "1100";
				r.recordtypename = "提现";
				r.time = System.currentTimeMillis() - 3600000;
				server.store.records.add(r);
			}
		}
		final Activity_moneyFlow f = start(Activity_moneyFlow.class);
		// The first page holds exactly the fifteen added records; the seeded interest record only
		// arrives with the next page.
		waitFor(() -> count(f, R.id.lv_money_flow) == 15);
		// Asks for the next page directly, without a gesture.
		f.onPullUpToRefresh(null);
		waitFor(() -> count(f, R.id.lv_money_flow) == 16);
		assertEquals("回收利息", cell(f, R.id.lv_money_flow, 15, R.id.tvTitle));
		assertEquals("个人消费周转借款...", cell(f, R.id.lv_money_flow, 15, R.id.tvProject));
		assertEquals("+50.00", cell(f, R.id.lv_money_flow, 15, R.id.tvAmount));
		((Spinner) f.findViewById(R.id.sp1)).setSelection(3);
		// Spinner position 3 matches no record, so the list empties and the screen shows the
		// no-data toast.
		waitFor(() -> count(f, R.id.lv_money_flow) == 0);
		assertEquals("暂无数据", toast());
		// a pull that brings nothing, or fails, ends its spinner
		final PullToRefreshListView pull = (PullToRefreshListView) f.findViewById(R.id.lv_money_flow);
		// Clearing toasts first means the wait below sees a new toast, not the one just asserted.
		ShadowToast.reset();
		pullDown(pull);
		waitFor(() -> "暂无数据".equals(toast()));
		assertFalse(pull.isRefreshing());
		// With no reply the request fails, and the spinner must still stop.
		answering(null, () -> pullDown(pull));
		waitFor(() -> "服务器请求异常".equals(toast()));
		assertFalse(pull.isRefreshing());
		((Spinner) f.findViewById(R.id.sp2)).setSelection(1);
		waitFor(() -> count(f, R.id.lv_money_flow) == 1);
		assertEquals("投资冻结", cell(f, R.id.lv_money_flow, 0, R.id.tvTitle));
		assertEquals("-5000.00", cell(f, R.id.lv_money_flow, 0, R.id.tvAmount));
		((Spinner) f.findViewById(R.id.sp1)).setSelection(0);
		// With both filters changed, position 0 of sp1 widens the list to 18 rows.
		waitFor(() -> count(f, R.id.lv_money_flow) == 18);
	}

	@Test
	public void readingAMessageMarksItReadAndLowersTheBadge() {
		login("demo", "123456");
		ActivityController<TabHostActivity> c = moreTab();
		final TabHostActivity tabs = c.get();
		// The demo user starts with two unread messages, so the badge reads 2.
		waitFor(() -> "2".equals(text(tabs, R.id.btn_msgCount)));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.btn_msgCount).getVisibility());
		tabs.findViewById(R.id.ll_messageCenterLogin).performClick();
		final Activity_msgCenter m = start(Activity_msgCenter.class, nextStarted(tabs));
		waitFor(() -> count(m, R.id.plv_msg) == 3);
		assertEquals("新手专享标火热发售中。", cell(m, R.id.plv_msg, 0, R.id.tv_content).trim());
		assertEquals("未读", cell(m, R.id.plv_msg, 1, R.id.tv_isread));
		assertEquals("已读", cell(m, R.id.plv_msg, 2, R.id.tv_isread));
		ListView list = list(m, R.id.plv_msg);
		// Rows 2 and 1 (after the header) are the unread messages 2 and 3; the badge shows 1, then hides.
		for (int row = 2; row > 0; row--) {
			// Row 2 then row 1: with the header at position 0, msg = 4 - row gives message 2, then
			// message 3.
			list.performItemClick(null, row, 0);
			Intent detail = nextStarted(m);
			final int msg = 4 - row;
			assertEquals("" + msg, detail.getStringExtra("id"));
			idle();
			// The row turns read right after the tap, before the detail screen loads.
			assertEquals("已读", text(list.getChildAt(row), R.id.tv_isread));
			// The More tab is behind the message screens; back within the 30 s throttle after a
			// read, the badge is asked again.
			c.pause();
			start(Activity_msgDetail.class, detail);
			waitFor(() -> {
				synchronized (server) {
					// Messages are stored in id order, so message msg is at index msg - 1.
					return server.store.messages.get(msg - 1).isread.equals("1");
				}
			});
			c.resume();
			// After message 2 the badge drops to 1; after message 3 it is INVISIBLE, not GONE.
			waitFor(() -> msg == 2 ? "1".equals(text(tabs, R.id.btn_msgCount))
					: tabs.findViewById(R.id.btn_msgCount).getVisibility() == View.INVISIBLE);
		}
	}

	@Test
	public void moreTabChecksUpdatesAndOpensItsScreens() throws Exception {
		login("demo", "123456");
		final TabHostActivity tabs = moreTab().get();
		// The installed version equals the store's, so the first check reports the latest version.
		assertEquals("1.0", text(tabs, R.id.current_version));
		tabs.findViewById(R.id.ll_update_dl).performClick();
		waitHint("当前版本1.0 已是最新版本");
		synchronized (server) {
			server.store.appVersion = "1.1";
		}
		tabs.findViewById(R.id.ll_update_dl).performClick();
		waitHint("亲,有新版本了,更省流量更强大\r\n是否下载最新版本?");
		// Accepting the newer version starts a view intent with the APK MIME type.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = nextStarted(tabs);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());

		assertEquals("400-000-0000", text(tabs, R.id.tv_tele));
		tabs.findViewById(R.id.tv_tele).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打客服电话", text(call.getWindow().getDecorView(), R.id.tv_msg));
		// The confirm button of the app's own call dialog places the call directly, with a tel:
		// URI built from the shown number.
		call.findViewById(R.id.btnRight).performClick();
		Intent dial = nextStarted(tabs);
		assertEquals("android.intent.action.CALL", dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		// the app asks for no permission at run time: the call's is declared and, below SDK 23,
		// granted at install
		PackageInfo app = tabs.getPackageManager().getPackageInfo(tabs.getPackageName(), PackageManager.GET_PERMISSIONS);
		assertTrue(Arrays.asList(app.requestedPermissions).contains(Manifest.permission.CALL_PHONE));
		assertTrue(app.applicationInfo.targetSdkVersion < 23);

		tabs.findViewById(R.id.tv_aboutus).performClick();
		assertEquals(Activity_aboutUs.class.getName(), nextStarted(tabs).getComponent().getClassName());
		tabs.findViewById(R.id.ll_inviteFriendsLogin).performClick();
		Activity invite = start(Activity_inviteFriends.class, nextStarted(tabs));
		assertEquals("13800000001", text(invite, R.id.tv_invite_code));
		tabs.findViewById(R.id.ll_myRedBagLogin).performClick();
		final Activity red = start(Activity_redBag.class, nextStarted(tabs));
		// The red bag list shows a title line and an amount-plus-state line for each of the three
		// vouchers.
		waitFor(() -> count(red, R.id.lv_list) == 3);
		assertEquals("50元代金券(投资满1000元可用)", cell(red, R.id.lv_list, 0, android.R.id.text1));
		assertEquals("50.00元    未使用", cell(red, R.id.lv_list, 0, android.R.id.text2));
		assertEquals("20.00元    已使用", cell(red, R.id.lv_list, 2, android.R.id.text2));
		tabs.findViewById(R.id.ll_myGradeLogin).performClick();
		final Activity grade = start(Activity_integrate.class, nextStarted(tabs));
		waitFor(() -> "我的等级：VIP1".equals(text(grade, R.id.tv_grade)));
		assertEquals("我的积分：120", text(grade, R.id.tv_integral));
	}

	@Test
	public void aRefusedUpdateCheckShowsTheReason() throws Exception {
		// Opened without a login, so the More tab shows its logged-out update row.
		ActivityController<TabHostActivity> c = moreTab();
		// a server of this test's own refuses the check (the stub back end never does)
		answering("{\"messageId\":\"checkUpdate\",\"statusCode\":1,\"statusMessage\":\"暂停检查更新\"}", () -> {
			c.get().findViewById(R.id.ll_update_dlUnLogin).performClick();
			waitHint("暂停检查更新");
		});
	}

	@Test
	public void myInvestmentsTransfersAndLoansShowTheirTabs() {
		login("demo", "123456");
		final Activity_disperseRecord d = start(Activity_disperseRecord.class);
		// Before any investment, the first load brings nothing and shows the no-data toast.
		waitFor(() -> "暂无数据".equals(toast()));
		synchronized (server) {
			// `invest` returns null when the investment succeeds.
			assertNull(server.store.invest(server.store.user("demo"), "1", 500, null));
		}
		// The new investment appears only after a pull reloads the list.
		pullDown(d.findViewById(R.id.lv_list));
		waitFor(() -> count(d, R.id.lv_list) == 1);
		assertEquals("新手专享标", cell(d, R.id.lv_list, 0, R.id.tvTitle));
		assertEquals("500.00元", cell(d, R.id.lv_list, 0, R.id.tvAmount));
		// The time is shown to the minute, e.g. 2024-01-02 03:04.
		assertTrue(cell(d, R.id.lv_list, 0, R.id.tvTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// The second tab is a separate query with its own record and amount.
		d.findViewById(R.id.rb_2).performClick();
		waitFor(() -> count(d, R.id.lv_list) == 1 && "车辆抵押借款".equals(cell(d, R.id.lv_list, 0, R.id.tvTitle)));
		assertEquals("45.83元", cell(d, R.id.lv_list, 0, R.id.tvAmount));

		final Activity_debtTransfer t = start(Activity_debtTransfer.class);
		waitFor(() -> count(t, R.id.lv_list) == 1);
		assertEquals("车辆抵押借款", cell(t, R.id.lv_list, 0, R.id.tvTitle));
		t.findViewById(R.id.rb_3).performClick();
		waitFor(() -> "个人装修借款-转让".equals(cell(t, R.id.lv_list, 0, R.id.tvTitle)));
		assertEquals("1000.00", cell(t, R.id.lv_list, 0, R.id.tvNeedBack));

		final Activity_borrowHistory b = start(Activity_borrowHistory.class);
		waitFor(() -> count(b, R.id.lv_list) == 1);
		assertEquals("个人装修借款", cell(b, R.id.lv_list, 0, R.id.tvTitle));
		View row = rows(b, R.id.lv_list).getView(0, null, list(b, R.id.lv_list));
		// The repay button inside the row, not a row click, opens the repayment plan for loan 6.
		row.findViewById(R.id.bt_repay).performClick();
		Intent plan = nextStarted(b);
		assertEquals("6", plan.getStringExtra("loanId"));
		final Activity_loanPhaseRepay p = start(Activity_loanPhaseRepay.class, plan);
		waitFor(() -> count(p, R.id.lv_list) == 3);
		// Each phase line reads phase/phase count and amount; the last phase carries the largest
		// amount.
		assertEquals("第1/3期    600.00元", cell(p, R.id.lv_list, 0, android.R.id.text1));
		assertTrue(cell(p, R.id.lv_list, 0, android.R.id.text2).endsWith("已还"));
		assertEquals("第3/3期    60600.00元", cell(p, R.id.lv_list, 2, android.R.id.text1));
		assertTrue(cell(p, R.id.lv_list, 2, android.R.id.text2).endsWith("待还"));
	}

	@Test
	public void favouritesAndPersonalDataShowMyAccount() {
		login("fresh", "123456");
		synchronized (server) {
			// Favourites hold loan ids; here loan 3 is added for the fresh user.
			server.store.user("fresh").favourites.add("3");
		}
		final Activity_Collect c = start(Activity_Collect.class);
		waitFor(() -> count(c, R.id.lv_list) == 1);
		assertEquals("企业经营贷款", cell(c, R.id.lv_list, 0, android.R.id.text1));
		assertEquals("年化13.50%  期限6个月  投标中", cell(c, R.id.lv_list, 0, android.R.id.text2));
		// Position 1 is the first data row because the header takes position 0.
		list(c, R.id.lv_list).performItemClick(null, 1, 0);
		Intent detail = nextStarted(c);
		assertEquals(Activity_companyProductDetial2.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("loanId"));

		Activity data = start(Activity_personalData.class);
		assertEquals("用户名：fresh", text(data, R.id.tv_loginname));
		assertEquals("手机号码：138****0002", text(data, R.id.tv_phone));
		assertEquals("真实姓名：未认证", text(data, R.id.tv_realname));
		assertEquals("邮箱：未绑定", text(data, R.id.tv_mail));
		// The expected text keeps its trailing space.
		assertEquals("支付账户：未注册 ", text(data, R.id.tv_payaccount));
	}

	@Test
	public void borrowApplicationChecksInOrderThenReachesTheBackEnd() {
		login("demo", "123456");
		Intent intent = new Intent();
		synchronized (server) {
			// A copy of the first borrow product goes into the extra, so the screen never shares
			// the store's map.
			intent.putExtra("map", new HashMap<String, String>(server.store.borrowProducts.get(0)));
		}
		final Activity_inputInfo a = start(Activity_inputInfo.class, intent);
		// The loan type table is filled by a request, and the spinner's three entries come from
		// it.
		waitFor(() -> AppConstants.loanTypeMaps != null);
		assertEquals("3000元~200000元", ((EditText) a.findViewById(R.id.etAmount)).getHint().toString());
		assertEquals(3, ((Spinner) a.findViewById(R.id.sp1)).getAdapter().getCount());
		// Each row is a title, amount, term, rate and description, followed by the expected hint;
		// each row breaks one check that the rows before it satisfy, so the hints also fix the
		// order in which the checks run.
		String[][] steps = {{"abc", "5000", "6", "12", "用于店铺装修和进货周转", "借款标题必须为4~20个字符"},
				{"1号借款申请", "5000", "6", "12", "用于店铺装修和进货周转", "借款标题不能以数字开头"},
				{"店铺装修借款", "2000", "6", "12", "用于店铺装修和进货周转", "借款金额在3000~200000之间"},
				{"店铺装修借款", "99999999999", "6", "12", "用于店铺装修和进货周转", "借款金额在3000~200000之间"},
				{"店铺装修借款", "5500", "6", "12", "用于店铺装修和进货周转", "借款金额必须是1000的整数倍"},
				{"店铺装修借款", "5000", "06", "12", "用于店铺装修和进货周转", "请输入合法借款期限"},
				{"店铺装修借款", "5000", "13", "12", "用于店铺装修和进货周转", "借款期限在1~12个月之间"},
				{"店铺装修借款", "5000", "6", "25", "用于店铺装修和进货周转", "借款利率在8.00%~24.00%之间"},
				{"店铺装修借款", "5000", "6", "12", "装修", "借款描述必须为10~200之间的字符"}};
		int[] fields = {R.id.etTitle, R.id.etAmount, R.id.etTerm, R.id.etInterest, R.id.etDiscript};
		// The button stays disabled while the fields are empty and is enabled once all five are
		// filled.
		assertFalse(a.findViewById(R.id.btnNext).isEnabled());
		for (String[] step : steps) {
			for (int i = 0; i < fields.length; i++) {
				type(a, fields[i], step[i]);
			}
			assertTrue(a.findViewById(R.id.btnNext).isEnabled());
			assertEquals(step[5], hint(a, R.id.btnNext));
		}
		// "012" passes the hint checks but is refused at the tap, with a toast.
		type(a, R.id.etInterest, "012");
		type(a, R.id.etDiscript, "用于店铺装修和进货周转");
		toastAfter(a, R.id.btnNext, "输入利率不合法,请重新输入");
		type(a, R.id.etInterest, "12");
		a.findViewById(R.id.btnNext).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("提交申请成功,等待后台审核", text(done.getWindow().getDecorView(), R.id.tv_msg));
		synchronized (server) {
			Store.Application app = server.store.applications.get(0);
			assertEquals("店铺装修借款", app.title);
			// termunit, producttype and borrowtype are filled in by the screen from the product
			// and spinner defaults, not typed.
			assertEquals(5000, app.amount, 0);
			assertEquals("6", app.termcount);
			assertEquals("3", app.termunit);
			assertEquals(12, app.rate, 0);
			assertEquals("1", app.producttype);
			assertEquals("1", app.borrowtype);
		}
		done.findViewById(R.id.btn_confirm).performClick();
		// Confirming the success dialog closes the form.
		assertTrue(a.isFinishing());
	}

	@Test
	public void imageViewerAndStaticScreensOpenWithTheirExtras() throws Exception {
		login("fresh", "123456");
		File dir = Files.createTempDirectory("img").toFile();
		// "140px" in the uri names the thumbnail; the viewer loads the full picture instead.
		Intent show = new Intent().putExtra("uri", "file://" + dir + "/140px.png");
		// No picture there yet: the loading dialog closes and nothing shows.
		MyImageView_Activity v = start(MyImageView_Activity.class, new Intent(show));
		final Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog must close even when the load fails.
		waitFor(() -> !loading.isShowing());
		assertNull(((ImageView) v.findViewById(R.id.iv_pic)).getDrawable());
		// The full picture for 140px.png is read from prototype.png in the same folder, so this
		// 4x3 image is what the second start can show.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "prototype.png"));
		v = start(MyImageView_Activity.class, show);
		final ImageView iv = (ImageView) v.findViewById(R.id.iv_pic);
		waitFor(() -> iv.getDrawable() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Activity reset = start(Activity_resetPassword.class);
		assertEquals("重置密码", text(reset, R.id.tv_title));
		toastAfter(reset, R.id.bt_complete, "密码设置完成了");
		String[] titles = {"交易密码", "关于我们", "使用条款", "隐私条款"};
		Class<?>[] screens = {Activity_setBusinessPassword.class, Activity_aboutUs.class, Activity_useTerm.class,
				Activity_privacyTerm.class};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(start(screens[i].asSubclass(Activity.class)), R.id.tv_title));
		}
		for (Class<? extends Activity> c : Arrays.asList(Activity_more.class, Activity_morePass.class,
				Activity_morePhone.class)) {
			assertFalse(start(c).isFinishing());
		}

		server.setPaymentApproved(true);
		OpenChargeActivity open = start(OpenChargeActivity.class);
		// With approval switched on, following the payment page ends the flow: result code 100, a
		// toast, and the user's pay account marked as registered.
		followPaymentPage((WebView) open.findViewById(R.id.wv_opencharge));
		assertEquals(100, shadowOf(open).getResultCode());
		assertEquals("开通成功", toast());
		assertTrue(open.isFinishing());
		synchronized (server) {
			assertEquals("已注册", server.store.user("fresh").payaccountstat);
		}

		RegisterRequest request = new RegisterRequest();
		request.setLoginname("newbie");
		Activity_registerNext r = start(Activity_registerNext.class, new Intent().putExtra("RegisterRequest", request));
		assertEquals("注册", text(r, R.id.tv_title));
		assertFalse(r.findViewById(R.id.btn_submit).isEnabled());
		// A seven-digit phone is refused before the code is looked at, so the code here is valid
		// on purpose.
		type(r, R.id.et_phone, "1380000");
		type(r, R.id.et_vfcode, "123456");
		assertEquals("请输入正确的手机号码", hint(r, R.id.btn_submit));
		type(r, R.id.et_phone, "13800000009");
		type(r, R.id.et_vfcode, "1234");
		assertEquals("请输入正确的验证码", hint(r, R.id.btn_submit));
		r.findViewById(R.id.btn_menu).performClick();
		Intent login = nextStarted(r);
		assertEquals(Activity_login.class.getName(), login.getComponent().getClassName());
		// Returning result 1002 from the login screen makes this screen finish with the same code
		// and a "registorLogin" extra of "000".
		shadowOf(r).receiveResult(login, 1002, null);
		assertEquals(1002, shadowOf(r).getResultCode());
		assertEquals("000", shadowOf(r).getResultIntent().getStringExtra("registorLogin"));
		assertTrue(r.isFinishing());
	}

	@Test
	public void blursAndNumberFormats() {
		// Fifteen characters keep the first four and the last four, with seven stars between them.
		assertEquals("1101*******1123", StringUtil.blurIdCardNo("110101900101123"));
		assertEquals("a****@b.cn", StringUtil.blurMail("abc@b.cn"));
		assertEquals("**** **** **** 0001", StringUtil.blurBankCardNo("6222000000000001"));
		assertEquals("张**", ZUtils.transferStr4Blur("张三丰", 1));
		// The fraction is dropped, not rounded: 1234567.89 becomes 1,234,567, and numbers under
		// 1000 get no separator.
		assertEquals("1,234,567", StringUtil.rawIntStr2IntStr("1234567.89"));
		assertEquals("999", StringUtil.rawIntStr2IntStr("999"));
		assertEquals("12.35", CommonUtil.getTwoPoint("12.345"));
		// Commas are stripped before parsing; text with no number gives 0.
		assertEquals(1234.5, CommonUtil.changeToDouble("1,234.5"), 0);
		assertEquals(0, CommonUtil.changeToDouble("元"), 0);
		assertEquals("13.50", CommonUtil.getNumFromStr("13.50%"));
		assertEquals("2024-01-02", CommonUtil.getDate("2024-01-02 03:04:05", 1));
		assertEquals("2024-01-02 03:04", CommonUtil.getDate("2024-01-02 03:04:05", 2));
		assertEquals("", CommonUtil.getDate("", 2));
		// Both bounds count as inside; 200000.5 is above the upper bound.
		assertFalse(CommonUtil.noBetweenTwo("3000", "200000", "3000"));
		assertFalse(CommonUtil.noBetweenTwo("3000", "200000", "200000"));
		assertTrue(CommonUtil.noBetweenTwo("3000", "200000", "200000.5"));
		// "9" against "10" must compare as numbers: as strings, "9" sorts after "10" and would
		// count as inside.
		assertTrue(CommonUtil.noBetweenTwo("10", "200", "9"));
	}
}
