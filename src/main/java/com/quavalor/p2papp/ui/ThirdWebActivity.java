/*
 * Loads the "url" extra in a WebView with JavaScript on and watches every navigation the page
 * starts. Ordinary links load in the same view. The first link with the p2p: scheme ends the
 * screen, after either setting RESULT_OK or toasting the decoded message.
 */
package com.quavalor.p2papp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.chuangyiyangguang.p2papp.R;

import java.net.URLDecoder;

/**
 * Pay provider page on the extra "url", titled by "titleName". The provider answers with
 * p2p://status=1&message=... (result RESULT_OK with extra "status"="1") or
 * p2p://status=0&message=<reason> (toast of the reason, no RESULT_OK).
 */
public class ThirdWebActivity extends Activity_base {
	private WebView wv_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_web);
		setTitleText(getIntent().getStringExtra("titleName"));
		setTitleBack();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		wv_web = (WebView) findViewById(R.id.wv_web);
		wv_web.getSettings().setJavaScriptEnabled(true);
		wv_web.setWebViewClient(new PayWebViewClient());
		wv_web.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void initListener() {
	}

	class PayWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!url.startsWith("p2p:")) {
				view.loadUrl(url);
				return true;
			}
			String status = url.substring(url.indexOf("status=") + 7, url.indexOf("&"));
			if ("1".equals(status)) {
				setResult(RESULT_OK, new Intent().putExtra("status", "1"));
			} else {
				// Everything after "message=" is URL-decoded, so %-escapes and + become readable
				// text.
				String message = URLDecoder.decode(url.substring(url.indexOf("message=") + 8));
				Toast.makeText(ThirdWebActivity.this, message, Toast.LENGTH_SHORT).show();
			}
			// Any p2p: link closes the screen. Without RESULT_OK the caller gets the platform's
			// default RESULT_CANCELED.
			finish();
			return true;
		}
	}
}
