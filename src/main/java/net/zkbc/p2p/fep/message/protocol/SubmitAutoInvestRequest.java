/*
 * Carries every auto-invest setting as a String, so amounts, rates and terms go out exactly as
 * typed. The range bounds come in min/max pairs, and nothing here compares them: a minimum above
 * its maximum is sent as set. Any field left unset stays null, and Gson leaves null fields out of
 * the message by default.
 */
package net.zkbc.p2p.fep.message.protocol;

public class SubmitAutoInvestRequest extends RequestSupport {
	private String amountPerInvest;
	private String annualInterestRateMin;
	private String annualInterestRateMax;
	private String repayTermMin;
	private String repayTermMax;
	/**
	 * reserveNetProfit and reservedCash are set independently of each other; neither setter reads
	 * or checks the other field.
	 */
	private String reserveNetProfit;
	private String reservedCash;
	private String creditlevel;

	public SubmitAutoInvestRequest() {
		messageId = "submitAutoInvest";
	}

	public void setAmountPerInvest(String amountPerInvest) {
		this.amountPerInvest = amountPerInvest;
	}

	public void setAnnualInterestRateMin(String annualInterestRateMin) {
		this.annualInterestRateMin = annualInterestRateMin;
	}

	public void setAnnualInterestRateMax(String annualInterestRateMax) {
		this.annualInterestRateMax = annualInterestRateMax;
	}

	public void setRepayTermMin(String repayTermMin) {
		this.repayTermMin = repayTermMin;
	}

	public void setRepayTermMax(String repayTermMax) {
		this.repayTermMax = repayTermMax;
	}

	public void setReserveNetProfit(String reserveNetProfit) {
		this.reserveNetProfit = reserveNetProfit;
	}

	public void setReservedCash(String reservedCash) {
		this.reservedCash = reservedCash;
	}

	public void setCreditlevel(String creditlevel) {
		this.creditlevel = creditlevel;
	}
}
