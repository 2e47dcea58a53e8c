// Stub back end standing in for the lending server the app talks to (and the payment provider's pages).
// Pages: the payment provider's web pages (billing is not rebuilt). Each page leads to
// p2p://status=0&message=... unless a test approved payments; then it applies its effect and leads to status=1.
package backend;

import backend.Store.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

class Pages {
	final Store s;

	Pages(Store s) {
		this.s = s;
	}

	/** name = last path segment (openCharge, bindCard, warrantOpen, warrantClose, recharge, withdraw, invest). */
	String page(String name, Map<String, String> q, boolean approved) throws UnsupportedEncodingException {
		User u = s.session(q.get("sessionid"));
		double amount = Api.num(q.get("amount"));
		String e = null;
		if (!approved) {
			e = "第三方支付暂不可用";
		} else if (u == null) {
			e = "登录已过期，请重新登录";
		} else if ((name.equals("recharge") || name.equals("withdraw")) && !(amount > 0)) {
			e = "金额必须大于0";
		} else if (name.equals("openCharge")) {
			u.payaccountstat = "已注册";
			u.payaccountname = "汇付天下";
		} else if (name.equals("bindCard")) {
			// Binding always stores the same fixed card and bank, whatever the user entered, where
			// the provider's page binds the card the user gives.
			u.cardno = "6222021234567890";
			u.bankid = "ICBC";
			u.accountbankname = "中国工商银行";
			u.bankstat = "1";
		} else if (name.startsWith("warrant")) {
			u.autoinvestenablestatus = name.equals("warrantOpen") ? "901" : "900";
		} else if (name.equals("recharge")) {
			u.balance += amount;
			s.record(u, "100", "充值", "", amount);
		} else if (name.equals("withdraw") && amount > u.balance) {
			e = "可用余额不足";
		} else if (name.equals("withdraw")) {
			u.balance -= amount;
			s.record(u, "1100", "提现", "", -amount);
		} else if (name.equals("invest")) {
			e = s.invest(u, q.get("loanid"), amount, q.get("redmoneyid"));
		} else {
			e = "页面不存在";
		}
		String link = "p2p://status=" + (e == null ? "1" : "0") + "&message=" + URLEncoder.encode(e == null ? "交易成功" : e, "UTF-8");
		return "<html><head><meta charset=\"UTF-8\"></head><body><a id=\"done\" href=\"" + link + "\">返回</a>"
				+ "<script>location.href=document.getElementById('done').href;</script></body></html>";
	}
}
