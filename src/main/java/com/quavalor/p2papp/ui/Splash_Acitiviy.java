/*
 * Shows the splash layout, checks the network and reads the first-start flag; then, if this
 * activity is the task root, it waits 800 ms on a background thread before routing. First start
 * goes to NavigationActivity; otherwise a blank saved pattern goes to TabHostActivity and a stored
 * one to CheckoutGestureLockActivity. Each route finishes the splash.
 */
package com.quavalor.p2papp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.service.ConfigService;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.util.CheckNetWorkUtil;
import com.quavalor.p2papp.util.StringUtil;

public class Splash_Acitiviy extends Activity {
	
	private boolean mIsFirstStart; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("Splash_Activity~~");
		//在播放splash_activity时，检测网络连接状态
		setContentView(R.layout.splash_activity);	
		CheckNetWorkUtil.getInstance().checkNetWork(this);
		// Read once here, before the delay, so routing uses the value as it was at launch.
		mIsFirstStart = ConfigService.isFirstStart(Splash_Acitiviy.this);
		// When this is not the task root, the activity finishes at once and no routing happens.
		if (!isTaskRoot()) {
			System.out.println("Splash_Activity Not isTaskRoot");
			finish();
		}else{
			//调用类PrepareTask，启动图片停留片刻后跳转
			 new PrepareTask().execute();		
		}
		
	}
	
	/**
	 * 继承自AsyncTask，启动图片停留800毫秒后跳转到相应页面
	 */
	private class PrepareTask extends AsyncTask<Void,Void,Void>{
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Sleeps on the background thread; onPostExecute then runs on the main thread and
				// starts the next activity.
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}  
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(mIsFirstStart){
		        //第一次启动，进入引导页
				 startActivity(new Intent(Splash_Acitiviy.this, NavigationActivity.class));
				 finish();
			}else{
				 if(StringUtil.isBlank(LockPatternService.getLockPattern(Splash_Acitiviy.this))){
					 startActivity(new Intent(Splash_Acitiviy.this, TabHostActivity.class));	
					 finish();
				 }else{
					 Intent intent = new Intent(Splash_Acitiviy.this, CheckoutGestureLockActivity.class);
					 startActivity(intent);
					 finish();
				 }
				 
			}
		}
	}
}
