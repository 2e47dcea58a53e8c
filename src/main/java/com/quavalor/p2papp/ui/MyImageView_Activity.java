/*
 * Full-size image viewer: takes the "uri" extra, replaces "140px" with "prototype" in it and loads
 * that address into the ImageView through Universal Image Loader, with a loading dialog shown
 * while the load runs.
 */
package com.quavalor.p2papp.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chuangyiyangguang.p2papp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.StringUtil;

public class MyImageView_Activity extends Activity_base {
	private ImageView iv;

	private String uri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myimageview_acitivty);
		uri = getIntent().getStringExtra("uri");
		initView();
		initListener();
	}
	/**
	 * Stays empty when the "uri" extra is missing or blank.
	 */
	String bmPath = "";
	protected void initView() {
		iv = (ImageView) findViewById(R.id.iv_pic);
		
	}

	protected void initListener() {
		if (StringUtil.isNotBlank(uri)) {
			// Every occurrence is replaced, so ".../140px/a.jpg" becomes ".../prototype/a.jpg".
			bmPath = uri.replace("140px", "prototype");
		}
		
		// Each end state, whether failed, complete or cancelled, dismisses the dialog opened in
		// onLoadingStarted.
		ImageLoader.getInstance().displayImage(bmPath, iv, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				DialogUtil.showLoading(MyImageView_Activity.this);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				DialogUtil.dismisLoading();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				DialogUtil.dismisLoading();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				DialogUtil.dismisLoading();
			}
		});
	}
}
