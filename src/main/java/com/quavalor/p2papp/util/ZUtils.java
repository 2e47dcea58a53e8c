/*
 * Shared UI and money helpers: toasts, one- and two-button dialogs built by showDialog, the
 * expected-interest calculation, checks on entered terms and rates, masking, and the SMS code
 * request with its 60-second button countdown. sendVfcode disables the button and shows the shared
 * loading dialog. Every callback path then re-enables the button, the success path only after the
 * countdown.
 */
package com.quavalor.p2papp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.zkbc.p2p.fep.message.protocol.RequestSupport;

public class ZUtils {

	public static void customToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Shows msg with one button (btn_confirm), which closes the dialog unless rewired. */
	public static Dialog createOneBtnDiolog(Activity activity, String msg) {
		return showDialog(activity, R.layout.dialog_one_btn, msg, R.id.btn_confirm);
	}

	/** Shows msg with btnLeft (cancel, closes the dialog) and btnRight (the caller wires it). */
	public static Dialog createTwoBtnDiolog(Activity activity, String msg) {
		return showDialog(activity, R.layout.dialog_two_btn, msg, R.id.btnLeft);
	}

	/**
	 * The dialog is shown before it is returned. Only closeId gets a dismiss listener; callers
	 * wire any other button through findViewById on the returned dialog.
	 */
	private static Dialog showDialog(Activity activity, int layout, String msg, int closeId) {
		final Dialog dialog = new Dialog(activity);
		// This call must come before setContentView, or requesting the window feature throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		((TextView) dialog.findViewById(R.id.tv_msg)).setText(msg);
		dialog.findViewById(closeId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Expected interest of amount at the annual rate interest (%) over term ("3个月" or "30天"):
	 * the annuity schedule's total interest for 等额本息 over months, else simple interest.
	 */
	public static String countWithInvestmentDetail(String amount, String unused, String interest,
			String term, String repaytype) {
		double principal = Double.parseDouble(amount);
		// Only digits and dots of the rate are kept, so "12%" gives 0.12.
		double rate = Double.parseDouble(CommonUtil.getNumFromStr(interest)) / 100;
		// Only the digits of the term are kept: "3个月" gives 3 and "30天" gives 30.
		int count = Integer.parseInt(CommonUtil.getNumFromStr(term));
		double result;
		if (term.contains("天")) {
			// Day terms use a 365-day year. 10000 at 12% over 30 days gives 10000 * 0.12 * 30 /
			// 365 = 98.63.
			result = principal * rate * count / 365;
		} else if (repaytype.contains("等额本息")) {
			double monthRate = rate / 12;
			double factor = Math.pow(1 + monthRate, count);
			// The monthly payment P*r*f/(f-1), with f = (1+r)^n, times n, minus the principal.
			// 12000 at 12% over 12 months gives r 0.01, a payment of 1066.19 and interest of
			// 794.23. A 0 rate makes f - 1 zero and the result NaN, which BigDecimal.valueOf
			// rejects.
			result = principal * monthRate * factor / (factor - 1) * count - principal;
		} else {
			// Other month terms use simple monthly interest. 10000 at 12% over 3 months gives
			// 300.00.
			result = principal * rate * count / 12;
		}
		return BigDecimal.valueOf(result).setScale(2, RoundingMode.HALF_UP).toString();
	}

	/** A term such as "03" or "0". */
	public static boolean isStartByZero(String s) {
		return s.startsWith("0");
	}

	/** A rate with a leading zero not followed by the decimal point, such as "05" or "00.5". */
	public static boolean isStartZeroError(String s) {
		// For example, "05" and "00.5" give true, while "0.5", "0" and "5" give false.
		return s.length() > 1 && s.charAt(0) == '0' && s.charAt(1) != '.';
	}

	/** Keeps the first keep characters and stars the rest: ("张三丰", 1) gives "张**". */
	public static String transferStr4Blur(String s, int keep) {
		// A keep larger than the length throws.
		StringBuilder sb = new StringBuilder(s.substring(0, keep));
		for (int i = keep; i < s.length(); i++) {
			sb.append('*');
		}
		return sb.toString();
	}

	/**
	 * Asks the back end for an SMS code with the disabled button btn: on success the button counts
	 * down 60 s before another code can be asked for; on failure it is enabled again.
	 */
	public static void sendVfcode(final Activity activity, RequestSupport request, final Button btn) {
		// The button is disabled first, so another tap cannot send a second request while this one
		// is pending.
		btn.setEnabled(false);
		DialogUtil.showLoading(activity);
		new RequestManagerZK().startHttpRequest(activity, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				new CountDownTimer(60000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Shows the whole seconds left, truncated. For example, 59999 ms shows 59.
						btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
					}

					@Override
					public void onFinish() {
						btn.setText("重新获取");
						btn.setEnabled(true);
					}
				}.start();
				DialogUtil.showHintDialog(activity, "短信验证码发送成功，请注意查收");
			}

			@Override
			public void onFailure(Model_responseResult response) {
				btn.setEnabled(true);
				// The back end's statusMessage is shown as a toast, and the button can be used
				// again at once.
				customToast(activity, response.statusMessage);
			}

			@Override
			public void failure() {
				// This path receives no reply model, so only the loading dialog and the button are
				// reset.
				DialogUtil.dismisLoading();
				btn.setEnabled(true);
			}
		});
	}
}
