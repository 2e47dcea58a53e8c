// Stub back end standing in for the lending server the app talks to (and the payment provider's pages).
// Store: the server's in-memory state, loaded from seed.json, and the rules that change it.
package backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Store {
	static final long DAY = 86400000L;

	public static class User {
		public String userid, loginname, password, phonenumber, email = "", realname = "", idcardnumber = "";
		public String isrealname = "0", payaccountstat = "未注册", payaccountname = "", cardno = "", bankid = "";
		public String accountbankname = "", bankstat = "0", grade = "普通会员", integral = "0";
		public String autoinvestenablestatus = "900";
		public double balance;
		public Map<String, String> autoInvest = new HashMap<>();
		public List<String> favourites = new ArrayList<>();
	}

	public static class Loan {
		public String id, title, type, borrowid, term, use, status, recommendWeight, loanClassify, borrowername, description;
		public String repaytype = "按月付息,到期还本", safetype = "本金保障";
		public double amount, subjectamount, interest;
		public int beginamount, increaseamount, days;
		public long end;
	}

	public static class Investment {
		public String id, userid, loanid;
		public double amount;
		public int days;
		public long time;
	}

	public static class Record {
		public String userid, recordtype, recordtypename, loantitle = "";
		public double amount;
		public int days;
		public long time;
	}

	public static class Message {
		public String id, userid, messagetype, content, isread = "0";
		public int days;
		public long time;
	}

	public static class RedMoney {
		public String id, userid, userange, used = "0";
		public double amount, minInvest;
	}

	public static class Application {
		public String id, userid, borrowtype, title, termcount, termunit, producttype, description, status = "审核中";
		public double amount, rate;
		public long time;
	}

	public String appVersion;
	public int seq = 1000;
	public List<User> users = new ArrayList<>();
	public List<Loan> loans = new ArrayList<>();
	public List<Map<String, String>> debts = new ArrayList<>();
	public List<Investment> investments = new ArrayList<>();
	public List<Record> records = new ArrayList<>();
	public List<Message> messages = new ArrayList<>();
	public List<RedMoney> redMoney = new ArrayList<>();
	public List<Map<String, String>> loanUses = new ArrayList<>();
	public List<Map<String, String>> borrowProducts = new ArrayList<>();
	public List<Application> applications = new ArrayList<>();
	/** session id -> user id; phone -> the last verification code sent to it */
	public Map<String, String> sessions = new HashMap<>(), vfcodes = new HashMap<>();
	private final transient Random random = new Random();

	/** Reads /backend/seed.json; seed "days" (offset from now) become end / record times. */
	public static Store load() {
		Store s = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"),
				java.nio.charset.StandardCharsets.UTF_8), Store.class);
		long now = System.currentTimeMillis();
		for (Loan l : s.loans) {
			l.end = now + l.days * DAY;
		}
		for (Investment v : s.investments) {
			v.time = now + v.days * DAY;
		}
		for (Record r : s.records) {
			r.time = now + r.days * DAY;
		}
		for (Message m : s.messages) {
			m.time = now + m.days * DAY;
		}
		for (Map<String, String> d : s.debts) {
			d.put("tradeTime", dt(now + Integer.parseInt(d.remove("days")) * DAY));
		}
		return s;
	}

	public User user(String loginname) {
		for (User u : users) {
			if (u.loginname.equals(loginname)) {
				return u;
			}
		}
		return null;
	}

	public User byPhone(String phone) {
		for (User u : users) {
			if (u.phonenumber.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	User byId(String id) {
		for (User u : users) {
			if (u.userid.equals(id)) {
				return u;
			}
		}
		return null;
	}

	public User session(String sid) {
		String id = sid == null ? null : sessions.get(sid);
		return id == null ? null : byId(id);
	}

	public Loan loan(String id) {
		for (Loan l : loans) {
			if (l.id.equals(id)) {
				return l;
			}
		}
		return null;
	}

	String newId() {
		return String.valueOf(++seq);
	}

	String login(User u) {
		String sid = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
		sessions.put(sid, u.userid);
		return sid;
	}

	/** Sends (stores) a random 6-digit code for the phone. */
	String vfcode(String phone) {
		String c = String.format("%06d", random.nextInt(1000000));
		vfcodes.put(phone, c);
		return c;
	}

	void record(User u, String type, String name, String title, double amount) {
		Record r = new Record();
		r.userid = u.userid;
		r.recordtype = type;
		r.recordtypename = name;
		r.loantitle = title;
		r.amount = amount;
		r.time = System.currentTimeMillis();
		records.add(r);
	}

	/** Invests amt of u's balance in the loan (a 代金券 red money pays part); returns the refusal, or null when done. */
	public String invest(User u, String loanid, double amt, String redId) {
		Loan l = loan(loanid);
		if (l == null || !l.status.equals("投标中") || l.subjectamount <= 0) {
			return "该标当前不可投资";
		}
		if (amt <= 0 || amt > l.subjectamount) {
			return "投资金额不能大于可投金额";
		}
		if (amt != l.subjectamount && (amt < l.beginamount || (amt - l.beginamount) % l.increaseamount != 0)) {
			return "投资金额须为起投" + l.beginamount + "元加" + l.increaseamount + "元的整数倍";
		}
		RedMoney red = null;
		for (RedMoney r : redMoney) {
			if (r.id.equals(redId) && r.userid.equals(u.userid) && r.used.equals("0")) {
				red = r;
			}
		}
		double cost = amt - (red != null && red.userange.contains("代金券") ? red.amount : 0);
		if (cost > u.balance) {
			return "可用余额不足，请充值";
		}
		u.balance -= cost;
		l.subjectamount -= amt;
		if (l.subjectamount <= 0) {
			l.status = "已满标";
		}
		if (red != null) {
			red.used = "1";
		}
		Investment v = new Investment();
		v.id = newId();
		v.userid = u.userid;
		v.loanid = l.id;
		v.amount = amt;
		v.time = System.currentTimeMillis();
		investments.add(v);
		record(u, "1350", "投资冻结", l.title, -cost);
		return null;
	}

	/** "1" bidding, "2" repaying (full or repaying), "3" paid off */
	static String stage(Loan l) {
		return l.status.equals("投标中") ? "1" : l.status.equals("已还清") ? "3" : "2";
	}

	/** Phases for principal p: {date, amount, interest}; interest every month, principal with the last phase. */
	static List<double[]> plan(Loan l, double p) {
		int n = Integer.parseInt(l.term.replaceAll("\\D", ""));
		boolean days = l.term.contains("天");
		int phases = days ? 1 : n;
		List<double[]> r = new ArrayList<>();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(l.end);
		for (int i = 1; i <= phases; i++) {
			c.add(days ? Calendar.DAY_OF_MONTH : Calendar.MONTH, days ? n : 1);
			double in = Math.round(p * l.interest * (days ? n / 365.0 : 1 / 12.0)) / 100.0;
			r.add(new double[] {c.getTimeInMillis(), in + (i == phases ? p : 0), in});
		}
		return r;
	}

	/** The flat user fields of login / getAccountInfo, with the account figures computed from state. */
	Map<String, String> userFields(User u) {
		double principal = 0, interest = 0, frozen = 0, borrow = 0, actual = 0, repay = 0;
		long now = System.currentTimeMillis();
		for (Investment v : investments) {
			Loan l = loan(v.loanid);
			if (v.userid.equals(u.userid) && !stage(l).equals("3")) {
				principal += v.amount;
				frozen += stage(l).equals("1") ? v.amount : 0;
				for (double[] p : plan(l, v.amount)) {
					interest += p[0] > now ? p[2] : 0;
				}
			}
		}
		for (Loan l : loans) {
			if (u.userid.equals(l.borrowid)) {
				borrow += l.amount;
				actual += l.amount - l.subjectamount;
				for (double[] p : plan(l, l.amount)) {
					repay += p[0] > now && stage(l).equals("2") ? p[1] : 0;
				}
			}
		}
		Map<String, String> f = new LinkedHashMap<>();
		String[][] kv = {{"userid", u.userid}, {"loginname", u.loginname}, {"phonenumber", u.phonenumber},
				{"email", u.email}, {"realname", u.realname}, {"idcardnumber", u.idcardnumber},
				{"isrealname", u.isrealname}, {"payaccountstat", u.payaccountstat}, {"payaccountname", u.payaccountname},
				{"cardno", u.cardno}, {"bankid", u.bankid}, {"accountbankname", u.accountbankname},
				{"bankstat", u.bankstat}, {"balance", m(u.balance)}, {"balamount", m(u.balance)},
				{"frozenamount", m(frozen)}, {"principal", m(principal)}, {"interest", m(interest)},
				{"borrowamount", m(borrow)}, {"actualBorrowamount", m(actual)}, {"repayamount", m(repay)}};
		for (String[] e : kv) {
			f.put(e[0], e[1]);
		}
		return f;
	}

	/** A loan as list rows and the detail show it. */
	static Map<String, String> loanRow(Loan l) {
		Map<String, String> r = new LinkedHashMap<>();
		String[][] kv = {{"loanid", l.id}, {"id", l.id}, {"title", l.title}, {"type", l.type}, {"borrowid", l.borrowid},
				{"interest", m(l.interest)}, {"term", l.term}, {"amount", m(l.amount)},
				{"subjectamount", m(l.subjectamount)}, {"progress", progress(l)}, {"status", l.status},
				{"endtime", dt(l.end)}, {"recommendWeight", l.recommendWeight}, {"loanClassify", l.loanClassify},
				{"beginamount", "" + l.beginamount}, {"increaseamount", "" + l.increaseamount},
				{"repaytype", l.repaytype}, {"safetype", l.safetype}, {"use", l.use},
				{"borrowername", l.borrowername}, {"description", l.description}};
		for (String[] e : kv) {
			r.put(e[0], e[1]);
		}
		return r;
	}

	static String progress(Loan l) {
		return m((l.amount - l.subjectamount) / l.amount * 100);
	}

	static String m(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String dt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}
}
