package com.quavalor.p2papp.ui;

import android.os.Bundle;

/**
 * 借款详情 of a company's loan (extra "loanId"): the same screen as Activity_loanDetail, where
 * borrowername is the company name.
 */
public class Activity_comLoanDetail extends Activity_loanDetail {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("借款详情");
	}
}
