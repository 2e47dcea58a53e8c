/*
 * Shows one message's HTML content in a WebView and tells the server the message was read. The id
 * and content come from the extras that the message list puts in the intent. The read request is
 * sent before the content is loaded. When it succeeds, it sets AppConstants.more_fragment_Refresh
 * to 0.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.DialogUtil;

import net.zkbc.p2p.fep.message.protocol.ReadMessageRequest;

/**
 * 类描述：消息详情
 */

public class Activity_msgDetail extends Activity_base {

	private String msgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		// The read request below needs this id as a decimal integer string.
		msgId = getIntent().getStringExtra("id");
		setTitleBack();
		setTitleText("消息详情");
		startReadMessageRequest();
		String content = getIntent().getStringExtra("content");
		WebView wView = (WebView) findViewById(R.id.wv_content);
		// No base URL is given, so the HTML is shown as a standalone page.
		wView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	// 通知服务器该消息已读
	private void startReadMessageRequest() {
		ReadMessageRequest request = new ReadMessageRequest();
		DialogUtil.showLoading(this);

		request.setSessionId(ZKBCApplication.getInstance()
				.getP2pUser().sessionId);
		// Integer.valueOf throws NumberFormatException if the id extra is missing or is not a
		// number.
		request.setId(Integer.valueOf(msgId));

		RequestManagerZK zk = new RequestManagerZK();

		zk.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// The more tab's unread count reloads on its next resume.
				AppConstants.more_fragment_Refresh = 0;
			}

			@Override
			public void onFailure(Model_responseResult response) {

			}

			@Override
			public void failure() {

			}
		});
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {

	}
}
