/*
 * Has the user draw an unlock pattern twice and saves it once both drawings match. GestureLockView
 * reports each finished drawing: the first success becomes the key the view checks against, and
 * the second saves the pattern through LockPatternService, resets a stored count to 0 and, after
 * half a second, posts to mHandler, which may open TabHostActivity after registration and then
 * finishes. The reset flag in ConfigService decides whether back or the title back button can
 * leave without a saved pattern.
 */
package com.quavalor.p2papp.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.service.ConfigService;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.ui.adapter.LockAdapter;
import com.quavalor.p2papp.ui.view.GestureLockView;
import com.quavalor.p2papp.util.ZUtils;

/**
 * 通过手势密码绘制解锁图案获得密码
 * 
 * @ClassName： SetGestureLockActivity.java
 */


public class SetGestureLockActivity extends Activity_base {

	private GestureLockView gestureLockView;
	private LockAdapter lockAdapter;
	/**
	 * False until the first valid drawing; after that, drawings are checked against that first
	 * key.
	 */
	private boolean isSetting;
	private TextView gv_textview;
	private GridView gv_lock;
	private TranslateAnimation animation;
	private RelativeLayout rl_title;
	private ImageView iv_back;
	/**
	 * Minimum number of points, passed to the view and also used to choose the error text.
	 */
	private int limitNum = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_gesturelock);
		setTitleText("设置手势密码");
		initView();
		initListener();
		
		
		// Only the reset flow gets a working back button; first-time setup has none.
		if(ConfigService.isFromReSetGesture(SetGestureLockActivity.this)){
			setTitleBack();
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfigService.setFromReSetGesture(SetGestureLockActivity.this, false);
					finish();
				}
			});
		}
	}


	@Override
	protected void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.title_height);
		iv_back = (ImageView) findViewById(R.id.btn_back);
		
		gv_lock = (GridView) findViewById(R.id.gv_lock);
		lockAdapter = new LockAdapter(this);
		gv_lock.setAdapter(lockAdapter);
		
		gv_textview = (TextView) findViewById(R.id.gv_textview);
		gv_textview.setText("请绘制解锁图案");
		gv_textview.setVisibility(View.VISIBLE);
		gv_textview.setTextColor(getResources().getColor(R.color.c_66));
		
		gestureLockView = (GestureLockView) findViewById(R.id.gestureLockView);
		gestureLockView.setLimitNum(limitNum);
		
	}


	@Override
	protected void initListener() {
		//手势密码输入不正确，闪烁动画
		animation = new TranslateAnimation(-20, 20, 0, 0);
		animation.setDuration(50);
		animation.setRepeatCount(2);
		animation.setRepeatMode(Animation.REVERSE);

		gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
			@Override
			public void OnGestureFinish(boolean success, String key) {
				if (success) {
					// The adapter shows the drawn key after both the first and the second drawing.
					lockAdapter.setKey(key);
					if (!isSetting) {
						gv_textview.setTextColor(getResources().getColor(R.color.c_33));
						gv_textview.setText("请再绘制一次");
						// From here GestureLockView compares later drawings with this key, so a
						// later success means they match.
						gestureLockView.setKey(key);
						isSetting = true;
					} else {
						gv_textview.setTextColor(getResources().getColor(R.color.gesture_draw));
						gv_textview.setText("手势密码绘制成功");
						Drawable d = getResources().getDrawable(R.drawable.skyblue_platform_checked);
						d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
						gv_textview.setCompoundDrawables(d, null, null, null);

						LockPatternService.saveLockPattern(getApplicationContext(), key);
						// The stored count restarts at 0 for the new pattern.
						LockPatternService.saveSturePasswordNum(
								getApplicationContext(), 0);
						// The 500 ms wait lets the success text show before the screen closes, and
						// the handler, created on the main thread, does the navigation there.
						new Thread() {

							@Override
							public void run() {
								try {
									sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								mHandler.sendEmptyMessage(1);
							}
							
						}.start();
					}
				} else {
					// A failed drawing with at least limitNum points is reported as a mismatch; a
					// shorter one as too few points.
					if (key.length()>= limitNum) {
						gv_textview.setText("绘制的密码与上次不一致！");
					}else{
						gv_textview.setText("绘制的个数不能低于" + limitNum + "个");
					}
					gv_textview.startAnimation(animation);
					gv_textview.setTextColor(getResources().getColor(R.color.red));
				}
			}
		});
		
		
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// The flag is cleared and a preference is written before TabHostActivity opens, so
			// this branch runs only once per registration.
			if(AppConstants.ISFROMREGIST){
				AppConstants.ISFROMREGIST = false;
				getSharedPreferences(AppConstants.IsFromRegist, MODE_PRIVATE).edit().
				putBoolean(AppConstants.IsFromRegist, true).commit();
				
				startActivity(new Intent(SetGestureLockActivity.this, TabHostActivity.class));
			}
			
			// A change from the settings is done, so the next compulsory setup can't be left.
			ConfigService.setFromReSetGesture(SetGestureLockActivity.this, false);
			finish();
		}
		
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("是否从修改手势---"+ConfigService.isFromReSetGesture(SetGestureLockActivity.this));
		// Only back is handled here; other keys, such as volume, keep their usual effect.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		boolean result = false;
		// Outside the reset flow it shows the dialog and returns false.
		if(ConfigService.isFromReSetGesture(SetGestureLockActivity.this)){
			ConfigService.setFromReSetGesture(SetGestureLockActivity.this, false);
			finish();
			result = true;
		}else{
			ZUtils.createOneBtnDiolog(SetGestureLockActivity.this, "你还未设置手势密码,不能返回");
		}
		return result;
	}
	
}
