/*
 * Stand-in for the LianLian Pay (llzf) SDK screen that withdraws money. It is only reachable when
 * AppConstants.PAYTYPE is "llzf"; this build uses "hftx". It answers unpaid: it finishes at once
 * without RESULT_OK.
 */
package com.lianlianpay;

import android.app.Activity;
import android.os.Bundle;

public class llzf_Activity_tixian extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
