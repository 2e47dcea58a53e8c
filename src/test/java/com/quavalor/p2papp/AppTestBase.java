/*
 * Every app test extends this class. Before each test it makes sure the stub back end is running
 * and reset, clears the app's statics, and tracks activities through lifecycle callbacks. After
 * each test it waits out the open request and takes down every tracked activity. idle runs posted
 * main-looper work once, while waitFor polls a condition for about 5 s; start, nextStarted, login
 * and followPaymentPage all build on these two. Requests answer on worker threads, so tests wait
 * with waitFor rather than with idle alone.
 */
package com.quavalor.p2papp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.quavalor.p2papp.control.http.RequestManager;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.service.UserDataService;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

/**
 * Shared set-up: one stub back end per JVM on a free loopback port, the app's host setting pointed
 * at it before any app class reads it, and the back end back at its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so one server serves every test class in the JVM. The first resetBackEnd creates it,
	 * and nothing here stops it.
	 */
	protected static BackendServer server;

	/** Each activity the test built and has not destroyed, with its step: created, started, resumed. */
	private final Map<Activity, String> builtActivities = new LinkedHashMap<Activity, String>();

	@Before
	public void resetBackEnd() throws Exception {
		if (server == null) {
			server = new BackendServer(0);
			server.start();
			// The server binds to port 0, so its real port is known only after start, and that
			// port goes into the host URL.
			System.setProperty("p2p.urlHost", "http://localhost:" + server.getPort() + "/");
		}
		// Runs before every test, including the first, and puts the seed data back.
		server.reset();
		// The app's static state outlives a test; put it back as a fresh process has it.
		AppConstants.IsUnLine = false;
		AppConstants.ISFROMREGIST = false;
		AppConstants.loanTypeMaps = null;
		AppConstants.fragment_Refresh = 0;
		AppConstants.more_fragment_Refresh = 0;
	}

	/** Notes each activity the test builds, whichever way it is built. */
	@Before
	public void trackActivities() {
		Application app = RuntimeEnvironment.getApplication();
		// Registered once per test. The map belongs to the test instance, so each test sees only
		// the activities it built.
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				builtActivities.put(activity, "created");
			}

			public void onActivityStarted(Activity activity) {
				builtActivities.put(activity, "started");
			}

			public void onActivityResumed(Activity activity) {
				builtActivities.put(activity, "resumed");
			}

			// Pause steps back to started and stop steps back to created, so the map shows how far
			// each activity still has to be taken down.
			public void onActivityPaused(Activity activity) {
				builtActivities.put(activity, "started");
			}

			public void onActivityStopped(Activity activity) {
				builtActivities.put(activity, "created");
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
				builtActivities.remove(activity);
			}
		});
	}

	/**
	 * Ends every activity the test built (pause, stop, destroy, as far as it has not gone) and removes
	 * its windows, so that no screen of this test lays itself out while the next test is set up (a
	 * screen's countdown, for one, keeps posting until the screen pauses).
	 */
	@After
	public void endActivities() {
		// Both methods are @After and JUnit fixes no order between them, so the wait is also
		// called here. This keeps a late answer from reaching an activity while it is being
		// destroyed.
		settleRequests();
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Iterates over a copy, because onActivityDestroyed removes entries from the map during
		// the loop.
		for (Activity activity : new ArrayList<Activity>(builtActivities.keySet())) {
			String step = builtActivities.get(activity);
			// Only the steps the activity has reached are undone, always ending with destroy.
			if (step.equals("resumed")) {
				instrumentation.callActivityOnPause(activity);
			}
			if (!step.equals("created")) {
				instrumentation.callActivityOnStop(activity);
			}
			instrumentation.callActivityOnDestroy(activity);
			// As the platform does when it destroys an activity: its window and any dialog left open.
			WindowManagerGlobal.getInstance().closeAll(activity.getActivityToken(), null, null);
		}
		idle();
	}

	/**
	 * Requests run one after another, so a request still open at the end of a test would answer
	 * into the next test.
	 */
	@After
	public void settleRequests() {
		final RequestManager rm = RequestManager.getInstance();
		// currentTask is the single request in flight. When it is null or FINISHED, nothing can
		// still answer.
		waitFor(() -> rm.currentTask == null || rm.currentTask.getStatus() == AsyncTask.Status.FINISHED);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		try {
			// 250 rounds of 20 ms each give about 5 s, plus looper time, before the wait fails.
			for (int i = 0; i < 250; i++) {
				idle();
				Boolean ok = condition.call();
				// A null result counts as not met.
				if (ok != null && ok) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Exceptions from the condition, and an interrupted sleep, become assertion failures.
			// The final fail sits outside the try, so it is not wrapped.
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Makes the intent explicit, naming the given class in the app's package.
		intent.setClassName("com.chuangyiyangguang.p2papp", cls.getName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** The next activity the given one started, waiting for it. */
	protected static Intent nextStarted(final Activity from) {
		// The array lets the anonymous callable hand the intent out. getNextStartedActivity
		// removes what it returns, so each call sees the next intent in order.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Runs the action with the requests it starts sent to a server that answers each with reply, or,
	 * with no reply, to a closed port, where each fails. The server stops when the action returns.
	 */
	protected static void answering(final String reply, Runnable action) throws IOException {
		// Binds to port 0 on loopback so the system picks a free port. A backlog of 0 means the
		// system default.
		HttpServer own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		own.createContext("/", ex -> {
			// With a null reply the server is stopped before it can serve, so this handler only
			// ever runs with a real reply.
			byte[] b = reply.getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		own.start();
		String host = System.getProperty("p2p.urlHost");
		System.setProperty("p2p.urlHost", "http://localhost:" + own.getAddress().getPort() + "/");
		// With no reply the port is closed straight away, but the URL still names it, so each
		// request fails to connect.
		if (reply == null) {
			own.stop(0);
		}
		try {
			action.run();
		} finally {
			// Puts the previous host back even when the action throws.
			System.setProperty("p2p.urlHost", host);
			if (reply != null) {
				own.stop(0);
			}
		}
	}

	/** Logs in through the app's own login service, as the login screen does. */
	protected static UserP2P login(String name, String password) {
		final UserP2P[] user = new UserP2P[1];
		UserDataService.startHttpDoLogin(ZKBCApplication.getInstance(), name, password,
				new UserDataService.UserCallBack() {
					public void onSuccess(UserP2P model) {
						user[0] = model;
					}

					public void onFailure() {
					}

					public void failure() {
					}
				});
		// Waits for success only. If the login fails, the failure callbacks do nothing and waitFor
		// fails once its time runs out.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user[0] != null;
			}
		});
		return user[0];
	}

	/**
	 * Plays the browser's part for a payment page: fetches the page the WebView was pointed at and
	 * hands the p2p:// link it leads to to the screen's WebViewClient.
	 */
	protected static void followPaymentPage(WebView webView) throws Exception {
		// Fetches only the URL last loaded into the WebView, using a plain URL connection outside
		// the WebView.
		String url = shadowOf(webView).getLastLoadedUrl();
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream; the > 0 test also stops on a read of 0 bytes.
		for (int n; (n = in.read(buf)) > 0;) {
			page.write(buf, 0, n);
		}
		in.close();
		Matcher m = Pattern.compile("href=\"(p2p://[^\"]*)\"").matcher(page.toString("UTF-8"));
		assertTrue("no p2p:// link on " + url, m.find());
		// Hands the link to the screen's own client, which reacts to it as if the page had
		// navigated there.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, m.group(1));
		idle();
	}
}
