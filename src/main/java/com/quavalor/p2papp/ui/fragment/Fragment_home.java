/*
 * Builds the home tab: a banner pager that turns itself every three seconds, with dot markers, and
 * one card each for the newest investment loan and the newest debt transfer, plus a countdown to
 * the loan's deadline. onViewCreated binds the views, builds the banners and, if the network is
 * up, calls startRequestNewLoan. That request's success callback fills the loan card and then
 * calls startRequestDebt, which fills the transfer card and closes the loading dialog. onResume
 * starts the banner handler and a one-second timer that reads the deadline field set by
 * initLoanView; onPause stops both. Tapping a card opens a detail screen with the stored record.
 */
package com.quavalor.p2papp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.chuangyiyangguang.p2papp.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_loanType;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.ui.Activity_companyProductDetial2;
import com.quavalor.p2papp.ui.Activity_personalProductDetial;
import com.quavalor.p2papp.ui.TabHostActivity;
import com.quavalor.p2papp.ui.adapter.Adapter_homeAdvert;
import com.quavalor.p2papp.util.CheckNetWorkUtil;
import com.quavalor.p2papp.util.CommonUtil;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.StringUtil;
import com.quavalor.p2papp.util.ZUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.zkbc.p2p.fep.message.protocol.GetLoanUseListRequest;
import net.zkbc.p2p.fep.message.protocol.SearchDebtListRequest;
import net.zkbc.p2p.fep.message.protocol.SearchInvestListRequest;

/**
 * Acts as its own listener for card taps, banner page changes and pull-to-refresh, so all three go
 * to the methods further down.
 */
public class Fragment_home extends Fragment_base implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {
	private final String TAG = Fragment_home.class.getSimpleName();
	private Context mContext;
	private LinearLayout ll_vp, ll_inverstLayout, ll_transferLayout;
	private ViewPager vp_advert;
	private ProgressBar horizontal_pb;
	private TextView tv_time, tv_loan_title, tv_interest, tv_term, tv_amount,
			investTimeUnit, tv_title_bond, tv_interest_bond, tv_term_bond,
			tv_amount_bond;
	private ImageView iv_left_icon;
	private PullToRefreshScrollView ptr_refresh;
	private RelativeLayout title_height;

	private View mView;
	private int title_h;
	/**
	 * Made anew in each onResume and cleared in onPause. It posts message 0 to itself every 3000
	 * ms, and each message moves the pager on by one page.
	 */
	private Handler handler;
	/**
	 * Created with the fragment, so its handleMessage runs on the main thread and may touch
	 * tv_time.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tv_time.setText((String) msg.obj);
		};
	};
	/**
	 * A new Timer is made on each resume, because a cancelled Timer cannot schedule tasks again.
	 */
	private Timer timer;
	/**
	 * Set once a fallback deadline has been chosen, so later refreshes of an expired loan keep the
	 * same deadline.
	 */
	private boolean hasTimeSet;
	/**
	 * Countdown target in epoch milliseconds. It stays 0 until a loan is shown, so the countdown
	 * reads zero until then.
	 */
	private long time;

	/**
	 * Index of the lit dot in ll_vp, kept in 0..2 by onPageSelected.
	 */
	int count = 0;
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	/**
	 * Fields of the latest loan record, merged in on each successful load; onClick reads "loanid"
	 * from it.
	 */
	HashMap<String, String> loanMap = new HashMap<String, String>();
	/**
	 * Latest transfer record; onClick passes the whole map on to the detail screen.
	 */
	HashMap<String, String> debtMap = new HashMap<String, String>();

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate:" + savedInstanceState);
		super.onCreate(savedInstanceState);
		// Keeps this instance, with its maps, deadline and hasTimeSet, across configuration
		// changes; only the view tree is built again.
		setRetainInstance(true);
	}

	/**
	 * Fetches the list of loan purposes, rebuilds AppConstants.loanTypeMaps from it, and then runs
	 * the same loan-then-debt chain as startRequestNewLoan.
	 */
	private void requestLoanType() {
		DialogUtil.showLoading(getContext());
		GetLoanUseListRequest request = new GetLoanUseListRequest();
		RequestManagerZK requestManagerZK = new RequestManagerZK();
		requestManagerZK.setListFlag("loanUseList");
		requestManagerZK.startHttpRequest(getContext(), request,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult result) {
						DialogUtil.dismisLoading();
						List<HashMap<String, String>> responseListMap = result.responseListMap;
						// Replaced before the response list is read, so a null list leaves it
						// empty instead of holding earlier entries.
						AppConstants.loanTypeMaps = new ArrayList<Model_loanType>();
						if (responseListMap != null) {
							for (HashMap<String, String> map : responseListMap) {
								String id, name, valstring;
								boolean isShow = false;
								id = map.get("id");
								name = map.get("name");
								valstring = map.get("valstring");
								// A valstring of "1" marks the type as shown; "0", blank or
								// missing leaves isShow false.
								if (StringUtils.isNotBlank(valstring)
										&& valstring.equals("1")) {
									isShow = true;
								}
								AppConstants.loanTypeMaps.add(new Model_loanType(
										id, name, isShow));
							}
							for (int i = 0; i < AppConstants.loanTypeMaps
									.size(); i++) {
								System.out
										.println(AppConstants.loanTypeMaps
												.get(i));
							}
						}
						startRequestNewLoan();
					}

					@Override
					public void onFailure(Model_responseResult arg0) {
					}

					@Override
					public void failure() {
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The index only grows. onPageSelected folds it back onto the three dots.
				vp_advert.setCurrentItem(vp_advert.getCurrentItem() + 1);
				this.sendEmptyMessageDelayed(0, 3000);
			}
		};
		handler.sendEmptyMessageDelayed(0, 3000);

		// Runs on the timer thread, so the text is handed to timeHandler to be set on the main
		// thread. For example, 7384 seconds left shows as 2小时3分4秒后截止; before the loan arrives
		// or once the deadline is past it shows 0小时0分0秒后截止.
		TimerTask task = new TimerTask() {
			public void run() {
				int leftTime = (int) (Math.max(time - System.currentTimeMillis(), 0) / 1000);
				int hourTime = (leftTime / 3600);
				int minTime = (leftTime % 3600) / 60;
				int secondTime = (leftTime % 3600) % 60;
				Message message = timeHandler.obtainMessage();
				message.obj = hourTime + "小时" + minTime + "分" + secondTime
						+ "秒后截止";
				message.sendToTarget();
			}
		};
		// true makes the timer thread a daemon.
		timer = new Timer(true);
		// First tick at once, then every 1000 ms until onPause cancels the timer.
		timer.schedule(task, 0, 1000);

	}

	@Override
	public void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
		}
		if (handler != null) {
			// A null token removes every pending message, which stops the banner loop until the
			// next resume.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreateView  ");
		// Not attached here; the fragment manager adds the returned view to the container.
		mView = inflater.inflate(R.layout.fragment_home, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(view, "首页");
		// initView must run before initData and initListener, which use the views it binds.
		initView(view, savedInstanceState);
		initData();
		initListener(view);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Application context, used to build banner views, to read the window service and as the
		// source of the detail intents.
		mContext = activity.getApplicationContext();
	}

	public void initView(View view, Bundle savedInstanceState) {
		tv_time = (TextView) view.findViewById(R.id.fragment_home_time);
		tv_loan_title = (TextView) view.findViewById(R.id.tv_loan_title);
		tv_interest = (TextView) view.findViewById(R.id.tv_interest);
		tv_term = (TextView) view.findViewById(R.id.tv_term);
		tv_amount = (TextView) view.findViewById(R.id.tv_amount);
		investTimeUnit = (TextView) view.findViewById(R.id.investTimeUnit);

		horizontal_pb = (ProgressBar) view.findViewById(R.id.horizontal_pb);

		tv_title_bond = (TextView) view.findViewById(R.id.tv_title_bond);
		tv_interest_bond = (TextView) view.findViewById(R.id.tv_interest_bond);
		tv_term_bond = (TextView) view.findViewById(R.id.tv_term_bond);
		tv_amount_bond = (TextView) view.findViewById(R.id.tv_amount_bond);

		vp_advert = (ViewPager) view.findViewById(R.id.vp_advert);
		ll_vp = (LinearLayout) view.findViewById(R.id.ll_vp);
		iv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);

		ll_inverstLayout = (LinearLayout) view
				.findViewById(R.id.ll_invest_container);
		ll_transferLayout = (LinearLayout) view
				.findViewById(R.id.ll_transfer_container);
		ll_inverstLayout.setOnClickListener(this);
		ll_transferLayout.setOnClickListener(this);

		ptr_refresh = (PullToRefreshScrollView) view
				.findViewById(R.id.ptr_refresh);
		// Only a pull down from the top starts a refresh.
		ptr_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ptr_refresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		ptr_refresh.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放刷新...");
		ptr_refresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");// 释放后，显示的提示
		ptr_refresh.setOnRefreshListener(this);
	}

	/**
	 * Takes the display height, subtracts the title bar, tab bar and status bar heights, and
	 * returns a third of the rest. For example, 1920 - 144 - 150 - 75 = 1551, which gives 517.
	 */
	private int getheight(View view) {
		title_height = (RelativeLayout) view.findViewById(R.id.title_height);

		// Both specs 0 mean MeasureSpec.UNSPECIFIED, so the measured height is the bar's natural
		// height even before layout.
		title_height.measure(0, 0);
		title_h = title_height.getMeasuredHeight();

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();

		int statusBarHeight = TabHostActivity.statusBarHeight;
		int tabHostHeight = TabHostActivity.mTabHost_height;

		int view_height = (height - title_h - tabHostHeight - statusBarHeight) / 3;
		return view_height;
	}

	public void initData() {
		int[] imageResIDs = { R.drawable.banner1, R.drawable.banner2,
				R.drawable.banner3 };
		// This retained fragment gets a new pager and new dots with each new view, so the banners
		// are built again and the first dot is the lit one.
		imageViews.clear();
		count = 0;
		// Each pass makes both a banner and its dot, so dot i always matches page i.
		for (int i = 0; i < imageResIDs.length; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(imageResIDs[i]);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews.add(iv);
			ImageView point = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			point.setLayoutParams(params);
			point.setImageResource(R.drawable.selectot_points);
			// The dot drawable draws its lit state from the enabled flag, and only the first dot
			// starts enabled.
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			ll_vp.addView(point);
		}

		vp_advert.setAdapter(new Adapter_homeAdvert(imageViews));
		vp_advert.setOnPageChangeListener(this);
	}

	public void initListener(View view) {
		// With no network, both cards are hidden and no request is sent. A later pull-to-refresh
		// still calls startRequestNewLoan.
		if (!CheckNetWorkUtil.checkWeatherNetworkOk(getActivity())) {
			ZUtils.customToast(getActivity(), "请确认网络已连接");
			ll_inverstLayout.setVisibility(View.GONE);
			ll_transferLayout.setVisibility(View.GONE);

		} else {
			startRequestNewLoan();
		}
	}

	/**
	 * Asks for page 1 with page size 1 of the investment list, so only the top record is shown.
	 * The loading dialog opened here is closed by startRequestDebt's callbacks on success, or by
	 * this request's own failure callbacks.
	 */
	private void startRequestNewLoan() {
		SearchInvestListRequest silr = new SearchInvestListRequest();
		silr.setSearchtype("1");
		silr.setSearchname("50");
		silr.setIsindex("1");
		silr.setPageno(1);
		silr.setPagesize(1);
		System.out.println(getActivity());
		DialogUtil.showLoading(getActivity());
		RequestManagerZK rm = new RequestManagerZK();
		rm.setListFlag("investList");
		rm.startHttpRequest(getActivity(), silr, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult result) {
				List<HashMap<String, String>> listMap = result.responseListMap;
				// An empty list hides the card but still goes on to the debt request.
				if (listMap != null && listMap.size() > 0) {
					HashMap<String, String> map = listMap.get(0);
					initLoanView(map);
					loanMap.putAll(map);
					ll_inverstLayout.setVisibility(View.VISIBLE);
				} else {
					ll_inverstLayout.setVisibility(View.GONE);
				}
				// The debt request starts only after a successful loan reply, and on that path it
				// is the step that closes the loading dialog.
				startRequestDebt();
			}

			@Override
			public void onFailure(Model_responseResult result) {
				DialogUtil.dismisLoading();
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
			}
		});
	}

	private void initLoanView(HashMap<String, String> map) {
		String type = map.get("type");
		// Types "1" and "2" both show the title; any other type keeps the title that was there
		// before.
		if (type.equals("1")) {
			tv_loan_title.setText(map.get("title"));
		} else if (type.equals("2")) {
			tv_loan_title.setText(map.get("title"));
		}
		// Only the digits before any decimal point, so "年化12.50%" shows as "12".
		tv_interest.setText(CommonUtil.getNumFromStr(map.get("interest")).replaceAll("\\..*", ""));
		String strTerm = map.get("term");

		// The unit follows the term text: "30天" gives 天, and anything without 天, such as "12个月",
		// gives 个月.
		if (strTerm.contains("天")) {
			investTimeUnit.setText("天");
		} else {
			investTimeUnit.setText("个月");
		}
		tv_term.setText(CommonUtil.getNumFromStr(strTerm));
		// The 元 suffix is removed before the amount is formatted.
		tv_amount.setText(StringUtil.rawIntStr2IntStr(map.get("amount").replace("元", "")));

		String pbstr = map.get("progress");
		// "45.67" becomes "45" and the bar shows 45. A value with no decimal point leaves the bar
		// as it was.
		if (pbstr != null && pbstr.contains(".")) {
			pbstr = pbstr.substring(0, pbstr.indexOf("."));
			horizontal_pb.setProgress(Integer.valueOf(pbstr));
		}

		long endTime = getMills(map.get("endtime"), "yyyy-MM-dd HH:mm:ss");
		// An end time already past gives a deadline of now plus 7,200,000 ms (two hours), set only
		// once because of hasTimeSet. A future end time is used as it stands.
		if (endTime <= System.currentTimeMillis()) {
			if (!hasTimeSet) {
				hasTimeSet = true;
				time = System.currentTimeMillis() + 1000 * 60 * 60 * 2;
			}
		} else {
			time = endTime;
		}

	}

	/**
	 * Parses str with the given pattern in the default time zone and returns epoch milliseconds
	 * through a Calendar.
	 */
	public static long getMills(String str, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.getTimeInMillis();

	}

	/**
	 * Asks for page 1 with page size 1 of the transfer list, sending search type "0" and a blank
	 * session id.
	 */
	private void startRequestDebt() {
		SearchDebtListRequest slr = new SearchDebtListRequest();
		slr.setSearchtype("0");
		slr.setPageno(1);
		slr.setPagesize(1);
		slr.setSessionId("");

		RequestManagerZK rm = new RequestManagerZK();
		rm.setListFlag("debtList");
		rm.startHttpRequest(getActivity(), slr, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult result) {
				List<HashMap<String, String>> listMap = result.responseListMap;
				if (listMap != null && listMap.size() > 0) {
					ll_transferLayout.setVisibility(View.VISIBLE);
					initDebtView(listMap.get(0));
					debtMap.putAll(listMap.get(0));
				} else {
					ll_transferLayout.setVisibility(View.GONE);
				}
				// Both requests have now answered, so the loading dialog is closed.
				DialogUtil.dismisLoading();

			}

			@Override
			public void onFailure(Model_responseResult result) {
				ll_transferLayout.setVisibility(View.GONE);
				DialogUtil.dismisLoading();
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
			}
		});
	}

	private void initDebtView(HashMap<String, String> map) {
		String type = map.get("type");
		if (type.equals("1")) {
			tv_title_bond.setText(map.get("title"));
		} else if (type.equals("2")) {
			tv_title_bond.setText(map.get("title"));
		}
		// The rate is cut at the first decimal point, so "12.50" shows as "12" and "12" stays.
		tv_interest_bond.setText(map.get("annualinterestrate").replaceAll("\\..*", ""));
		String strTerm = map.get("lefttermcount");
		tv_term_bond.setText(strTerm);
		tv_amount_bond.setText(map.get("soldprice").replace("元", ""));

		// 在这里设置左上角图标
		if (map.containsKey("recommendWeight")
				&& map.containsKey("loanClassify")) {
			if (map.get("recommendWeight").equals("0")) {
				if (map.get("loanClassify").equals("1")) {
					iv_left_icon.setImageResource(R.drawable.icon_loan_xinyong);
				} else {
					iv_left_icon.setImageResource(R.drawable.icon_loan_diya);
				}
			} else if (map.get("recommendWeight").equals("1")) {
				iv_left_icon.setImageResource(R.drawable.icon_loan_xinshou);
			} else {
				iv_left_icon.setImageResource(R.drawable.icon_loan_tuijian);
			}
		} else {
			iv_left_icon.setImageResource(R.drawable.icon_transfer);
		}
	}

	@Override
	public void onClick(View v) {
		// The investment card sends only the loan id; if no loan has loaded yet, that extra is
		// null. The transfer card sends the whole map, which HashMap allows because it is
		// Serializable.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_invest_container:
			intent.setClass(mContext, Activity_companyProductDetial2.class);
			intent.putExtra("loanId", loanMap.get("loanid"));
			startActivity(intent);
			break;
		case R.id.ll_transfer_container:
			intent.setClass(mContext, Activity_personalProductDetial.class);
			intent.putExtra("debtMap", debtMap);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Maps the growing page index onto the three dots: position 4 gives dot 1. The previously
		// lit dot, held in count, is turned off first.
		int index = position % 3;
		ll_vp.getChildAt(count).setEnabled(false);
		ll_vp.getChildAt(index).setEnabled(true);
		count = index;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 下拉刷新
		System.out.println("刷新一下吧");
		// Runs the loan-then-debt chain again; its own loading dialog tracks the request.
		startRequestNewLoan();
		// Called straight away, so the pull header closes without waiting for the reply.
		ptr_refresh.onRefreshComplete();
	}
}
