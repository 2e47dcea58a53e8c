/*
 * Drives the splash, guide, gesture-setting and gesture-checking screens in Robolectric and
 * follows where each one leads. The steps in each test depend on state carried between screens:
 * ConfigService's first-start flag, the pattern and login data saved by LockPatternService, and
 * the application's session. Gestures are drawn as real touch sequences on the laid-out
 * GestureLockView, so the hints and stored patterns come from the view's own handling.
 */
package com.quavalor.p2papp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.service.ConfigService;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.Activity_login;
import com.quavalor.p2papp.ui.Activity_setting;
import com.quavalor.p2papp.ui.CheckoutGestureLockActivity;
import com.quavalor.p2papp.ui.NavigationActivity;
import com.quavalor.p2papp.ui.SetGestureLockActivity;
import com.quavalor.p2papp.ui.Splash_Acitiviy;
import com.quavalor.p2papp.ui.TabHostActivity;
import com.quavalor.p2papp.ui.view.GestureLockView;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Job 1 (first and later starts) and job 9 (gesture set, then checked on the next start). */
public class StartAndGestureTest extends AppTestBase {

	/** Where the splash leads now. */
	private static String splashLeadsTo() {
		// Starts the splash, takes the intent it started and checks that the splash is finishing,
		// then returns the class name of the target screen.
		Splash_Acitiviy splash = start(Splash_Acitiviy.class);
		Intent next = nextStarted(splash);
		assertTrue(splash.isFinishing());
		return next.getComponent().getClassName();
	}

	@Test
	public void firstStartShowsGuideThenTabsAndLaterStartsSkipIt() {
		assertEquals(NavigationActivity.class.getName(), splashLeadsTo());

		NavigationActivity guide = start(NavigationActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_splash_container);
		assertEquals(3, pages.getAdapter().getCount());
		// Index 2 is the last of the 3 pages; reaching it starts nothing by itself, only its start
		// button does.
		pages.setCurrentItem(2);
		idle();
		assertNull(shadowOf(guide).getNextStartedActivity());
		pages.findViewById(R.id.btn_splash3_start).performClick();
		assertEquals(TabHostActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// the loan uses of the back end's seed: 个人消费, 资金周转, 房屋装修 shown, 企业经营 not
		assertEquals(4, AppConstants.loanTypeMaps.size());
		assertEquals("个人消费", AppConstants.loanTypeMaps.get(0).getType());
		assertTrue(AppConstants.loanTypeMaps.get(0).isShow());
		assertFalse(AppConstants.loanTypeMaps.get(3).isShow());
		// Passing through the guide clears the first-start flag, so the next splash goes straight
		// to the tabs.
		assertFalse(ConfigService.isFirstStart(guide));

		assertEquals(TabHostActivity.class.getName(), splashLeadsTo());

		UserP2P user = login("demo", "123456");
		// Saved login data plus a saved pattern make the splash ask for the pattern; "1235" is
		// points 1, 2, 3, 5 in draw's numbering.
		LockPatternService.saveGestureData(guide, user);
		LockPatternService.saveLockPattern(guide, "1235");
		assertEquals(CheckoutGestureLockActivity.class.getName(), splashLeadsTo());
	}

	@Test
	public void gestureSetTwiceThenCheckedOnRestart() {
		// logged in as the login screen leaves it: saved login data, no pattern yet
		LockPatternService.saveGestureData(ZKBCApplication.getInstance(), login("demo", "123456"));
		SetGestureLockActivity set = start(SetGestureLockActivity.class);
		GestureLockView lock = (GestureLockView) set.findViewById(R.id.gestureLockView);
		TextView hint = (TextView) set.findViewById(R.id.gv_textview);
		assertEquals("请绘制解锁图案", hint.getText().toString());
		// Three points are too few; a drawing of at least 4 points is accepted as the first one.
		draw(lock, 1, 2, 3);
		assertEquals("绘制的个数不能低于4个", hint.getText().toString());
		draw(lock, 1, 2, 3, 5);
		assertEquals("请再绘制一次", hint.getText().toString());
		// This differs from 1235 only in the last point, so it counts as a mismatch.
		draw(lock, 1, 2, 3, 6);
		assertEquals("绘制的密码与上次不一致！", hint.getText().toString());
		// After a mismatch, a drawing that is too short still gets the too-few hint.
		draw(lock, 1, 2);
		assertEquals("绘制的个数不能低于4个", hint.getText().toString());
		draw(lock, 1, 2, 3, 5);
		assertEquals("手势密码绘制成功", hint.getText().toString());
		// Waits until the screen is finishing, which happens only after the second matching
		// drawing.
		finished(set);
		assertEquals("1235", LockPatternService.getLockPattern(set));

		// changed from the settings, the screen can be left; once changed, a compulsory one can't
		Activity_setting settings = start(Activity_setting.class);
		settings.findViewById(R.id.ll_safeset_gesturepwd).performClick();
		// Started with the intent that the settings screen sent, which shows the back button;
		// started without it below, the screen is compulsory and hides the button.
		set = start(SetGestureLockActivity.class, nextStarted(settings));
		assertEquals(View.VISIBLE, set.findViewById(R.id.btn_back).getVisibility());
		// a volume key does not leave it
		set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(set.isFinishing());
		lock = (GestureLockView) set.findViewById(R.id.gestureLockView);
		draw(lock, 1, 4, 7, 8);
		draw(lock, 1, 4, 7, 8);
		finished(set);
		assertEquals("1478", LockPatternService.getLockPattern(set));
		assertEquals(View.GONE, start(SetGestureLockActivity.class).findViewById(R.id.btn_back).getVisibility());

		// restart: a new process has no user; the splash asks for the pattern
		ZKBCApplication.getInstance().clearSession();
		// Marked as not first start so that the splash skips the guide.
		ConfigService.setNotFirstStart(set);
		assertEquals(CheckoutGestureLockActivity.class.getName(), splashLeadsTo());
		CheckoutGestureLockActivity check = start(CheckoutGestureLockActivity.class);
		lock = (GestureLockView) check.findViewById(R.id.gestureLockView);
		// 1236 is wrong: the hint shows 4 tries left, nothing starts and no one is logged in.
		draw(lock, 1, 2, 3, 6);
		assertEquals("手势密码错误，还可以再输入4次", ((TextView) check.findViewById(R.id.tv_hint)).getText().toString());
		assertNull(shadowOf(check).getNextStartedActivity());
		assertFalse(ZKBCApplication.getInstance().isHasLogin());
		// The right pattern logs in from the saved gesture data as "demo" and opens the tabs.
		draw(lock, 1, 4, 7, 8);
		assertEquals(TabHostActivity.class.getName(), nextStarted(check).getComponent().getClassName());
		assertTrue(check.isFinishing());
		assertTrue(ZKBCApplication.getInstance().isHasLogin());
		assertEquals("demo", ZKBCApplication.getInstance().getP2pUser().getLoginname());

		// the right drawing reset the count; the fifth wrong one drops the pattern for a new login
		check = start(CheckoutGestureLockActivity.class);
		lock = (GestureLockView) check.findViewById(R.id.gestureLockView);
		// Four wrong drawings count down from 4 to 1 tries left, which shows the earlier right
		// drawing restored the full count.
		for (int left = 4; left > 0; left--) {
			draw(lock, 1, 2, 3, 6);
			assertEquals("手势密码错误，还可以再输入" + left + "次",
					((TextView) check.findViewById(R.id.tv_hint)).getText().toString());
		}
		// The fifth wrong drawing opens the login screen with clear set, and the saved pattern
		// becomes empty.
		draw(lock, 1, 2, 3, 6);
		Intent login = nextStarted(check);
		assertEquals(Activity_login.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("clear", false));
		assertEquals("", LockPatternService.getLockPattern(check));
	}

	private static void finished(final Activity activity) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Draws through the points (1..9, row by row) as a finger would. */
	private static void draw(GestureLockView view, int... points) {
		// One cell is a third of the shorter side, and the grid is centred in the view; point p is
		// numbered from 0 after subtracting 1, with column p % 3 and row p / 3. For example, point
		// 5 gives p = 4, which is column 1, row 1, the centre cell.
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		assertTrue("gesture view not laid out", cell > 0);
		long t = SystemClock.uptimeMillis();
		// Runs points.length + 1 times: DOWN at the first point, MOVE at each later one, and a
		// final UP, where the index is clamped so the UP repeats the last point.
		for (int i = 0; i <= points.length; i++) {
			int p = points[Math.min(i, points.length - 1)] - 1;
			float x = (view.getWidth() - 3 * cell) / 2 + cell * (p % 3 + 0.5f);
			float y = (view.getHeight() - 3 * cell) / 2 + cell * (p / 3 + 0.5f);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE;
			// Event times start at t and are spaced 20 ms apart; t stays the down time for every
			// event of the drawing.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x, y, 0);
			view.dispatchTouchEvent(e);
			// recycle hands the event back to MotionEvent's pool once the view has handled it.
			e.recycle();
		}
		idle();
	}
}
