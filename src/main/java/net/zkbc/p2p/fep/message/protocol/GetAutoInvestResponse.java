/*
 * Reply with the auto-invest settings as text fields. Gson fills it in JsonUtil.getResonseDate
 * when the list name is "allcreditlevelList". The rate and term bounds and the amounts stay as the
 * strings received. allcreditlevelList holds one map per row but has no getter here, so callers
 * read those rows through responseListMap.
 */
package net.zkbc.p2p.fep.message.protocol;

import java.util.HashMap;
import java.util.List;

public class GetAutoInvestResponse extends ResponseSupport {
	private String autoinvestenablestatus;
	private String amountPerInvest;
	private String annualinterestratemin;
	private String annualinterestratemax;
	private String repaytermmin;
	private String repaytermmax;
	private String reservedcash;
	private String reservenetprofit;
	private String creditlevel;
	private List<HashMap<String, String>> allcreditlevelList;

	public String getAutoinvestenablestatus() {
		return autoinvestenablestatus;
	}

	public String getAmountPerInvest() {
		return amountPerInvest;
	}

	public String getAnnualinterestratemin() {
		return annualinterestratemin;
	}

	public String getAnnualinterestratemax() {
		return annualinterestratemax;
	}

	public String getRepaytermmin() {
		return repaytermmin;
	}

	public String getRepaytermmax() {
		return repaytermmax;
	}

	public String getReservedcash() {
		return reservedcash;
	}

	public String getReservenetprofit() {
		return reservenetprofit;
	}

	public String getCreditlevel() {
		return creditlevel;
	}
}
