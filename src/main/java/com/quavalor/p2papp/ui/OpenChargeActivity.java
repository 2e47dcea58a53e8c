/*
 * Opens the payment-account setup page in a WebView, passing the logged-in user's sessionId as a
 * query value, and turns a redirect to the app's p2p: scheme into an activity result. Result code
 * 100 with a toast means success, 200 with the server's message means failure; other URLs load in
 * the same WebView.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.chuangyiyangguang.p2papp.R;
import com.huifupay.huifu_ServiceUrl;
import com.quavalor.p2papp.system.ZKBCApplication;

import java.net.URLDecoder;

/**
 * 开通支付
 */
public class OpenChargeActivity extends Activity_base {
	private WebView wv_opencharge;
	/**
	 * initView appends the sessionId to this, so OPENCHARGE has to end where a query value can
	 * follow.
	 */
	String url = huifu_ServiceUrl.OPENCHARGE+"sessionId=";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_open_charge);
		setTitleBack();
		setTitleText("开通支付");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		wv_opencharge = (WebView) findViewById(R.id.wv_opencharge);
		
		String sessionId =ZKBCApplication.getInstance().getP2pUser().sessionId;
		wv_opencharge.getSettings().setJavaScriptEnabled(true);
		wv_opencharge.setWebViewClient(new MyWebViewClient());
		wv_opencharge.loadUrl(url+sessionId);
	}

	@Override
	protected void initListener() {
		

	}
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handled = false;
			if(url.startsWith("p2p:")){
				// The app's own scheme is never loaded in the page.
				handled = true;
				//成功:p2p://status=1&message="交易成功"
				//失败:p2p://status=0&message="失败原因"
				String url_code=URLDecoder.decode(url);
				 
				String statusKey = "status=", messageKey = "message=";
				int statusIndex = url_code.indexOf(statusKey), messageIndex = url_code
						.indexOf(messageKey);
				String status = url_code.substring(statusIndex + 1,
						url_code.indexOf("&"));
				// Any other status value leaves the activity open with no result set.
				if ("tatus=1".equals(status)) {					
					OpenChargeActivity.this.setResult(100);
					Toast.makeText(OpenChargeActivity.this.getApplicationContext(), "开通成功", Toast.LENGTH_SHORT).show();
					OpenChargeActivity.this.finish();
				} else if ("tatus=0".equals(status)) {
					// 8 is the length of "message=", so the message is the rest of the decoded
					// URL.
					String message = url_code.substring(messageIndex + 8,
							url_code.length());
					OpenChargeActivity.this.setResult(200);
					Toast.makeText(OpenChargeActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					OpenChargeActivity.this.finish();
				}
			}else{
				// Loading the URL here and returning true keeps every non-p2p page inside this
				// WebView.
				view.loadUrl(url);				
				handled = true;
			}
			return handled;
		}
	}
}
