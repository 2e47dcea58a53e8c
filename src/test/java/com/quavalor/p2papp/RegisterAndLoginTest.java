/*
 * Robolectric tests for registration, login and logout, and finding or changing a password: each
 * test fills the forms, taps the buttons and checks the hint dialog, toast, next screen and
 * back-end store. The validation tests fix one field at a time and tap again, so each expected
 * message also pins down the order in which the screen runs its checks. Back-end refusals come
 * from data set in server.store under the server's lock, or from replies swapped in with
 * `answering`. The private helpers at the end replace the ones other tests share, and `hint()`
 * reads the latest alert dialog's message.
 */
package com.quavalor.p2papp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.Activity_findPassWord;
import com.quavalor.p2papp.ui.Activity_login;
import com.quavalor.p2papp.ui.Activity_register;
import com.quavalor.p2papp.ui.Activity_resetPassword2;
import com.quavalor.p2papp.ui.SetGestureLockActivity;
import com.quavalor.p2papp.ui.TabHostActivity;
import com.quavalor.p2papp.ui.fragment.loginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 (register), 7 (login and logout) and 8 (find password), with the validation orders and refusals. */
public class RegisterAndLoginTest extends AppTestBase {

	@Test
	public void registerRequestsACodeAndChainsToGestureSetup() {
		final Activity_register a = start(Activity_register.class);
		type(a, R.id.et_phone, "13900000009");
		click(a, R.id.btn_vfcode);
		// A message matching "5\d秒" shows 50 to 59 seconds left, so the countdown has started; the
		// button stays unclickable until it ends.
		waitFor(() -> text(a, R.id.btn_vfcode).matches("5\\d秒后重新获取"));
		assertFalse(a.findViewById(R.id.btn_vfcode).isClickable());
		assertEquals("短信验证码发送成功，请注意查收", hint());
		synchronized (server) {
			// The code sent to this phone is read back from the store.
			type(a, R.id.et_vfcode, server.store.vfcodes.get("13900000009"));
		}
		type(a, R.id.et_username, "newuser1");
		type(a, R.id.et_pass, "abc123");
		type(a, R.id.et_pass_confirm, "abc123");
		type(a, R.id.et_inviteCode, "13800000001");
		click(a, R.id.btn_next);
		// A finished registration hands off to gesture lock setup, closes the form, sets the
		// registration flag and stores the new user in the application.
		assertEquals(SetGestureLockActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertTrue(AppConstants.ISFROMREGIST);
		assertEquals("newuser1", ZKBCApplication.getInstance().getP2pUser().getLoginname());
		synchronized (server) {
			assertEquals("13900000009", server.store.user("newuser1").phonenumber);
		}
	}

	@Test
	public void registerValidationOrderAndRefusals() throws Exception {
		final Activity_register a = start(Activity_register.class);
		// Ten digits are refused locally, with no request sent.
		type(a, R.id.et_phone, "1390000000");
		click(a, R.id.btn_vfcode);
		assertEquals("请输入正确的手机号码", hint());
		type(a, R.id.et_phone, "13800000001");
		click(a, R.id.btn_vfcode);
		waitFor(() -> "该手机号已注册过".equals(hint()));
		// The refusal for a registered phone frees the button at once instead of leaving it to the
		// countdown.
		assertTrue(a.findViewById(R.id.btn_vfcode).isClickable());
		// another refusal, or no reply, frees the button too
		for (String reply : new String[] {"{\"statusCode\":2,\"statusMessage\":\"请稍后再试\"}", null}) {
			answering(reply, () -> {
				click(a, R.id.btn_vfcode);
				waitFor(() -> a.findViewById(R.id.btn_vfcode).isClickable());
			});
		}

		// With the phone cleared, the first message still concerns the empty username, so the
		// username is checked before the phone.
		type(a, R.id.et_phone, "");
		next(a, "用户名不能为空");
		type(a, R.id.et_username, "1abc");
		next(a, "注册用户名不能以数字开头");
		type(a, R.id.et_username, "ab");
		next(a, "用户名为4-18位中文、数字、字母，不含空格");
		type(a, R.id.et_username, "newuser1");
		next(a, "手机号不能为空");
		type(a, R.id.et_phone, "23900000009");
		next(a, "手机号格式有误");
		type(a, R.id.et_phone, "13900000009");
		next(a, "验证码不能为空");
		// Any non-empty code passes locally; only the back end compares it.
		type(a, R.id.et_vfcode, "222222");
		type(a, R.id.et_pass, "abc.123");
		next(a, "请输入6-16位不含特殊字符和空格的密码");
		type(a, R.id.et_pass, "abc123");
		next(a, "确认密码不能为空");
		type(a, R.id.et_pass_confirm, "abc124");
		next(a, "确认密码与密码应一致");
		type(a, R.id.et_pass_confirm, "abc123");
		// Unticking the agreement box is the last local check; it is ticked again for the back-end
		// steps.
		click(a, R.id.cb);
		next(a, "请选中我们的协议");
		click(a, R.id.cb);

		// the back end's refusals: a taken name, an unknown invite code, a wrong code
		type(a, R.id.et_username, "demo");
		click(a, R.id.btn_next);
		waitFor(() -> "用户名已存在".equals(toast()));
		type(a, R.id.et_username, "newuser1");
		type(a, R.id.et_inviteCode, "13912345678");
		click(a, R.id.btn_next);
		waitFor(() -> "邀请码不存在".equals(toast()));
		synchronized (server) {
			// A different stored code makes the typed 222222 wrong; that refusal arrives as a
			// hint, not as a toast.
			server.store.vfcodes.put("13900000009", "111111");
		}
		type(a, R.id.et_inviteCode, "");
		click(a, R.id.btn_next);
		waitFor(() -> "验证码错误".equals(hint()));
		synchronized (server) {
			// None of the refusals creates the user, and the form stays open.
			assertNull(server.store.user("newuser1"));
		}
		assertFalse(a.isFinishing());
	}

	@Test
	public void loginOnTheMineTabShowsMyAccountAndLogoutReturnsHome() {
		final TabHostActivity t = start(TabHostActivity.class);
		settleRequests();
		click(t, R.id.rb_tab_mine);
		idle();
		View login = t.findViewById(R.id.btnLogin);
		// The button is enabled only once both name and password are typed; length is checked on
		// the tap.
		assertFalse(login.isEnabled());
		type(t, R.id.et_username, "demo");
		type(t, R.id.et_pass, "12345");
		assertTrue(login.isEnabled());
		click(t, R.id.btnLogin);
		assertEquals("请输入6-20位密码", hint());
		type(t, R.id.et_pass, "654321");
		click(t, R.id.btnLogin);
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertFalse(ZKBCApplication.getInstance().isHasLogin());
		type(t, R.id.et_pass, "123456");
		click(t, R.id.btnLogin);
		waitFor(() -> {
			View name = t.findViewById(R.id.tv_username_invester);
			return name != null && name.isShown() && "demo".equals(((TextView) name).getText().toString());
		});
		// A successful login on this tab also starts gesture lock setup.
		assertEquals(SetGestureLockActivity.class.getName(), nextStarted(t).getComponent().getClassName());

		click(t, R.id.rb_tab_more);
		idle();
		click(t, R.id.btn_logout);
		// Logout takes effect only after the confirm dialog's right button is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
		assertEquals("已退出账户", toast());
		assertFalse(ZKBCApplication.getInstance().isHasLogin());
		assertEquals(R.id.rb_tab_home, ((RadioGroup) t.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
		// back on the mine tab, the one login page is shown again, without the password
		click(t, R.id.rb_tab_mine);
		idle();
		assertEquals("", text(t, R.id.et_pass));
		int pages = 0;
		// The mine tab's fragment, tagged "tab2", must hold one login page, not one more for each
		// return to the tab.
		for (Fragment f : t.getSupportFragmentManager().findFragmentByTag("tab2").getChildFragmentManager().getFragments()) {
			pages += f instanceof loginFragment ? 1 : 0;
		}
		assertEquals(1, pages);
	}

	@Test
	public void loginOnTheMineTabWorksAfterTheScreenIsRecreated() {
		ActivityController<TabHostActivity> c = Robolectric.buildActivity(TabHostActivity.class).setup();
		settleRequests();
		click(c.get(), R.id.rb_tab_mine);
		idle();
		// Recreating the screen rebuilds the tab fragments; the login must still reach the account
		// page afterwards.
		c.recreate();
		final TabHostActivity t = c.get();
		type(t, R.id.et_username, "demo");
		type(t, R.id.et_pass, "123456");
		click(t, R.id.btnLogin);
		waitFor(() -> t.findViewById(R.id.tv_username_invester) != null);
	}

	@Test
	public void findPasswordResetsItAndTheNewOneLogsIn() {
		Activity_login l = start(Activity_login.class);
		click(l, R.id.tv_forget);
		Intent i = nextStarted(l);
		assertEquals(Activity_findPassWord.class.getName(), i.getComponent().getClassName());
		final Activity_findPassWord f = start(Activity_findPassWord.class, i);
		type(f, R.id.et_phone, "13800000002");
		click(f, R.id.btn_vfcode);
		waitFor(() -> "短信验证码发送成功，请注意查收".equals(hint()));
		String code;
		synchronized (server) {
			code = server.store.vfcodes.get("13800000002");
		}
		// Prefixing "0" makes the code wrong, so the first tap is refused by the back end.
		type(f, R.id.et_vfcode, "0" + code);
		type(f, R.id.et_password, "654321");
		type(f, R.id.et_password2, "654321");
		click(f, R.id.bt_complete);
		waitFor(() -> "验证码错误".equals(toast()));
		type(f, R.id.et_vfcode, code);
		click(f, R.id.bt_complete);
		waitFor(f::isFinishing);
		assertEquals("密码重置成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());

		// After the reset, the old password is refused and the new one logs in, which shows the
		// store was changed.
		logIn("fresh", "123456");
		waitFor(() -> "用户名或密码错误".equals(toast()));
		final Activity_login ok = logIn("fresh", "654321");
		waitFor(ok::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
		assertEquals("fresh", ZKBCApplication.getInstance().getP2pUser().getLoginname());
	}

	@Test
	public void passwordValidationOrderAndRefusals() {
		final Activity_findPassWord f = start(Activity_findPassWord.class);
		complete(f, "请输入正确的手机号码");
		type(f, R.id.et_phone, "13900000009");
		complete(f, "请输入验证码");
		type(f, R.id.et_vfcode, "123456");
		type(f, R.id.et_password, "123 45");
		complete(f, "请输入6到16位不含空格的密码");
		type(f, R.id.et_password, "123456");
		type(f, R.id.et_password2, "1234567");
		complete(f, "两次新密码输入不一致");
		// An unknown phone is refused with a toast, and the code button stays enabled.
		click(f, R.id.btn_vfcode);
		waitFor(() -> "该手机号未注册".equals(toast()));
		assertTrue(f.findViewById(R.id.btn_vfcode).isEnabled());

		login("demo", "123456");
		Activity_resetPassword2 r = start(Activity_resetPassword2.class);
		complete(r, "请输入原密码");
		type(r, R.id.et_password_before, "12345");
		complete(r, "请输入6到16位不含空格的原密码");
		type(r, R.id.et_password_before, "123456");
		complete(r, "请输入新密码");
		type(r, R.id.et_password_new, "123456");
		complete(r, "请输入确认密码");
		type(r, R.id.et_password_new2, "123456");
		// Identical new and old passwords are rejected before the new one's length is checked.
		complete(r, "新密码和旧密码不能相同");
		type(r, R.id.et_password_new, "65432");
		complete(r, "请输入6到16位不含空格的密码");
		type(r, R.id.et_password_new, "654321");
		complete(r, "两次新密码输入不一致");
		// The form now passes every local check, so the wrong original password is caught only by
		// the back end, and the stored password stays unchanged.
		type(r, R.id.et_password_before, "111111");
		type(r, R.id.et_password_new2, "654321");
		click(r, R.id.bt_complete);
		waitFor(() -> "原密码错误".equals(toast()));
		synchronized (server) {
			assertEquals("123456", server.store.user("demo").password);
		}
	}

	/** The login screen with name and password typed and the login button tapped. */
	private static Activity_login logIn(String name, String password) {
		// The screen is returned so callers can wait for it to finish or read its result.
		Activity_login l = start(Activity_login.class);
		type(l, R.id.et_username, name);
		type(l, R.id.et_pass, password);
		click(l, R.id.btnLogin);
		return l;
	}

	private static void next(Activity a, String message) {
		click(a, R.id.btn_next);
		assertEquals(message, hint());
	}

	private static void complete(Activity a, String message) {
		click(a, R.id.bt_complete);
		assertEquals(message, hint());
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

	/**
	 * Returns null when no alert dialog has been shown; otherwise the latest dialog's message,
	 * even if it came from an earlier step.
	 */
	private static String hint() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
