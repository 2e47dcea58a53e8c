/*
 * Shows a first-launch guide as a ViewPager of three pages, two images and a last inflated page
 * with a start button, and slides that button into place as the user swipes onto the last page.
 * onCreate sets the layout and reads the screen height, then calls initView before initListener,
 * because the listeners use the btn and vp that initView creates. Tapping the button fetches the
 * loan-use list, stores it in AppConstants.loanTypeMaps and in preferences, marks the first start
 * as done and opens TabHostActivity. The failure() callback also moves on, while onFailure only
 * hides the loading dialog.
 */
package com.quavalor.p2papp.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_loanType;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.service.ConfigService;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zkbc.p2p.fep.message.protocol.GetLoanUseListRequest;

/**
 * 启动引导页
 */
public class NavigationActivity extends Activity_base implements View.OnClickListener{
	/**
	 * Resource ids for the two image pages only; the third page is a layout, not an image.
	 */
	int[] imageIds;
	/**
	 * Pages in display order; the adapter hands out these same view instances, so each page exists
	 * only once.
	 */
	List<View> imageViews;
	ViewPager vp;
	Button btn;
	private int windowHeight;
	/**
	 * Distance from the button's laid-out bottom to the window bottom, set after the first layout;
	 * it stays 0 until then.
	 */
	float btn_bottom;
	
	/*(non-Javadoc)
	 * @see com.quavalor.p2papp.ui.Activity_base#initView()
	 */
	@Override
	protected void initView() {	
		vp = (ViewPager) findViewById(R.id.vp_splash_container);
		imageViews = new ArrayList<View>();
		imageIds = new int[] { R.drawable.splash_1, R.drawable.splash_2};
		// Indices 0 and 1 become images from imageIds, and index 2 inflates the start page and
		// keeps its button in btn.
		for (int i = 0; i < 3; i++) {
			if (i < 2) {
				ImageView iView = new ImageView(getApplicationContext());
				iView.setImageResource(imageIds[i]);
				iView.setBackgroundColor(Color.WHITE);
				imageViews.add(iView);
			} else {
				View view = View.inflate(getApplicationContext(),R.layout.splash3_view, null);
				imageViews.add(view);
				btn = (Button) view.findViewById(R.id.btn_splash3_start);
				btn.setOnClickListener(this);
			}
		}
		vp.setAdapter(new SplashAdapter());
	}
	
	/*
	 * 随着ViewPager的滑动，Button也一点点滑动
	 * 
	 * 1）首先，给btn添加一个监听，监听btn在屏幕中的位置，用窗口的高度减去btn的底部位置，作为后续动画过渡过程
	 *            的参数（btn_bottom = windowHeight - btn.getBottom();）
	 * 
	 * 2）然后，给ViewPager添加一个OnPageChangeListener，在onPageScrolled()中获取offset值，
	 *            用offset给Button的参数bottomMargin设置一个值: lp.bottomMargin = (int)(btn_bottom * (offset-1))
	 */
	@Override
	protected void initListener() {
		//-------启动Button滑动动画---------
		btn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				//获取到Button位置后，移除这个监听
				btn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				 // Example: windowHeight 1920 and btn.getBottom() 1700 give 220. The listener is
				 // removed first, so later layouts, including those caused by changing the margin
				 // below, don't recompute the value.
				 btn_bottom = windowHeight - btn.getBottom();
				System.out.println("-----间距-------"+btn_bottom);				
			}
		});	
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float offset, int arg2) {
				// Position 1 means the pager is moving between the second and the last page, with
				// offset rising from 0 to 1 as the last page comes in.
				if(position == 1){
					LinearLayout.LayoutParams lp  = (LinearLayout.LayoutParams) btn.getLayoutParams();
					// With btn_bottom 220, offset 0 gives -220 and pushes the button down, offset
					// 0.5 gives -110, and offset 1 gives 0, its laid-out place. The cast needs the
					// button's parent to be a LinearLayout.
					lp.bottomMargin = (int) (btn_bottom * (offset-1));  
					System.out.println("---------offset"+offset);
					btn.setLayoutParams(lp);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	/*(non-Javadoc)
	 * @see com.quavalor.p2papp.ui.Activity_base#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_splash);
		// Read before initListener runs, so the layout callback has the height when it computes
		// btn_bottom.
		windowHeight = getWindowManager().getDefaultDisplay().getHeight();
		initView();
		initListener();
	}

	@Override
	public void onClick(View v) {
		// 获取产品类型标签数据
		requestLoanType();
		
	}
	private void requestLoanType(){
		// Each of the three callbacks below dismisses this dialog.
		DialogUtil.showLoading(getContext());
		GetLoanUseListRequest loanTypeRequest = new GetLoanUseListRequest();
		RequestManagerZK loanTypeManager = new RequestManagerZK();
		loanTypeManager.setListFlag("loanUseList");
		loanTypeManager.startHttpRequest(getContext(), loanTypeRequest, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				List<HashMap<String, String>> mapLists = response.responseListMap;
				// A new list replaces any earlier one even when the response has no list, so
				// loanTypeMaps ends empty rather than stale.
				AppConstants.loanTypeMaps = new  ArrayList<Model_loanType>();
				if(mapLists != null){					
					for(HashMap<String, String> lp : mapLists){
						String id = lp.get("id");
						String type = lp.get("name");
						boolean isShow = false;
						String  valString = lp.get("valstring");
						// isShow is true only when valstring is exactly "1"; a blank, missing or
						// other value leaves it false.
						if(StringUtils.isNotBlank(valString)){
							if(valString.equals("1")){
								isShow = true;
							}
						}
						AppConstants.loanTypeMaps.add(new Model_loanType(id,type,isShow));
					}					
					SharedPreferenceUtil.saveObject(NavigationActivity.this, "loanType", AppConstants.loanTypeMaps);
					// The saved list is read back only to log its first type; the result is not
					// used otherwise.
					ArrayList<Model_loanType> lp =(ArrayList<Model_loanType>) SharedPreferenceUtil.readObject(NavigationActivity.this, "loanType");
					if (lp != null && !lp.isEmpty()) {
						System.out.println("读取保存在sharedPreference中的loanType=="+lp.get(0).getType());
					}
				}
				Intent intent = new Intent();
				intent.setClass(NavigationActivity.this, TabHostActivity.class);
				startActivity(intent);
				ConfigService.setNotFirstStart(NavigationActivity.this);
				NavigationActivity.this.finish();			
			}	
			@Override
			public void onFailure(Model_responseResult response) {
				// The guide stays open and the first-start flag is unchanged, so the user can tap
				// start again.
				DialogUtil.dismisLoading();					
			}	
			@Override
			public void failure() {
				// Moves on just like onSuccess, but without touching loanTypeMaps or preferences.
				DialogUtil.dismisLoading();										
				Intent intent = new Intent();
				intent.setClass(NavigationActivity.this, TabHostActivity.class);
				startActivity(intent);
				ConfigService.setNotFirstStart(NavigationActivity.this);
				NavigationActivity.this.finish();
			}
		});
	}
	/**
	 * 适配器
	 */
	class SplashAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page key is the View itself, since instantiateItem returns the view it adds.
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the stored view instead of creating one; destroyItem removes it, so it has no
			// parent when it is added again.
			View imageView = imageViews.get(position);
			container.addView(imageView);
			return imageView;
		}

	}

	
}
