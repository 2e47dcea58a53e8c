/*
 * Checks the home and invest tabs of TabHostActivity against the server's store by driving the
 * real views: taps, synthetic pull gestures and direct calls to the invest fragment's refresh
 * callbacks. The tests change the store while holding the server's lock, then wait for the screens
 * to catch up. Waits use small Callable conditions passed to waitFor, so the tests do not depend
 * on network timing. The list helpers skip the header views, so row 0 is always the first data row
 * and never a pull-to-refresh header.
 */
package com.quavalor.p2papp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavalor.p2papp.ui.Activity_companyProductDetial2;
import com.quavalor.p2papp.ui.Activity_personalProductDetial;
import com.quavalor.p2papp.ui.TabHostActivity;
import com.quavalor.p2papp.ui.fragment.Fragment_invest;

import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import backend.Store;

/** Job 2 (home tab) and job 3 (invest tab) of TabHostActivity. */
public class HomeAndInvestTabTest extends AppTestBase {

	@Test
	public void homeShowsNewestCardsCountsDownRefreshesAndOpensDetails() {
		TabHostActivity tabs = start(TabHostActivity.class);
		// The home tab's fragment is found by its tag "tab0"; the checks below read its views
		// directly.
		final View home = tabs.getSupportFragmentManager().findFragmentByTag("tab0").getView();
		// seed: open loan 4 leads by progress (90%); debt 1 sells dearest
		waitFor(textIs(home, R.id.tv_title_bond, "车辆抵押借款-转让"));
		assertEquals("短期周转标", text(home, R.id.tv_loan_title));
		assertEquals("9", text(home, R.id.tv_interest));
		assertEquals("30", text(home, R.id.tv_term));
		assertEquals("天", text(home, R.id.investTimeUnit));
		assertEquals("20,000", text(home, R.id.tv_amount));
		assertEquals("11", text(home, R.id.tv_interest_bond));
		assertEquals("3", text(home, R.id.tv_term_bond));
		assertEquals("5000.00", text(home, R.id.tv_amount_bond));
		// loan 4 closes in 3 days
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The loan was seeded to close three days out, which is 72 hours, so the countdown
				// shows 72 hours or, a moment later, 71 hours and some minutes.
				return text(home, R.id.fragment_home_time).matches("7[12]小时\\d+分\\d+秒后截止");
			}
		});

		// loan 2 is now fully subscribed but still open; a pull brings it to the card, and the
		// debt's rate in whole percent
		synchronized (server) {
			// Store changes happen under the server's monitor, so the server never reads a
			// half-edited loan or debt.
			Store.Loan loan = server.store.loan("2");
			loan.subjectamount = 0;
			server.store.debts.get(0).put("annualinterestrate", "10");
		}
		// A downward drag from y=10 to y=800 on the refresh view releases as a pull-down refresh.
		pull(home.findViewById(R.id.ptr_refresh), 10, 800);
		waitFor(textIs(home, R.id.tv_loan_title, "个人消费周转借款"));
		assertEquals("12", text(home, R.id.tv_interest));
		waitFor(textIs(home, R.id.tv_interest_bond, "10"));
		assertEquals("个月", text(home, R.id.investTimeUnit));

		// Each card opens its own detail screen: the loan card passes the loan id as a string, and
		// the debt card passes the whole debt as a serializable HashMap.
		home.findViewById(R.id.ll_invest_container).performClick();
		Intent detail = nextStarted(tabs);
		assertEquals(Activity_companyProductDetial2.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("loanId"));
		home.findViewById(R.id.ll_transfer_container).performClick();
		detail = nextStarted(tabs);
		assertEquals(Activity_personalProductDetial.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", ((HashMap<?, ?>) detail.getSerializableExtra("debtMap")).get("id"));
	}

	@Test
	public void investTabListsSortsPagesAndOpensDetails() {
		synchronized (server) {
			// six more open loans of 10000: twelve in all, two pages of ten
			for (int i = 7; i <= 12; i++) {
				// Each new loan copies the type, term, status, weight, classification and end date
				// of seed loan 1, so it sorts and filters like loan 1 and differs only in id and
				// title.
				Store.Loan l = server.store.loan("1"), n = new Store.Loan();
				n.id = "" + i;
				n.title = "追加标" + i;
				n.type = l.type;
				n.term = l.term;
				n.status = l.status;
				n.recommendWeight = l.recommendWeight;
				n.loanClassify = l.loanClassify;
				// Setting subjectamount equal to amount leaves the loan fully open, with nothing
				// subscribed yet.
				n.amount = n.subjectamount = l.amount;
				n.end = l.end;
				server.store.loans.add(n);
			}
		}
		TabHostActivity tabs = start(TabHostActivity.class);
		tabs.findViewById(R.id.rb_tab_invest).performClick();
		// The click only switches tabs; idling the main looper lets the "tab1" fragment attach
		// before it is looked up.
		idle();
		final Fragment_invest invest = (Fragment_invest) tabs.getSupportFragmentManager().findFragmentByTag("tab1");
		View root = invest.getView();
		PullToRefreshListView ptr = (PullToRefreshListView) root.findViewById(R.id.lv_product);
		final ListView list = ptr.getRefreshableView();
		// by progress (the default): loan 4 (90%) leads, then loan 2 (40%)
		waitFor(rowsAre(list, 10));
		assertEquals("短期周转标", row(list, 0, R.id.tv_title));
		assertEquals("个人消费周转借款", row(list, 1, R.id.tv_title));

		// by amount: 200000, 50000, 20000, then the loans of 10000; finished loans last
		root.findViewById(R.id.rb_investMoneyAmount).performClick();
		waitFor(rowIs(list, 0, "企业经营贷款"));
		assertEquals("200,000", row(list, 0, R.id.tv_amount));
		assertEquals("个人消费周转借款", row(list, 1, R.id.tv_title));
		assertEquals("短期周转标", row(list, 2, R.id.tv_title));

		// scrolled to its end, a pull up appends page 2
		for (int i = 0; i < 50 && list.canScrollList(1); i++) {
			// The loop scrolls 100 px at a time until the list can no longer scroll down, with at
			// most 50 steps, so that the next gesture starts at the list's end.
			list.scrollListBy(100);
		}
		// This upward drag runs from 10 px above the bottom to y=10, so the pull-to-refresh view
		// sees a pull-up and loads page 2.
		pull(ptr, ptr.getHeight() - 10, 10);
		waitFor(rowsAre(list, 12));
		assertEquals("个人装修借款", row(list, 10, R.id.tv_title));
		assertEquals("车辆抵押借款", row(list, 11, R.id.tv_title));
		// Calling the pull-up callback again past the last page adds no rows and only shows a
		// toast.
		invest.onPullUpToRefresh(ptr);
		waitFor(toastIs("已经加载全部"));
		assertEquals(12, rows(list));

		// After the amount sort, row 0 is the 200,000 loan, whose id is 3.
		clickRow(list, 0);
		Intent detail = nextStarted(tabs);
		assertEquals(Activity_companyProductDetial2.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("loanId"));

		// by term, shortest first: 30天 (loan 4), the loans of 1个月, then 3个月 and 6个月
		root.findViewById(R.id.rb_investTime).performClick();
		waitFor(rowIs(list, 0, "短期周转标"));
		assertEquals("新手专享标", row(list, 1, R.id.tv_title));
		assertEquals("个人消费周转借款", row(list, 8, R.id.tv_title));
		assertEquals("企业经营贷款", row(list, 9, R.id.tv_title));

		// debts: by transfer price (5000, 2000), then by rate (12%, 11%)
		root.findViewById(R.id.rb_top2).performClick();
		waitFor(rowIs(list, 0, "车辆抵押借款-转让"));
		assertEquals(2, rows(list));
		// The debt tab hides the progress sort and relabels the amount sort to show the transfer
		// price.
		assertEquals(View.GONE, root.findViewById(R.id.rb_investProgress).getVisibility());
		assertEquals("转让价格", ((TextView) root.findViewById(R.id.rb_investMoneyAmount)).getText().toString());
		root.findViewById(R.id.rb_investInterestRate).performClick();
		waitFor(rowIs(list, 0, "个人装修借款-转让"));
		assertEquals("12", row(list, 0, R.id.tv_interest));
		assertEquals("2000.00", row(list, 0, R.id.tv_amount));
		clickRow(list, 0);
		detail = nextStarted(tabs);
		assertEquals(Activity_personalProductDetial.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", ((HashMap<?, ?>) detail.getSerializableExtra("debtMap")).get("id"));
	}

	@Test
	public void withoutRepliesTheCountdownShowsZeroAndAPullUpStillLoads() throws Exception {
		final TabHostActivity[] tabs = new TabHostActivity[1];
		// The array lets the lambda hand the started activity back out. Inside answering(null, …)
		// requests get no reply, so the countdown shows all zeros.
		answering(null, () -> {
			tabs[0] = start(TabHostActivity.class);
			View home = tabs[0].getSupportFragmentManager().findFragmentByTag("tab0").getView();
			waitFor(textIs(home, R.id.fragment_home_time, "0小时0分0秒后截止"));
			tabs[0].findViewById(R.id.rb_tab_invest).performClick();
			settleRequests();
		});
		// Outside the no-reply block, a pull-up still ends with the all-loaded toast.
		Fragment_invest invest = (Fragment_invest) tabs[0].getSupportFragmentManager().findFragmentByTag("tab1");
		invest.onPullUpToRefresh((PullToRefreshListView) invest.getView().findViewById(R.id.lv_product));
		waitFor(toastIs("已经加载全部"));
	}

	@Test
	public void investTabsStartAgainAtPageOneAndDropRowsThatAreGone() {
		TabHostActivity tabs = start(TabHostActivity.class);
		tabs.findViewById(R.id.rb_tab_invest).performClick();
		idle();
		Fragment_invest invest = (Fragment_invest) tabs.getSupportFragmentManager().findFragmentByTag("tab1");
		View root = invest.getView();
		PullToRefreshListView ptr = (PullToRefreshListView) root.findViewById(R.id.lv_product);
		ListView list = ptr.getRefreshableView();
		root.findViewById(R.id.rb_investMoneyAmount).performClick();
		waitFor(rowIs(list, 0, "企业经营贷款"));
		// a pull up past the last page on each tab; back on a tab, its first page shows again
		invest.onPullUpToRefresh(ptr);
		settleRequests();
		root.findViewById(R.id.rb_top2).performClick();
		waitFor(rowsAre(list, 2));
		invest.onPullUpToRefresh(ptr);
		settleRequests();
		root.findViewById(R.id.rb_top1).performClick();
		settleRequests();
		clickRow(list, 0);
		// Loan 3 leads the amount sort and debt 1 leads the transfer-price sort, so these ids show
		// the first page came back.
		assertEquals("3", nextStarted(tabs).getStringExtra("loanId"));
		root.findViewById(R.id.rb_top2).performClick();
		settleRequests();
		clickRow(list, 0);
		assertEquals("1", ((HashMap<?, ?>) nextStarted(tabs).getSerializableExtra("debtMap")).get("id"));

		// all sold: a refresh and a tab change leave none of the rows shown before
		synchronized (server) {
			// With every loan and debt gone, both a pull-down and a tab switch must clear the old
			// rows instead of keeping them.
			server.store.loans.clear();
			server.store.debts.clear();
		}
		invest.onPullDownToRefresh(ptr);
		waitFor(rowsAre(list, 0));
		root.findViewById(R.id.rb_top1).performClick();
		waitFor(rowsAre(list, 0));
	}

	/**
	 * Counts data rows only. For example, a list with one header, no footer and a count of 11 has
	 * 10 rows.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A view text of data row i as the list draws it. */
	private static String row(ListView list, int i, int id) {
		// Asks the adapter for a fresh view of row i, shifted past the headers, so the text
		// matches what the list would draw even if the row is off screen.
		return text(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list), id);
	}

	private static void clickRow(ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		// The click reuses the position as the item id, the same value the item click listener
		// gets.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static Callable<Boolean> rowsAre(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		};
	}

	private static Callable<Boolean> rowIs(final ListView list, final int i, final String title) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The row count is checked first, so row() never asks the adapter for a position
				// beyond its data.
				return rows(list) > i && title.equals(row(list, i, R.id.tv_title));
			}
		};
	}

	private static Callable<Boolean> toastIs(final String value) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(toast());
			}
		};
	}

	/**
	 * Reads the text again on every poll, so the condition sees later updates to the view.
	 */
	private static Callable<Boolean> textIs(final View root, final int id, final String value) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(text(root, id));
			}
		};
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A released pull gesture from y0 to y1, then the time the release animation takes. */
	private static void pull(View view, int y0, int y1) {
		// Every event shares one timestamp, so the whole gesture takes no time on the clock.
		long t = SystemClock.uptimeMillis();
		// The sign of step sets the direction. For example, with y0=10 and y1=800 the moves fall
		// at 30, 50, … 790, and the release comes at 800.
		int step = y1 > y0 ? 20 : -20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		// The loop condition follows the direction of step, so an upward drag such as height-10 to
		// 10 steps by -20 down to y1.
		for (int y = y0 + step; step > 0 ? y <= y1 : y >= y1; y += step) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y1, 0));
		// Advancing the main looper two seconds lets the release animation and any refresh
		// callback it starts finish before the caller's checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
