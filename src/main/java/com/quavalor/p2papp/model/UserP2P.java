/*
 * Holds the logged-in user's profile and account figures as strings. UserDataService fills the
 * private fields by reflection, matching each reply key to a field of the same name, so renaming a
 * field silently stops it from being filled. sessionId and isrealname are public and written
 * directly by other code; sessionId comes from the reply envelope and is never set by the
 * reflective copy. Setters cover only some of the fields; the rest change only through that
 * reflective fill.
 */
package com.quavalor.p2papp.model;

/**
 * The logged-in user. Fields carry the names of the login / account-info reply keys, which fill them
 * (isrealname: "0" none, "1" verified, "2" under review).
 */
public class UserP2P {
	/**
	 * Other code assigns this field directly, and ZKBCApplication.isHasLogin checks it for null.
	 */
	public String sessionId;
	public String isrealname;
	private String userid;
	private String loginname;
	/**
	 * Holds the typed password on login, because UserDataService puts it into the reply map under
	 * this name. LockPatternService saves it for logging back in after a gesture check.
	 */
	private String loginPwd;
	private String phonenumber;
	private String email;
	private String realname;
	private String idcardnumber;
	private String payaccountstat;
	private String payaccountname;
	private String cardno;
	private String bankid;
	private String accountbankname;
	private String bankstat;
	/**
	 * Amounts stay in the server's string form; nothing in this class parses them.
	 */
	private String balance;
	private String balamount;
	private String frozenamount;
	private String principal;
	private String interest;
	private String borrowamount;
	private String actualBorrowamount;
	private String repayamount;

	public String getSessionId() {
		return sessionId;
	}

	public String getIsrealname() {
		return isrealname;
	}

	public String getLoginname() {
		return loginname;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public String getUserid() {
		return userid;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public String getEmail() {
		return email;
	}

	public String getRealname() {
		return realname;
	}

	public String getIdcardnumber() {
		return idcardnumber;
	}

	public String getPayaccountstat() {
		return payaccountstat;
	}

	public String getPayaccountname() {
		return payaccountname;
	}

	public String getCardno() {
		return cardno;
	}

	public String getBankid() {
		return bankid;
	}

	public String getAccountbankname() {
		return accountbankname;
	}

	public String getBalance() {
		return balance;
	}

	public String getFrozenamount() {
		return frozenamount;
	}

	public String getPrincipal() {
		return principal;
	}

	public String getInterest() {
		return interest;
	}

	public String getBorrowamount() {
		return borrowamount;
	}

	public String getActualBorrowamount() {
		return actualBorrowamount;
	}

	public String getRepayamount() {
		return repayamount;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setPayaccountstat(String payaccountstat) {
		this.payaccountstat = payaccountstat;
	}

	public void setBankstat(String bankstat) {
		this.bankstat = bankstat;
	}

	public void setBalamount(String balamount) {
		this.balamount = balamount;
	}

	public void setIsrealname(String isrealname) {
		this.isrealname = isrealname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setIdcardnumber(String idcardnumber) {
		this.idcardnumber = idcardnumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
