/*
 * Drives the loan detail screen and the screens that follow it: detail, then optional login, then
 * the InvestRightNowActivity confirm screen, then InvestOperationActivity, then the
 * ThirdWebActivity payment page. Checks are made against the server's store. Each screen is
 * started by hand from the intent the previous one launched, and results are relayed back with
 * receiveResult in reverse order. In that order, the payment page returns RESULT_OK, the operation
 * and confirm screens pass on 200, and the detail screen closes with RESULT_OK. The amount checks
 * are exercised through tryInvest, which reports either the class of the started screen or the
 * refusal toast. The expected-interest formulas are called directly on ZUtils and also through the
 * detail screen.
 */
package com.quavalor.p2papp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavalor.p2papp.model.Model_loanType;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.Activity_comLoanDetail;
import com.quavalor.p2papp.ui.Activity_companyProductDetial2;
import com.quavalor.p2papp.ui.Activity_investRecord;
import com.quavalor.p2papp.ui.Activity_loanDetail;
import com.quavalor.p2papp.ui.Activity_login;
import com.quavalor.p2papp.ui.InvestOperationActivity;
import com.quavalor.p2papp.ui.InvestRightNowActivity;
import com.quavalor.p2papp.ui.ThirdWebActivity;
import com.quavalor.p2papp.util.SharedPreferenceUtil;
import com.quavalor.p2papp.util.ZUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import backend.Store;

/** Jobs 4 (loan detail) and 5 (confirm investment and payment), with the interest and amount rules. */
public class LoanDetailAndInvestTest extends AppTestBase {

	@Test
	public void detailShowsTheLoanIncomeBorrowerAndInvestRecords() throws Exception {
		synchronized (server) {
			// One prior investment of 1000 in loan 2. With loan 2 at 40% of 50000 (20000
			// invested), the detail then shows 29000 left and 21000/50000 = 42.00% progress.
			server.store.invest(server.store.user("demo"), "2", 1000, null);
		}
		Activity_companyProductDetial2 a = detail("2");
		assertEquals("个人消费周转借款", text(a, R.id.tvTitle));
		assertEquals("12.00", text(a, R.id.tvInstrest));
		assertEquals("50000.00", text(a, R.id.tvTotalMoney));
		assertEquals("29000.00", text(a, R.id.tvCanInvestMoney));
		assertEquals("3个月", text(a, R.id.tvTerm));
		assertEquals("按月付息,到期还本", text(a, R.id.tvPayType));
		assertEquals("资金周转", text(a, R.id.tvEndTime));
		assertEquals("42.00%", text(a, R.id.tvProgress));
		assertEquals("起投100元,递增100元", ((EditText) a.findViewById(R.id.etInvestAmount)).getHint().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottomContainer).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_status).getVisibility());
		// the countdown stops while the screen is paused and goes on when it resumes
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		idle();
		((TextView) a.findViewById(R.id.fragment_home_time)).setText("");
		Thread.sleep(1200);
		idle();
		assertEquals("", text(a, R.id.fragment_home_time));
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		waitFor(() -> text(a, R.id.fragment_home_time).endsWith("秒后截止"));
		type(a, R.id.etInvestAmount, "1000");
		// 1000 at 12% over 3 months, with interest paid monthly: 1000 × 0.12 × 3 / 12 = 30.00.
		assertEquals("30.00元", text(a, R.id.et_pre_intrest));
		type(a, R.id.etInvestAmount, "");
		assertEquals("0.00元", text(a, R.id.et_pre_intrest));

		click(a, R.id.tv_loan_detail);
		Intent next = nextStarted(a);
		assertEquals(Activity_loanDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("loanId"));
		// The detail screen passes on the borrower id along with the loan id, and the borrower
		// screen loads from both.
		assertEquals("9002", next.getStringExtra("borrowId"));
		final Activity borrower = start(Activity_loanDetail.class, next);
		waitFor(() -> text(borrower, R.id.tv_borrower).equals("借款方：王**"));
		assertEquals("借款人工作稳定，用于日常消费周转。", text(borrower, R.id.tv_description));

		click(a, R.id.tv_invest_history);
		next = nextStarted(a);
		assertEquals(Activity_investRecord.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("loanId"));
		Activity records = start(Activity_investRecord.class, next);
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_list)).getRefreshableView();
		// The wrapped adapter counts data rows only, leaving out the pull-to-refresh header and
		// footer views.
		final Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 1);
		View row = rows.getView(0, null, list);
		assertEquals("d****", ((TextView) row.findViewById(R.id.tvInvestor)).getText().toString());
		assertEquals("1000.00", ((TextView) row.findViewById(R.id.tvAmount)).getText().toString());
	}

	@Test
	public void investChecksLoginThenBlankLimitAndOnToConfirm() {
		Activity_companyProductDetial2 a = detail("2");
		// Bookmarking without a login shows a toast and starts the login screen directly.
		// Investing without a login starts the login for a result instead.
		click(a, R.id.bt_collect);
		assertEquals("您尚未登录，请登录", toast());
		assertEquals(Activity_login.class.getName(), nextStarted(a).getComponent().getClassName());
		type(a, R.id.etInvestAmount, "1000");
		click(a, R.id.btn_investnow);
		assertEquals("您尚未登录，请登录", toast());
		IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(101, toLogin.requestCode);
		final Activity_login login = start(Activity_login.class, new Intent(toLogin.intent));
		type(login, R.id.et_username, "demo");
		type(login, R.id.et_pass, "123456");
		click(login, R.id.btnLogin);
		waitFor(login::isFinishing);
		// The login's own result code is fed back to the detail screen under request code 101,
		// just as the system would deliver it.
		shadowOf(a).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
		// The test waits until the latest dialog has closed before making more taps on the detail
		// screen.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		assertEquals("请输入投资金额", tryInvest(a, " "));
		// 200100 is over the single-investment limit of 200000 and is refused before any per-loan
		// check.
		assertEquals("一次性最大投资额为20万元", tryInvest(a, "200100"));
		type(a, R.id.etInvestAmount, "1000");
		click(a, R.id.btn_investnow);
		IntentForResult toConfirm = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(InvestRightNowActivity.class.getName(), toConfirm.intent.getComponent().getClassName());
		// The confirm screen is started for a result with request code 1000. The amount goes as
		// the typed string, and the loan as a serializable map.
		assertEquals(1000, toConfirm.requestCode);
		assertEquals("1000", toConfirm.intent.getStringExtra("tvInvestAmount"));
		assertEquals("2", ((Map<?, ?>) toConfirm.intent.getSerializableExtra("loanMap_detial")).get("id"));

		click(a, R.id.bt_collect);
		waitFor(() -> "收藏成功".equals(toast()));
		synchronized (server) {
			// The first bookmark adds loan 2 to demo's favourites. A second tap is refused with a
			// different toast and leaves the list unchanged.
			assertEquals("[2]", server.store.user("demo").favourites.toString());
		}
		click(a, R.id.bt_collect);
		waitFor(() -> "您已收藏过该标".equals(toast()));
	}

	@Test
	public void detailBranchesAndInvestAmountRules() {
		login("demo", "123456");
		// seed loan 6 is demo's own, but it is repaying with nothing left: no invest box at all
		Activity_companyProductDetial2 a = detail("6");
		assertEquals(View.GONE, a.findViewById(R.id.ll_bottomContainer).getVisibility());
		assertEquals("还款中", text(a, R.id.tv_invest_status));
		// a company loan: 借款详情 leads to the company screen, no loan use row
		a = detail("3");
		// For a company loan, the loan-use row is INVISIBLE rather than GONE, and the detail link
		// opens the company borrower screen.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tr_use).getVisibility());
		click(a, R.id.tv_loan_detail);
		Intent next = nextStarted(a);
		assertEquals("3", next.getStringExtra("loanId"));
		final Activity company = start(Activity_comLoanDetail.class, next);
		assertEquals("借款详情", text(company, R.id.tv_title));
		waitFor(() -> text(company, R.id.tv_borrower).equals("借款方：上海某某贸易有限公司"));

		synchronized (server) {
			// Making demo, user id 1, the borrower of loan 2 turns the tap into a refusal to
			// invest in one's own loan.
			server.store.loan("2").borrowid = "1";
			server.store.loan("4").subjectamount = 300;
		}
		assertEquals("不能投自己发布的标", tryInvest(detail("2"), "1000"));
		// loan 4: begin 500, step 100; when less than the begin amount is left, only all of it
		a = detail("4");
		// Only 300 is left, which is below the begin amount of 500, so the only accepted amount is
		// exactly 300: 200 is refused and 300 goes on to confirm.
		assertEquals("投资金额只能为300.00元", tryInvest(a, "200"));
		assertEquals(InvestRightNowActivity.class.getName(), tryInvest(a, "300"));
		synchronized (server) {
			server.store.loan("4").subjectamount = 2050;
		}
		a = detail("4");
		assertEquals("投资金额不能大于可投金额，请重新输入", tryInvest(a, "2100"));
		assertEquals("您输入的金额不能小于起投金额，请重新输入", tryInvest(a, "400"));
		// With 2050 left, 550 passes the begin and remaining checks but fails the step of 100. 600
		// is accepted, and 2050, the whole remainder, is accepted even though it is not on the
		// step.
		assertEquals("投资金额必须为递增金额整数倍", tryInvest(a, "550"));
		assertEquals(InvestRightNowActivity.class.getName(), tryInvest(a, "600"));
		assertEquals(InvestRightNowActivity.class.getName(), tryInvest(a, "2050"));
	}

	@Test
	public void expectedInterestPerRepayType() {
		// Under equal instalments, 10000 at 12% over 12 months gives a monthly payment of about
		// 888.49, so the total interest is 661.85. Under monthly interest it is simply 10000 × 12%
		// = 1200.00.
		assertEquals("661.85", ZUtils.countWithInvestmentDetail("10000", "", "12.00", "12个月", "等额本息"));
		assertEquals("1200.00", ZUtils.countWithInvestmentDetail("10000", "", "12.00", "12个月", "按月付息,到期还本"));
		// A term in days is prorated over 365: 10000 × 9% × 30 / 365 = 73.97.
		assertEquals("73.97", ZUtils.countWithInvestmentDetail("10000", "", "9.00", "30天", "按月付息,到期还本"));
		// through the detail screen: loan 4 runs 30 days at 9%, loan 3 six months at 13.5%
		Activity_companyProductDetial2 a = detail("4");
		type(a, R.id.etInvestAmount, "1000");
		// 1000 × 9% × 30 / 365 = 7.397, which rounds to 7.40.
		assertEquals("7.40元", text(a, R.id.et_pre_intrest));
		// loan 3 is repaid in equal instalments (等额本息)
		a = detail("3");
		type(a, R.id.etInvestAmount, "10000");
		assertEquals("397.42元", text(a, R.id.et_pre_intrest));
	}

	@Test
	public void confirmLoadsRedMoneyAndBalanceThenPaymentRecordsTheInvestment() throws Exception {
		login("demo", "123456");
		Activity_companyProductDetial2 a = detail("2");
		type(a, R.id.etInvestAmount, "1000");
		click(a, R.id.btn_investnow);
		Intent toConfirm = nextStarted(a);
		InvestRightNowActivity c = confirm(toConfirm);
		assertEquals(100000.0, balance(c), 0);
		assertEquals("1000元", text(c, R.id.tvInvestAmount));
		assertEquals("30000.00", text(c, R.id.tvLeftAmount));
		Spinner redMoney = (Spinner) c.findViewById(R.id.sp2);
		// The spinner holds three items: a first entry before the store's two red-money items.
		assertEquals(3, redMoney.getCount());
		assertEquals("50元代金券(投资满1000元可用)", redMoney.getItemAtPosition(1));
		assertEquals("100元体验金", redMoney.getItemAtPosition(2));
		redMoney.setSelection(1);
		idle();
		// Choosing the 50 voucher leaves the charged amount at 1000 and states that 50 comes back
		// after success.
		assertEquals("1000元，50元投资成功后返还", text(c, R.id.tv_realMoney));

		click(c, R.id.btn_ok);
		Intent toOperation = nextStarted(c);
		assertEquals(1000, toOperation.getIntExtra("money", 0));
		// The chosen red money goes on inside the loan map as couponsId.
		assertEquals("1", ((Map<?, ?>) toOperation.getSerializableExtra("loanmap")).get("couponsId"));
		server.setPaymentApproved(true);
		InvestOperationActivity o = start(InvestOperationActivity.class, new Intent(toOperation));
		assertEquals("投资金额：1000元", text(o, R.id.tv_amount));
		Intent toPage = new Intent();
		ThirdWebActivity w = pay(o, toPage);
		// The payment page URL carries the loan id, the amount and the red-money id taken from the
		// intents above.
		assertTrue(toPage.getStringExtra("url").contains("huifu/invest?loanid=2&amount=1000&redmoneyid=1&sessionId="));
		assertTrue(w.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		synchronized (server) {
			Store.Investment v = server.store.investments.get(server.store.investments.size() - 1);
			assertEquals("2 1 1000.0", v.loanid + " " + v.userid + " " + v.amount);
			// 100000 − 1000 + 50 = 99050: the amount is charged and the voucher's 50 is returned.
			// The voucher is then marked used.
			assertEquals(99050, server.store.user("demo").balance, 0);
			assertEquals("1", server.store.redMoney.get(0).used);
		}

		shadowOf(o).receiveResult(toPage, Activity.RESULT_OK, shadowOf(w).getResultIntent());
		// The payment page's RESULT_OK turns into result code 200 on the operation screen, which
		// finishes.
		assertEquals(200, shadowOf(o).getResultCode());
		assertTrue(o.isFinishing());
		// The confirm screen relays that 200 as its own result and finishes too.
		shadowOf(c).receiveResult(toOperation, 200, null);
		assertEquals(200, shadowOf(c).getResultCode());
		assertTrue(c.isFinishing());
		// the relayed 200 reaches the detail screen, which closes with RESULT_OK
		shadowOf(a).receiveResult(toConfirm, 200, null);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void confirmRulesAndBackEndRefusalsAtPayment() throws Exception {
		synchronized (server) {
			server.store.user("demo").balance = 500;
		}
		login("demo", "123456");
		// The loan map comes from a real detail screen through detailMap, so the confirm screen
		// gets the same map a user's tap would send.
		Intent toConfirm = new Intent().putExtra("loanMap_detial", detailMap("2"));
		InvestRightNowActivity c = confirm(toConfirm.putExtra("tvInvestAmount", "1000"));
		click(c, R.id.btn_ok);
		// A balance of 500 is below the amount of 1000; the screen shows a toast and closes.
		assertEquals("可用余额不足，请充值", toast());
		assertTrue(c.isFinishing());
		synchronized (server) {
			server.store.user("demo").balance = 100000;
		}
		c = confirm(toConfirm.putExtra("tvInvestAmount", "50"));
		click(c, R.id.btn_ok);
		// 50 is below loan 2's begin amount of 100, so the screen shows a toast and closes.
		assertEquals("您输入的金额不能小于起投金额，请重新输入", toast());
		assertTrue(c.isFinishing());
		c = confirm(toConfirm.putExtra("tvInvestAmount", "250"));
		click(c, R.id.btn_ok);
		// 250 passes the begin amount but not the step of 100. This time an alert dialog appears,
		// the amount is cleared and the screen stays open.
		assertEquals("您输入的金额不符合规定，请重新输入", hint());
		assertEquals("", text(c, R.id.tvInvestAmount));
		assertFalse(c.isFinishing());
		c = confirm(toConfirm.putExtra("tvInvestAmount", "1000"));
		click(c, R.id.cb);
		// With the agreement box unchecked, OK only shows a dialog and starts nothing.
		click(c, R.id.btn_ok);
		assertEquals("请选中我们的协议", hint());
		assertNull(shadowOf(c).getNextStartedActivity());
		click(c, R.id.cb);
		click(c, R.id.btn_ok);
		Intent toOperation = nextStarted(c);
		// with no red money list (no reply), the page goes on without packets and loads the balance
		ActivityController<InvestRightNowActivity> noList = Robolectric.buildActivity(InvestRightNowActivity.class, toConfirm);
		// Only create runs without replies, so the red-money request goes unanswered, while the
		// balance, loaded after resume, still arrives.
		answering(null, noList::create);
		noList.start().resume().visible();
		waitFor(() -> balance(noList.get()) > 0);
		click(noList.get(), R.id.btn_ok);
		assertEquals(InvestOperationActivity.class.getName(), nextStarted(noList.get()).getComponent().getClassName());

		// the back end refuses at the payment page: the loan filled meanwhile, then too little balance
		server.setPaymentApproved(true);
		synchronized (server) {
			// Between confirming and paying, loan 2 drops to 500 left, below the 1000 being paid.
			// The back end refuses and the page returns RESULT_CANCELED.
			server.store.loan("2").subjectamount = 500;
		}
		ThirdWebActivity w = pay(start(InvestOperationActivity.class, new Intent(toOperation)), new Intent());
		assertEquals("投资金额不能大于可投金额", toast());
		assertTrue(w.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(w).getResultCode());
		synchronized (server) {
			server.store.loan("2").subjectamount = 30000;
			// With 30000 left but a balance of 900, the refusal becomes the insufficient-balance
			// toast.
			server.store.user("demo").balance = 900;
		}
		pay(start(InvestOperationActivity.class, new Intent(toOperation)), new Intent());
		assertEquals("可用余额不足，请充值", toast());
		synchronized (server) {
			// The store still holds a single investment, so neither refused payment recorded one.
			assertEquals(1, server.store.investments.size());
		}
	}

	/** The detail of a loan as Fragment_home / Fragment_invest open it, with the loan uses the first start saves. */
	private static Activity_companyProductDetial2 detail(String loanId) {
		ArrayList<Model_loanType> uses = new ArrayList<>();
		synchronized (server) {
			// Each loan use becomes a Model_loanType whose flag is set only when valstring is "1".
			for (Map<String, String> u : server.store.loanUses) {
				uses.add(new Model_loanType(u.get("id"), u.get("name"), "1".equals(u.get("valstring"))));
			}
		}
		// The uses are saved under "loanType" before the start, so the detail screen finds them
		// without a first app start.
		SharedPreferenceUtil.saveObject(ZKBCApplication.getInstance(), "loanType", uses);
		final Activity_companyProductDetial2 a = start(Activity_companyProductDetial2.class,
				new Intent().putExtra("loanId", loanId));
		// A non-empty title marks the loan as loaded.
		waitFor(() -> text(a, R.id.tvTitle).length() > 0);
		return a;
	}

	/** The loan map the detail screen passes on. */
	private static HashMap<?, ?> detailMap(String loanId) {
		Activity_companyProductDetial2 a = detail(loanId);
		// 100 meets loan 2's begin amount and step, so the tap goes through and the map can be
		// taken from the started intent.
		type(a, R.id.etInvestAmount, "100");
		click(a, R.id.btn_investnow);
		return (HashMap<?, ?>) nextStarted(a).getSerializableExtra("loanMap_detial");
	}

	/** Types the amount, taps invest: the started screen's class, or the toast when refused. */
	private static String tryInvest(Activity a, String amount) {
		ShadowToast.reset();
		// The loop body is empty because the condition itself takes each queued intent off.
		// Draining the queue ensures that the intent read after the tap is the one this tap
		// started.
		while (shadowOf(a).getNextStartedActivity() != null) {
			// screens started before (the login's gesture setup) are not this tap's
		}
		type(a, R.id.etInvestAmount, amount);
		click(a, R.id.btn_investnow);
		Intent next = shadowOf(a).getNextStartedActivity();
		// If nothing was started, the tap was refused, and the toast, reset above, holds the
		// reason.
		return next == null ? toast() : next.getComponent().getClassName();
	}

	/** The confirm screen once its red money and balance have come. */
	private static InvestRightNowActivity confirm(Intent intent) {
		// Starting from a copy keeps the caller's intent free to take new extras for the next
		// start, as the rule test does with tvInvestAmount.
		final InvestRightNowActivity c = start(InvestRightNowActivity.class, new Intent(intent));
		// i_balamount is read to see the balance arrive. Because that happens after the red money
		// loads, a value above zero means the page is ready.
		waitFor(() -> balance(c) > 0);
		return c;
	}

	private static double balance(InvestRightNowActivity c) throws Exception {
		// i_balamount is private, so it is read through reflection. A rename of the field breaks
		// this with NoSuchFieldException.
		Field f = InvestRightNowActivity.class.getDeclaredField("i_balamount");
		f.setAccessible(true);
		return f.getDouble(c);
	}

	/** Confirms on the operation screen and plays the payment page; toPage receives the page's intent. */
	private static ThirdWebActivity pay(InvestOperationActivity o, Intent toPage) throws Exception {
		click(o, R.id.bt_confirm);
		// FILL_IN_COMPONENT copies the component along with the action, data and extras into
		// toPage. The caller can then replay the same intent with receiveResult.
		toPage.fillIn(nextStarted(o), Intent.FILL_IN_COMPONENT);
		ThirdWebActivity w = start(ThirdWebActivity.class, new Intent(toPage));
		followPaymentPage((WebView) w.findViewById(R.id.wv_web));
		return w;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String hint() {
		// Returns the message of the most recent alert dialog, which carries the refusals that the
		// confirm screen shows in a dialog instead of a toast.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
