/*
 * Tests RequestManagerZK against a local HttpServer whose reply the test sets before each request,
 * checking which callback method runs, what the Model_responseResult holds, whether a toast shows
 * and how AppConstants.IsUnLine and the login change; the last test reads replies with JsonUtil
 * directly. ownServer must run before send, because it swaps the p2p.urlHost property that the
 * requests go to, and restoreHost puts it back after each test. The reply, path and body fields
 * pass data between the test thread and the server's handler thread.
 */
package com.quavalor.p2papp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.JsonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.zkbc.p2p.fep.message.protocol.GetAccountAmountRequest;
import net.zkbc.p2p.fep.message.protocol.SearchInvestListRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * RequestManagerZK's status-code branches, answered by a server of this test's own that replies
 * whatever the test sets, and JsonUtil's reading of replies.
 */
public class RequestManagerZKTest extends AppTestBase {
	/**
	 * Null in tests that never call ownServer, which tells restoreHost there is nothing to stop or
	 * restore.
	 */
	private HttpServer own;
	/**
	 * The p2p.urlHost value from before ownServer, restored after the test so later tests reach
	 * the usual host.
	 */
	private String host;
	/**
	 * Volatile because the test thread writes reply and reads path and body while the server's
	 * handler thread does the opposite; send resets path to null, so a request that never reaches
	 * the server leaves it null.
	 */
	private volatile String reply, path, body;

	/** Points the app at a server answering reply (the stub back end can't send every code). */
	private void ownServer() throws IOException {
		host = System.getProperty("p2p.urlHost");
		// Port 0 lets the system choose a free port, read back when the URL is built below;
		// backlog 0 takes the system default.
		own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		own.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				path = ex.getRequestURI().getPath();
				// The "\\A" delimiter matches only at the start of input, so next() returns the
				// whole request body as one token.
				body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
				// "%s" in the reply stands for the endpoint asked
				byte[] b = reply.replace("%s", path.substring(1)).getBytes("UTF-8");
				// The length is the UTF-8 byte count, not the character count, since the Chinese
				// messages take several bytes per character; the HTTP status is always 200, and
				// the codes under test travel as statusCode in the JSON.
				ex.sendResponseHeaders(200, b.length);
				OutputStream os = ex.getResponseBody();
				os.write(b);
				os.close();
			}
		});
		own.start();
		// Requests go to this host followed by the messageId, as the check on path
		// "/searchInvestList" shows.
		System.setProperty("p2p.urlHost", "http://localhost:" + own.getAddress().getPort() + "/");
	}

	@After
	public void restoreHost() {
		if (own != null) {
			own.stop(0);
			System.setProperty("p2p.urlHost", host);
		}
	}

	/** What reached the caller's callback. */
	private static class Calls implements RequestManagerZK.IResponseCallBack {
		/**
		 * Volatile and written after result, so a thread that sees what set also sees the result
		 * written just before it.
		 */
		volatile String what;
		Model_responseResult result;

		public void onSuccess(Model_responseResult r) {
			result = r;
			what = "onSuccess";
		}

		public void onFailure(Model_responseResult r) {
			result = r;
			what = "onFailure";
		}

		/**
		 * Runs with no result when there is no usable reply: either the body is not JSON or no
		 * server answered.
		 */
		public void failure() {
			what = "failure";
		}
	}

	/** Sends a request as the screens do, the own server answering json; waits for the answer's effect. */
	private Calls send(String json, String listFlag, final boolean callback) {
		reply = json;
		path = null;
		// Clears earlier toasts so toast() only sees those from this request.
		ShadowToast.reset();
		SearchInvestListRequest request = new SearchInvestListRequest();
		request.setPageno(2);
		RequestManagerZK manager = new RequestManagerZK();
		manager.setListFlag(listFlag);
		final Calls calls = new Calls();
		manager.startHttpRequest(ZKBCApplication.getInstance(), request, calls);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return callback ? calls.what != null : toast() != null;
			}
		});
		return calls;
	}

	/**
	 * Builds a reply with count 7 and a two-row investList, so one reply can show both the flat
	 * fields and a list.
	 */
	private static String envelope(String messageId, int code, String message) {
		return "{\"messageId\":\"" + messageId + "\",\"sessionId\":\"s1\",\"statusCode\":" + code
				+ ",\"statusMessage\":\"" + message + "\",\"count\":7,\"investList\":[{\"title\":\"A\"},{\"title\":\"B\"}]}";
	}

	@Test
	public void successAndRefusalsReachTheCallbacks() throws Exception {
		ownServer();
		Calls calls = send(envelope("searchInvestList", 0, ""), null, true);
		assertEquals("/searchInvestList", path);
		assertTrue(body, body.contains("\"pageno\":2"));
		assertEquals("onSuccess", calls.what);
		// The count comes back as the text "7" because responseMap holds strings, even for JSON
		// numbers.
		assertEquals("7", calls.result.responseMap.get("count"));
		assertNull(calls.result.responseListMap);

		calls = send(envelope("searchInvestList", 0, ""), "investList", true);
		assertEquals("onSuccess", calls.what);
		assertEquals("s1", calls.result.sessionId);
		assertEquals("searchInvestList", calls.result.messageId);
		assertEquals(2, calls.result.responseListMap.size());
		assertEquals("B", calls.result.responseListMap.get(1).get("title"));

		// positive: the caller shows the refusal
		calls = send(envelope("searchInvestList", 3, "标的已满"), "investList", true);
		assertEquals("onFailure", calls.what);
		assertEquals(3, calls.result.statusCode);
		assertEquals("标的已满", calls.result.statusMessage);
		// A positive status code is left to the caller to show, so no toast appears here.
		assertNull(toast());

		// -1 without a message: a default text by messageId, no toast
		String[][] defaults = { { "register", "验证码错误" }, { "login", "用户名或密码错误" },
				{ "searchInvestList", "暂无数据" } };
		// Each reply has statusCode -1 and an empty message; the caller gets the default text
		// chosen by messageId.
		for (String[] d : defaults) {
			calls = send(envelope(d[0], -1, ""), "investList", true);
			assertEquals("onFailure", calls.what);
			assertEquals(d[1], calls.result.statusMessage);
			assertNull(toast());
		}
	}

	@Test
	public void twoOpenRequestsEachGetTheirOwnReply() throws Exception {
		ownServer();
		// One reply serves both requests, and "%s" makes each echo its own endpoint, so replies
		// that got swapped would show up as the wrong messageId.
		reply = envelope("%s", 0, "");
		final Calls first = new Calls(), second = new Calls();
		// Both managers start before any waiting, so both requests are open at the same time.
		new RequestManagerZK().startHttpRequest(ZKBCApplication.getInstance(), new SearchInvestListRequest(), first);
		new RequestManagerZK().startHttpRequest(ZKBCApplication.getInstance(), new GetAccountAmountRequest(), second);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.what != null && second.what != null;
			}
		});
		assertEquals("searchInvestList", first.result.messageId);
		assertEquals("getAccountAmount", second.result.messageId);
	}

	@Test
	public void noReplyOrOneThatIsNotJsonReachesFailure() throws Exception {
		ownServer();
		// An HTML error page cannot be read as JSON, so it gives failure() and the general error
		// toast.
		Calls calls = send("<html><body>502 Bad Gateway</body></html>", null, true);
		assertEquals("failure", calls.what);
		assertEquals("服务器请求异常", toast());

		// With the server stopped, the next request gets no answer at all and ends in the same
		// failure and toast.
		own.stop(0);
		calls = send(envelope("searchInvestList", 0, ""), null, true);
		assertEquals("failure", calls.what);
		assertEquals("服务器请求异常", toast());
	}

	@Test
	public void minusOneWithMessageToastsAndOfflineStopsRequests() throws Exception {
		// Logs in first, because the offline refusal checked at the end applies only to a
		// logged-in user.
		login("demo", "123456");
		ownServer();
		Calls calls = send(envelope("searchInvestList", -1, "可用余额不足"), null, true);
		assertEquals("onFailure", calls.what);
		assertEquals("可用余额不足", toast());
		// more than 20 characters, or a register reply: not toasted
		calls = send(envelope("searchInvestList", -1, "一二三四五六七八九十一二三四五六七八九十一"), null, true);
		assertEquals("onFailure", calls.what);
		assertNull(toast());
		calls = send(envelope("register", -1, "手机号已注册"), null, true);
		assertEquals("onFailure", calls.what);
		assertNull(toast());
		// Messages other than "请登录。" leave the user online.
		assertFalse(AppConstants.IsUnLine);

		calls = send(envelope("searchInvestList", -1, "请登录。"), null, true);
		assertEquals("onFailure", calls.what);
		assertTrue(AppConstants.IsUnLine);
		// logged in but offline: refused before sending, no callback
		calls = send(envelope("searchInvestList", 0, ""), null, false);
		assertEquals("您已下线，请重新登录后操作", toast());
		// Path is still null, so the refused request never reached the server.
		assertNull(path);
		assertNull(calls.what);
	}

	@Test
	public void sessionErrorsCallNoCallback() throws Exception {
		login("demo", "123456");
		ownServer();
		// Code -100 shows its own fixed text rather than the server's message, and marks the user
		// offline.
		Calls calls = send(envelope("searchInvestList", -100, "请登录。"), "investList", false);
		assertEquals("您已在别处登录，如非本人操作请尽快修改密码.", toast());
		assertTrue(AppConstants.IsUnLine);
		assertNull(calls.what);

		// Cleared so the next request is sent instead of being refused as offline.
		AppConstants.IsUnLine = false;
		// Code -2 shows the server's message, and the two checks below show that it also drops the
		// session id and the login.
		calls = send(envelope("searchInvestList", -2, "登录已过期，请重新登录"), "investList", false);
		assertEquals("登录已过期，请重新登录", toast());
		assertNull(calls.what);
		assertNull(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		assertFalse(ZKBCApplication.getInstance().isHasLogin());
	}

	@Test
	public void jsonUtilReadsRepliesFlatWithListsAndTypedReplies() {
		// Only scalar values are kept, as text: the null, the object and the array are dropped,
		// which leaves 3 entries.
		HashMap<String, String> map = JsonUtil.getHashMap(
				"{\"statusCode\":0,\"ok\":true,\"name\":\"x\",\"none\":null,\"o\":{\"a\":1},\"l\":[1,2]}");
		assertEquals(3, map.size());
		assertEquals("0", map.get("statusCode"));
		assertEquals("true", map.get("ok"));
		assertEquals("x", map.get("name"));
		assertTrue(JsonUtil.getHashMap("{}").isEmpty());

		// The envelope has no debtList array, so responseListMap stays null.
		Model_responseResult r = JsonUtil.getResonseDate(envelope("searchInvestList", 2, "m"), "debtList");
		assertEquals("searchInvestList", r.messageId);
		assertEquals("s1", r.sessionId);
		assertEquals(2, r.statusCode);
		assertEquals("m", r.statusMessage);
		assertEquals("7", r.responseMap.get("count"));
		assertNull(r.responseListMap);
		assertNull(r.autoInvestResponse);

		// This reply, with auto-invest fields and no messageId, fills autoInvestResponse next to
		// the list.
		r = JsonUtil.getResonseDate("{\"statusCode\":0,\"autoinvestenablestatus\":\"901\",\"creditlevel\":\"B\","
				+ "\"allcreditlevelList\":[{\"id\":\"B\",\"name\":\"B\"},{\"id\":\"C\",\"name\":\"C\"}]}",
				"allcreditlevelList");
		assertEquals("901", r.autoInvestResponse.getAutoinvestenablestatus());
		assertEquals("B", r.autoInvestResponse.getCreditlevel());
		assertEquals("C", r.responseListMap.get(1).get("id"));
		assertNull(r.searchInputBorrowInfoResponse);

		// An empty picList gives an empty list, not null.
		r = JsonUtil.getResonseDate("{\"messageId\":\"searchInputBorrowInfo\",\"statusCode\":0,\"picList\":[]}",
				"picList");
		assertEquals("searchInputBorrowInfo", r.searchInputBorrowInfoResponse.getMessageId());
		assertEquals(0, r.responseListMap.size());
		assertNull(r.autoInvestResponse);
	}
}
