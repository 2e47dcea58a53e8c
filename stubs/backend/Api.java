// Stub back end standing in for the lending server the app talks to (and the payment provider's pages).
// Api: answers each messageId from the Store's state (request keys arrive lower-cased).
package backend;

import backend.Store.Application;
import backend.Store.Investment;
import backend.Store.Loan;
import backend.Store.Message;
import backend.Store.Record;
import backend.Store.RedMoney;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class Api {
	/** messageIds answered without a session */
	static final List<String> OPEN = Arrays.asList("checkRegister", "getVfcodeForRegister", "checkedRegisterInviePhone",
			"register", "login", "getVfcodeForFindPassword", "findPassword", "getLoanUseList", "searchInvestList",
			"searchDebtList", "searchLoanDetail", "searchLoanInvestList", "searchRepayPlanList", "checkUpdate");
	/** record types the money-flow filter names; "-1" means any other */
	static final List<String> NAMED = Arrays.asList("220", "230", "1350", "300", "1200", "1550", "1500", "100", "1100");
	static final String[] AUTO = {"amountPerInvest", "annualinterestratemin", "annualinterestratemax", "repaytermmin",
			"repaytermmax", "reservedcash", "reservenetprofit", "creditlevel"};
	final Store s;

	Api(Store s) {
		this.s = s;
	}

	/** base = the server's own URL ending with "/" (for pkgurl). */
	Map<String, Object> handle(String mid, Map<String, String> q, String base) {
		Map<String, Object> r = new LinkedHashMap<>();
		String sid = q.get("sessionid");
		r.put("messageId", mid);
		r.put("sessionId", sid == null ? "" : sid);
		r.put("statusCode", 0);
		r.put("statusMessage", "");
		User u = s.session(sid);
		if (u == null && !OPEN.contains(mid)) {
			return err(r, -2, "登录已过期，请重新登录");
		}
		long now = System.currentTimeMillis();
		List<Map<String, String>> rows = new ArrayList<>();
		String type = q.get("searchtype");
		switch (mid) {
		case "checkRegister":
			return s.user(q.get("nickname")) != null ? err(r, 1, "用户名已存在") : r;
		case "getVfcodeForRegister":
			if (s.byPhone(q.get("phonenumber")) != null) {
				return err(r, 1, "该手机号已注册过");
			}
			r.put("vfcode", s.vfcode(q.get("phonenumber")));
			return r;
		case "checkedRegisterInviePhone":
			r.put("isExists", s.byPhone(q.get("phonenumber")) != null ? "1" : "0");
			return r;
		case "register": {
			String phone = q.get("phonenumber");
			if (q.get("vfcode") == null || !q.get("vfcode").equals(s.vfcodes.get(phone))) {
				return err(r, 1, "验证码错误");
			}
			if (s.user(q.get("loginname")) != null) {
				return err(r, 1, "用户名已存在");
			}
			if (s.byPhone(phone) != null) {
				return err(r, 1, "该手机号已注册过");
			}
			s.vfcodes.remove(phone);
			User n = new User();
			n.userid = s.newId();
			n.loginname = q.get("loginname");
			n.password = q.get("password");
			n.phonenumber = phone;
			s.users.add(n);
			return r;
		}
		case "login": {
			User l = s.user(q.get("loginname"));
			if (l == null || !l.password.equals(q.get("password"))) {
				return err(r, -1, "用户名或密码错误");
			}
			r.put("sessionId", s.login(l));
			r.putAll(s.userFields(l));
			return r;
		}
		case "getAccountInfo":
			r.putAll(s.userFields(u));
			r.put("grade", u.grade);
			r.put("integral", u.integral);
			return r;
		case "getAccountAmount":
			r.put("balamount", Store.m(u.balance));
			return r;
		case "changePassword":
			if (!u.password.equals(q.get("origpassword"))) {
				return err(r, 1, "原密码错误");
			}
			u.password = q.get("newpassword");
			return r;
		case "getVfcodeForFindPassword":
			if (s.byPhone(q.get("phonenumber")) == null) {
				return err(r, 1, "该手机号未注册");
			}
			r.put("vfcode", s.vfcode(q.get("phonenumber")));
			return r;
		case "findPassword": {
			User f = s.byPhone(q.get("phonenumber"));
			if (f == null || q.get("vfcode") == null || !q.get("vfcode").equals(s.vfcodes.get(f.phonenumber))) {
				return err(r, 1, "验证码错误");
			}
			s.vfcodes.remove(f.phonenumber);
			f.password = q.get("newpassword");
			return r;
		}
		case "getLoanUseList":
			r.put("loanUseList", s.loanUses);
			return r;
		case "searchInvestList": {
			// open loans first, then by the sort code: largest first, but the term (in days, a month
			// being 365/12 of them) shortest first
			String k = "" + q.get("searchname");
			Function<Loan, Double> key = k.equals("20") ? l -> l.amount
					: k.equals("30") ? l -> -num(l.term) * (l.term.contains("天") ? 1 : 365 / 12.0)
					: k.equals("40") ? l -> l.interest : l -> Double.valueOf(Store.progress(l));
			List<Loan> ls = new ArrayList<>(s.loans);
			ls.sort(Comparator.comparing((Loan l) -> !l.status.equals("投标中"))
					.thenComparing(key, Comparator.reverseOrder()));
			for (Loan l : page(ls, q)) {
				rows.add(Store.loanRow(l));
			}
			r.put("investList", rows);
			return r;
		}
		case "searchDebtList": {
			String k = "40".equals(q.get("searchname")) ? "annualinterestrate" : "soldprice";
			for (Map<String, String> d : s.debts) {
				if (d.get("state").equals("1")) {
					rows.add(d);
				}
			}
			rows.sort(Comparator.comparing((Map<String, String> d) -> num(d.get(k))).reversed());
			r.put("debtList", page(rows, q));
			return r;
		}
		case "searchLoanDetail": {
			Loan l = s.loan(q.get("loanid"));
			if (l == null) {
				return err(r, -1, "标的不存在");
			}
			r.putAll(Store.loanRow(l));
			if (u != null && l.recommendWeight.equals("1")) {
				int c = 0;
				for (Investment v : s.investments) {
					c += v.userid.equals(u.userid) && s.loan(v.loanid).recommendWeight.equals("1") ? 1 : 0;
				}
				r.put("investcountnew", "" + c);
			}
			return r;
		}
		case "submitAddClosely":
			if (u.favourites.contains(q.get("loanid"))) {
				return err(r, 1, "您已收藏过该标");
			}
			u.favourites.add(q.get("loanid"));
			return r;
		case "searchCollectList": {
			List<String> ids = new ArrayList<>(u.favourites);
			Collections.reverse(ids);
			for (String id : page(ids, q)) {
				rows.add(Store.loanRow(s.loan(id)));
			}
			r.put("collectList", rows);
			return r;
		}
		case "searchInvestRedMoneyList":
			for (RedMoney m : s.redMoney) {
				if (m.userid.equals(u.userid) && (!"20".equals(type)
						|| m.used.equals("0") && m.minInvest <= num(q.get("amount")))) {
					rows.add(row("id", m.id, "userange", m.userange, "amount", Store.m(m.amount), "used", m.used));
				}
			}
			r.put("investRedMoneyList", rows);
			return r;
		case "submitInvest": {
			String e = s.invest(u, q.get("loanid"), num(q.get("investamount")), q.get("redmoneyid"));
			return e == null ? r : err(r, 1, e);
		}
		case "searchInputBorrowInfo":
			r.put("picList", rows);
			return r;
		case "submitBorrow": {
			Application a = new Application();
			a.id = s.newId();
			a.userid = u.userid;
			a.borrowtype = q.get("borrowtype");
			a.title = q.get("title");
			a.amount = num(q.get("amount"));
			a.termcount = q.get("termcount");
			a.termunit = q.get("termunit");
			a.rate = num(q.get("annualinterestrate"));
			a.producttype = q.get("producttype");
			a.description = q.get("description");
			a.time = now;
			s.applications.add(a);
			return r;
		}
		case "getAutoInvest":
			r.put("autoinvestenablestatus", u.autoinvestenablestatus);
			for (String k : AUTO) {
				r.put(k, u.autoInvest.containsKey(k) ? u.autoInvest.get(k) : "");
			}
			for (String c : new String[] {"B", "C", "D", "E", "F", "AAA"}) {
				rows.add(row("id", c, "name", c));
			}
			r.put("allcreditlevelList", rows);
			return r;
		case "submitAutoInvest":
			if (!u.autoinvestenablestatus.equals("901")) {
				return err(r, -1, "请先授权自动投标");
			}
			for (String k : AUTO) {
				u.autoInvest.put(k, q.containsKey(k.toLowerCase()) ? q.get(k.toLowerCase()) : "");
			}
			return r;
		case "getMessageInfoList": {
			List<Message> ms = new ArrayList<>();
			for (Message m : s.messages) {
				if (m.userid.equals(u.userid)) {
					ms.add(0, m);
				}
			}
			ms.sort(Comparator.comparing((Message m) -> m.time).reversed());
			for (Message m : page(ms, q)) {
				rows.add(row("id", m.id, "content", m.content, "isread", m.isread, "messagetype", m.messagetype,
						"sendtime", Store.dt(m.time)));
			}
			r.put("messageList", rows);
			return r;
		}
		case "readMessage":
			for (Message m : s.messages) {
				if (m.userid.equals(u.userid) && m.id.equals(q.get("id"))) {
					m.isread = "1";
				}
			}
			return r;
		case "getUnReadMessageCount": {
			int c = 0;
			for (Message m : s.messages) {
				c += m.userid.equals(u.userid) && m.isread.equals("0") ? 1 : 0;
			}
			r.put("count", "" + c);
			return r;
		}
		case "searchMoneyRecordList": {
			String rt = q.get("recordtype"), tt = q.get("timetype");
			Calendar from = Calendar.getInstance();
			if ("0".equals(tt) || tt == null) {
				from.add(Calendar.DAY_OF_MONTH, -7);
			} else {
				from.add(Calendar.MONTH, -Integer.parseInt(tt));
			}
			List<Record> rs = new ArrayList<>();
			for (Record c : s.records) {
				if (c.userid.equals(u.userid) && c.time >= from.getTimeInMillis() && (rt == null || rt.equals("0")
						|| rt.equals(c.recordtype) || rt.equals("-1") && !NAMED.contains(c.recordtype))) {
					rs.add(0, c);
				}
			}
			rs.sort(Comparator.comparing((Record c) -> c.time).reversed());
			for (Record c : page(rs, q)) {
				rows.add(row("recordtype", c.recordtype, "recordtypename", c.recordtypename, "createtime",
						Store.dt(c.time), "loantitle", c.loantitle, "amount", (c.amount > 0 ? "+" : "") + Store.m(c.amount)));
			}
			r.put("moneyRecordList", rows);
			return r;
		}
		case "checkUpdate":
			if (older(q.get("version"), s.appVersion)) {
				r.put("pkgurl", base + "app/p2papp.apk");
			}
			return r;
		case "searchMyInvestList": {
			List<Investment> vs = new ArrayList<>();
			for (Investment v : s.investments) {
				if (v.userid.equals(u.userid) && Store.stage(s.loan(v.loanid)).equals(type)) {
					vs.add(0, v);
				}
			}
			vs.sort(Comparator.comparing((Investment v) -> v.time).reversed());
			for (Investment v : page(vs, q)) {
				Loan l = s.loan(v.loanid);
				double[] next = next(Store.plan(l, v.amount), now);
				double income = 0;
				for (double[] p : Store.plan(l, v.amount)) {
					income += p[2];
				}
				rows.add(row("loanid", l.id, "title", l.title, "investamount", Store.m(v.amount), "investdate",
						Store.dt(v.time), "nextrepaydate", next == null ? "" : Store.dt((long) next[0]), "nextamount",
						next == null ? "0.00" : Store.m(next[1]), "netincome", Store.m(income)));
			}
			r.put("myInvestList", rows);
			return r;
		}
		case "searchMyDebtList":
			if ("0".equals(type)) {
				// my investments in repaying loans can be transferred
				for (Investment v : s.investments) {
					Loan l = s.loan(v.loanid);
					if (v.userid.equals(u.userid) && Store.stage(l).equals("2")) {
						double left = 0;
						int terms = 0;
						for (double[] p : Store.plan(l, v.amount)) {
							left += p[0] > now ? p[1] : 0;
							terms += p[0] > now ? 1 : 0;
						}
						rows.add(row("debtid", v.id, "loanid", l.id, "title", l.title, "principalinterest",
								Store.m(left), "lefttermcount", "" + terms));
					}
				}
			} else {
				for (Map<String, String> d : s.debts) {
					String mine = "20".equals(type) ? d.get("buyerid") : d.get("sellerid");
					if (u.userid.equals(mine) && d.get("state").equals("21".equals(type) || "20".equals(type) ? "2" : "1")) {
						Map<String, String> x = new LinkedHashMap<>(d);
						x.put("debtid", d.get("id"));
						rows.add(x);
					}
				}
			}
			r.put("myDebtList", page(rows, q));
			return r;
		case "searchMyLoanList":
			if ("4".equals(type)) {
				for (Application a : s.applications) {
					if (a.userid.equals(u.userid)) {
						rows.add(row("loanid", a.id, "title", a.title, "amount", Store.m(a.amount), "progress", "0.00",
								"intrest", Store.m(a.rate), "status", a.status));
					}
				}
			} else {
				String stage = "1".equals(type) ? "2" : "2".equals(type) ? "1" : "3";
				for (Loan l : s.loans) {
					if (u.userid.equals(l.borrowid) && Store.stage(l).equals(stage)) {
						double[] next = next(Store.plan(l, l.amount), now);
						rows.add(row("loanid", l.id, "title", l.title, "amount", Store.m(l.amount), "progress",
								Store.progress(l), "intrest", Store.m(l.interest), "nextrepaydate",
								next == null ? "" : Store.dt((long) next[0]), "plannedtermamount",
								next == null ? "0.00" : Store.m(next[1])));
					}
				}
			}
			r.put("myLoanList", page(rows, q));
			return r;
		case "searchLoanInvestList": {
			List<Investment> vs = new ArrayList<>();
			for (Investment v : s.investments) {
				if (v.loanid.equals(q.get("loanid"))) {
					vs.add(0, v);
				}
			}
			vs.sort(Comparator.comparing((Investment v) -> v.time).reversed());
			for (Investment v : page(vs, q)) {
				rows.add(row("investor", s.byId(v.userid).loginname.charAt(0) + "****", "createtime", Store.dt(v.time),
						"amount", Store.m(v.amount)));
			}
			r.put("investRecordList", rows);
			return r;
		}
		case "searchRepayPlanList": {
			Loan l = s.loan(q.get("loanid"));
			if (l == null) {
				return err(r, -1, "标的不存在");
			}
			List<double[]> plan = Store.plan(l, l.amount);
			for (int i = 0; i < plan.size(); i++) {
				double[] p = plan.get(i);
				rows.add(row("phase", (i + 1) + "/" + plan.size(), "repaydate", Store.day((long) p[0]), "amount",
						Store.m(p[1]), "state", p[0] < now ? "已还" : "待还"));
			}
			r.put("repayPlanList", rows);
			return r;
		}
		case "submitRealName":
			if (q.get("idcardnumber") == null || !q.get("idcardnumber").matches("\\d{17}[\\dXx]")) {
				return err(r, 1, "身份证号码格式不正确");
			}
			u.realname = q.get("realname");
			u.idcardnumber = q.get("idcardnumber");
			u.isrealname = "1";
			return r;
		case "getVfcodeForBindPhone":
			if (s.byPhone(q.get("phonenumber")) != null) {
				return err(r, 1, "该手机号已被使用");
			}
			r.put("vfcode", s.vfcode(q.get("phonenumber")));
			return r;
		case "bindPhone":
			if (q.get("vfcode") == null || !q.get("vfcode").equals(s.vfcodes.get(q.get("phonenumber")))) {
				return err(r, 1, "验证码错误");
			}
			s.vfcodes.remove(q.get("phonenumber"));
			u.phonenumber = q.get("phonenumber");
			return r;
		case "bindMail":
			if (q.get("email") == null || !q.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return err(r, 1, "邮箱格式不正确");
			}
			u.email = q.get("email");
			return r;
		default:
			return err(r, -1, "未知请求");
		}
	}

	static Map<String, Object> err(Map<String, Object> r, int code, String msg) {
		r.put("statusCode", code);
		r.put("statusMessage", msg);
		return r;
	}

	static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Numbers arrive as text ("500", "500.0", "500.00元"); missing = 0. */
	static double num(String v) {
		String d = v == null ? "" : v.replaceAll("[^0-9.]", "");
		return d.isEmpty() ? 0 : Double.parseDouble(d);
	}

	/** Page pageno (from 1) of pagesize items; no pagesize = everything. */
	static <T> List<T> page(List<T> l, Map<String, String> q) {
		int size = (int) num(q.get("pagesize")), no = Math.max(1, (int) num(q.get("pageno")));
		if (size <= 0) {
			return l;
		}
		int from = Math.min(l.size(), (no - 1) * size);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	/** The first phase after now, or null. */
	static double[] next(List<double[]> plan, long now) {
		for (double[] p : plan) {
			if (p[0] > now) {
				return p;
			}
		}
		return null;
	}

	/** True when version a is lower than b ("1.0" < "1.0.1" < "1.2"). */
	static boolean older(String a, String b) {
		String[] x = (a == null ? "0" : a).split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? (int) num(x[i]) : 0, i < y.length ? (int) num(y[i]) : 0);
			if (c != 0) {
				return c < 0;
			}
		}
		return false;
	}
}
