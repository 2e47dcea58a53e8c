/*
 * Shows the signed-in user's account page: the login name, a six-cell grid of amounts, the
 * balance, and entries that open top-up, withdraw, record, setting and certification screens. Once
 * the activity exists, the widgets are bound and each entry view routes its clicks to onClick.
 * Both onResume and pull-to-refresh go through Refresh, which throttles requests by a static pause
 * timestamp in AppConstants. A load runs UserDataService, fills the grid, and then lets
 * showCertifyDialog choose between a blocking overlay and the balance request through PayUtil.
 * User data is read from the ZKBCApplication instance, and onActivityResult reopens the throttle
 * whenever a started screen reports RESULT_OK.
 */
package com.quavalor.p2papp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.chuangyiyangguang.p2papp.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.huifupay.huifu_ServiceUrl;
import com.lianlianpay.llzf_Activity_addBandCard;
import com.lianlianpay.llzf_Activity_tixian;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_adapterFragmentMine;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.service.UserDataService;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.Activity_Collect;
import com.quavalor.p2papp.ui.Activity_borrowHistory;
import com.quavalor.p2papp.ui.Activity_debtTransfer;
import com.quavalor.p2papp.ui.Activity_disperseRecord;
import com.quavalor.p2papp.ui.Activity_iDCertify;
import com.quavalor.p2papp.ui.Activity_mailAndPhoneCertify;
import com.quavalor.p2papp.ui.Activity_moneyAutoTender;
import com.quavalor.p2papp.ui.Activity_moneyFlow;
import com.quavalor.p2papp.ui.Activity_personalData;
import com.quavalor.p2papp.ui.Activity_setting;
import com.quavalor.p2papp.ui.ThirdWebActivity;
import com.quavalor.p2papp.ui.TopupAndTiXianActivity;
import com.quavalor.p2papp.ui.adapter.MinGreadViewAdapter;
import com.quavalor.p2papp.util.CheckNetWorkUtil;
import com.quavalor.p2papp.util.CommonUtil;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.PayUtil;
import com.quavalor.p2papp.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every entry view and as the refresh listener of the pull view, so
 * clicks are told apart only by view id in onClick.
 */
public class Fragment_mine_myaccount extends Fragment_base implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

    /**
     * Kept across onCreateView calls, so the inflated tree and the widgets found in it are reused
     * whenever the fragment's view is created again.
     */
    private View mView;
    private TextView tv_username_invester;
    private GridView gView;
    private TextView tv_personalData;
    private TextView tv_investor_record;//投资记录
    private TextView tv_investor_debt_transferRecord;//债权转让记录
    private TextView tv_money_flow;//资金流水
    private TextView tv_money_auto;//自动投标


    private TextView tv_borrower_historyRecord;//借款历史记录
    private TextView tv_fragment_mine_account_money;//账户余额
    private PullToRefreshScrollView ptr_refresh_invester;
    private Button btn_saveMoney;//充值
    private Button btn_withdrawMoney;//提现
    private TextView tvSetAccount;//帐号设置
    private TextView tvmyCollect;//我的收藏
    private MinGreadViewAdapter mAdapter;
    /**
     * Used for the certification screens and for the add-card screen in the "llzf" withdraw path;
     * onActivityResult does not check this value, so only RESULT_OK matters on return.
     */
    private int REQUEST_CODE_CERTIFY = 100;
    private int REQUEST_CODE_BIND = 1001;
    /**
     * The only request code onActivityResult checks by value; RESULT_OK with it marks the pay
     * account as registered on the in-memory user.
     */
    private static final int REQUEST_CODE_OPENCHARGE = 3;

    /**
     * Replaced by a new list on each successful load in showInvestAccountView; the initial empty
     * list is never bound to the grid.
     */
    private List<Model_adapterFragmentMine> models = new ArrayList<Model_adapterFragmentMine>();

    /**
     * An overlay inside the page layout rather than a separate dialog window; showCertifyDialog
     * shows or hides it on each account load.
     */
    private RelativeLayout rl_dialog;
    private TextView dialogTitle;
    private TextView dialogMessage;
    private Button dialogBtn;

    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only once; later calls return the same tree, so widget fields keep pointing at
        // live views.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_mine2, container, false);
        }
        // The kept view may still be attached to the container from an earlier creation; detaching
        // it first avoids the IllegalStateException Android throws when a view that already has a
        // parent is added again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        System.out.println("###:onCreateView");
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("###:onViewCreated");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initListener, which sets listeners on the fields initView
        // fills. Both also run before onResume, whose Refresh call uses the pull view.
        initView();
        initListener();
        System.out.println("###:onActivityCreated");
    }

    private void initView() {

        tv_username_invester = (TextView) mView.findViewById(R.id.tv_username_invester);
        gView = (GridView) mView.findViewById(R.id.gv_fragment_mine);
        tv_fragment_mine_account_money = (TextView) mView.findViewById(R.id.tv_fragment_mine_account_money);
        btn_saveMoney = (Button) mView.findViewById(R.id.btn_saveMoney);
        btn_withdrawMoney = (Button) mView.findViewById(R.id.btn_withdrawMoney);
        tvSetAccount = (TextView) mView.findViewById(R.id.tvSetAccount);
        tv_money_auto = (TextView) mView.findViewById(R.id.tv_fragment_mine_auto_tender);
        tvmyCollect = (TextView) mView.findViewById(R.id.tvmyCollect);
        tv_personalData = (TextView) mView.findViewById(R.id.tv_fragment_mine_personalData);
        tv_investor_record = (TextView) mView.findViewById(R.id.tv_fragment_mine_investRecord);
        tv_investor_debt_transferRecord = (TextView) mView.findViewById(R.id.tv_fragment_mine_investor_debt_transfer);
        tv_borrower_historyRecord = (TextView) mView.findViewById(R.id.tv_fragment_mine_borrowRecord);
        tv_money_flow = (TextView) mView.findViewById(R.id.tv_fragment_mine_money_flow);


        ptr_refresh_invester = (PullToRefreshScrollView) mView.findViewById(R.id.ptr_refresh_invester);
        // Only a pull down from the top triggers onRefresh; the three labels below are set on the
        // start loading layout alone, matching this mode.
        ptr_refresh_invester.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptr_refresh_invester.setOnRefreshListener(this);
        ptr_refresh_invester.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        ptr_refresh_invester.getLoadingLayoutProxy(true, false).setReleaseLabel("释放刷新...");
        ptr_refresh_invester.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");

        // The overlay's widgets, written by showCertifyDialog; the button gets its listener there,
        // not in initListener.
        rl_dialog = (RelativeLayout) mView.findViewById(R.id.rl_dialog);
        dialogTitle = (TextView) mView.findViewById(R.id.dialogTitle);
        dialogMessage = (TextView) mView.findViewById(R.id.dialogMessage);
        dialogBtn = (Button) mView.findViewById(R.id.dialogBtn);

    }

    private void initListener() {

        // Each listener is this fragment, so adding a new entry also needs a matching case in
        // onClick; the grid has no click listener.
        btn_saveMoney.setOnClickListener(this);
        btn_withdrawMoney.setOnClickListener(this);
        tvSetAccount.setOnClickListener(this);
        tv_personalData.setOnClickListener(this);
        tv_investor_record.setOnClickListener(this);//投资记录
        tv_investor_debt_transferRecord.setOnClickListener(this);//债权转让记录
        tv_borrower_historyRecord.setOnClickListener(this);//借款历史记录

        tv_money_flow.setOnClickListener(this);//资金流水

        tv_money_auto.setOnClickListener(this);//自动投标

        tvmyCollect.setOnClickListener(this);//我的收藏

    }

    /**
     * Passes the session and user to UserDataService. On success, the returned model is not read,
     * because both view methods read the user held by ZKBCApplication. The spinner and loading
     * dialog are left for initAccountView to end.
     */
    private void startHttpAccount(String sessionId, final UserP2P model, boolean isLoading) {
        UserDataService.startHttpAccount(
                getActivity(),
                sessionId,
                model,
                isLoading,
                new UserDataService.UserCallBack() {

                    @Override
                    public void onSuccess(UserP2P model) {
                        // The grid is filled first, so its amounts show even when initAccountView
                        // then stops at the certification overlay.
                        showInvestAccountView();
                        initAccountView();
                    }

                    @Override
                    public void onFailure() {
                        // Both failure callbacks end the spinner and the loading dialog; otherwise
                        // they would stay open, since initAccountView is not reached.
                        ptr_refresh_invester.onRefreshComplete();
                        DialogUtil.dismisLoading();
                    }

                    @Override
                    public void failure() {
                        ptr_refresh_invester.onRefreshComplete();
                        DialogUtil.dismisLoading();
                    }
                }
        );
    }

    /**
     * 账户余额
     */
    public void initAccountView() {
        // While a certification or pay-account step is pending, the overlay is shown and the
        // balance request is never sent. The loading dialog opened by startHttpAccount and the
        // pull spinner must still be ended here.
        if (showCertifyDialog()) {
            DialogUtil.dismisLoading();
            ptr_refresh_invester.onRefreshComplete();
            return;
        }

        // Sent only when showCertifyDialog reports no pending step.
        PayUtil.getAccountAmount(getActivity(), new RequestManagerZK.IResponseCallBack() {

            public void onSuccess(Model_responseResult response) {
                DialogUtil.dismisLoading();
                HashMap<String, String> map = response.responseMap;
                // Reads the "balamount" entry and removes thousands separators, so "1,234.50" is
                // shown as "1234.50". A null or empty map leaves the previous text in place.
                if (map != null && map.size() > 0) {
                    tv_fragment_mine_account_money.setText(
                            map.get("balamount").replace(",", ""));
                }
                // The spinner ends only after the balance text is set, so the pull gesture stays
                // active for the whole request.
                ptr_refresh_invester.onRefreshComplete();

            }

            public void onFailure(Model_responseResult response) {
                DialogUtil.dismisLoading();
                ptr_refresh_invester.onRefreshComplete();
            }

            public void failure() {
                ptr_refresh_invester.onRefreshComplete();
                DialogUtil.dismisLoading();
            }
        });
    }

    /**
     * 处理实名认证
     */
    public boolean showCertifyDialog() {
        // The intent is built before the pending step is known and is declared final, so the
        // button listener below can capture it. A true flag means a step is pending.
        final Intent intent = new Intent();
        boolean flag = false;
        UserP2P p2pUser = ZKBCApplication.getInstance().getP2pUser();
        // With PAYTYPE "llzf", a blank phone number sends the user to the phone step with
        // certifyFlag 0. Otherwise, an isrealname of exactly "0" sends them to the ID step. Any
        // other isrealname value, such as the "2" that onClick treats as under review, passes.
        if (AppConstants.PAYTYPE.equals("llzf")) {
            if (StringUtil.isBlank(p2pUser.getPhonenumber())) {  //第一步
                intent.setClass(getActivity(), Activity_mailAndPhoneCertify.class);
                intent.putExtra("certifyFlag", 0);
                flag = true;
            } else if (p2pUser.getIsrealname().equals("0")) { //第二步
                intent.setClass(getActivity(), Activity_iDCertify.class);
                flag = true;
            }
        } else if (!ZKBCApplication.getInstance().getP2pUser().getPayaccountstat().contains("已注册")) {
            flag = true;//未开通支付账户
            String sessionId = ZKBCApplication.getInstance().getP2pUser().sessionId;
            // The session id is appended straight after the "sessionId=" text, so the OPENCHARGE
            // constant supplies any separator before it, and nothing is encoded.
            String url = huifu_ServiceUrl.OPENCHARGE + "sessionId=" + sessionId;
            intent.putExtra("url", url);
            intent.putExtra("titleName", "开通支付");
            intent.setClass(getActivity(), ThirdWebActivity.class);
        }

        // The same title, message and button text are shown for all three steps; only the captured
        // intent differs.
        if (flag) {
            // 未认证
            rl_dialog.setVisibility(View.VISIBLE);
            dialogTitle.setText("温馨提示");
            dialogMessage.setText("您还没有身份认证，请先认证您的信息");
            dialogBtn.setText("立即认证");
            // A new listener replaces the old one on each call, so a click always opens the screen
            // chosen by the latest check.
            dialogBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the pay-account step's intent carries a url; its result is told by its own code.
                    Fragment_mine_myaccount.this.startActivityForResult(intent, intent.hasExtra("url") ? REQUEST_CODE_OPENCHARGE : REQUEST_CODE_CERTIFY);
                }
            });
        } else {
            // Hides the overlay once every step passes, for example on the first load after
            // certification succeeds.
            rl_dialog.setVisibility(View.GONE);
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("###:onResume");
        // When no one is logged in, no request is sent and the pull spinner is left untouched.
        if (ZKBCApplication.getInstance().isHasLogin())
            Refresh();
    }

    public void Refresh() {
        // Skips the reload unless more than fragment_Refresh_Max seconds have passed since the
        // last onPause. For example, with a limit of 30, pausing at 10:00:00 and resuming at
        // 10:00:20 sends no request, while resuming at 10:00:31 does. This also applies to
        // pull-to-refresh, so a pull inside that window starts no request and just ends the spinner.
        if (System.currentTimeMillis() - AppConstants.fragment_Refresh > AppConstants.fragment_Refresh_Max * 1000L) {
            // The user and session are read at call time, so a session changed by another screen
            // is used on the next load.
            UserP2P user = ZKBCApplication.getInstance().getP2pUser();
            startHttpAccount(user.getSessionId(), user, true);
        } else {
            // A throttled call still ends the spinner, so a pull inside the window does not leave
            // it turning.
            ptr_refresh_invester.onRefreshComplete();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stored in a static field. Refresh reads it, and onActivityResult resets it to 0, which
        // makes the elapsed time exceed any limit.
        AppConstants.fragment_Refresh = System.currentTimeMillis();
    }

    private void showInvestAccountView() {
        UserP2P investUser = ZKBCApplication.getInstance().getP2pUser();
        // The login name is shown as the page title.
        tv_username_invester.setText(investUser.getLoginname());
        int[] iconIds = {R.drawable.fragment_mine_gv_1, R.drawable.fragment_mine_gv_2, R.drawable.fragment_mine_gv_3,
                R.drawable.fragment_mine_gv_4, R.drawable.fragment_mine_gv_5, R.drawable.fragment_mine_gv_6};
        // iconIds, labels and amounts are parallel arrays indexed together, so all three must keep
        // the same length and order as labels.
        String[] labels = {"待收本金", "待收收益", "冻结资金", "申请借款总额", "实到借款资金", "待还资金"};
        // Five amounts go through CommonUtil.getTwoPoint and get the "元" suffix; the frozen amount
        // is only given the suffix.
        String[] amounts = {CommonUtil.getTwoPoint(investUser.getPrincipal()) + "元", CommonUtil.getTwoPoint(investUser.getInterest()) + "元", investUser.getFrozenamount() + "元",
                CommonUtil.getTwoPoint(investUser.getBorrowamount()) + "元", CommonUtil.getTwoPoint(investUser.getActualBorrowamount()) + "元", CommonUtil.getTwoPoint(investUser.getRepayamount()) + "元"};
        // A new list and a new adapter are built on each load, so values from the previous load
        // are dropped, not merged.
        models = new ArrayList<Model_adapterFragmentMine>();
        for (int i = 0; i < labels.length; i++) {
            Model_adapterFragmentMine model = new Model_adapterFragmentMine();
            model.setImageId(iconIds[i]);
            model.setLeftString(labels[i]);
            model.setRightString(amounts[i]);
            models.add(model);
        }
        mAdapter = new MinGreadViewAdapter(getActivity(), models);
        gView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // When the network check fails, the spinner is ended and no request is made. Otherwise,
        // Refresh still applies the pause throttle.
        if (!CheckNetWorkUtil.checkWeatherNetworkOk(getActivity())) {
            ptr_refresh_invester.onRefreshComplete();
        } else {
            Refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation entries start their screens with request code 1001, whose RESULT_OK only
        // lifts the reload throttle.
        switch (v.getId()) {
            case R.id.tv_fragment_mine_personalData:
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_personalData.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.btn_saveMoney:
                // Top-up is blocked with a toast only for "llzf" users whose isrealname is "2".
                // Every other case opens TopupAndTiXianActivity with 1 passed through setFlags,
                // while the "hftx" withdraw path passes 0.
                if (AppConstants.PAYTYPE.equals("llzf") && ZKBCApplication.getInstance().getP2pUser().isrealname.equals("2")) {
                    ToastUtils.ToastShort(getActivity(), "您的实名认证还未通过审核，请耐心等待后台审核通过");
                } else {
                    Intent topUpIntent = new Intent();
                    topUpIntent.setClass(getActivity(), TopupAndTiXianActivity.class);
                    topUpIntent.setFlags(1);
                    startActivityForResult(topUpIntent, 1001);
                }
                break;
            case R.id.btn_withdrawMoney:
                // Withdraw branches by PAYTYPE. For "llzf", it shows a toast while review is
                // pending, opens the add-card screen when no card number is stored, and otherwise
                // opens the withdraw screen. For "hftx", it opens the web card binding when no
                // card is stored, and otherwise opens TopupAndTiXianActivity with 0. Any other
                // PAYTYPE does nothing.
                if (AppConstants.PAYTYPE.equals("llzf")) {
                    if (ZKBCApplication.getInstance().getP2pUser().isrealname.equals("2")) {
                        ToastUtils.ToastShort(getActivity(), "您的实名认证还未通过审核，请耐心等待后台审核通过");
                    } else if (StringUtil.isBlank(ZKBCApplication.getInstance().getP2pUser().getCardno())) {
                        ToastUtils.ToastShort(getActivity(), "您还未绑定银行卡，请您先绑定银行卡");
                        startActivityForResult(new Intent(this.getActivity(), llzf_Activity_addBandCard.class), REQUEST_CODE_CERTIFY);
                    } else {
                        // Started without a result, so returning from it never resets the reload
                        // throttle.
                        startActivity(new Intent(this.getActivity(), llzf_Activity_tixian.class));
                    }

                } else if (AppConstants.PAYTYPE.equals("hftx")) {
                    if (StringUtil.isBlank(ZKBCApplication.getInstance().getP2pUser().getCardno())) {
                        ToastUtils.ToastShort(getActivity(), "您还未绑定银行卡，请您先绑定银行卡");
                        hftxBindCard();
                    } else {
                        Intent withdrawIntent = new Intent();
                        withdrawIntent.setClass(getActivity(), TopupAndTiXianActivity.class);
                        withdrawIntent.setFlags(0);
                        startActivityForResult(withdrawIntent, 1001);
                    }
                }
                break;
            case R.id.tv_fragment_mine_investRecord:
                Intent investRecordIntent = new Intent();
                investRecordIntent.setClass(getActivity(), Activity_disperseRecord.class);
                startActivityForResult(investRecordIntent, 1001);
                break;
            case R.id.tv_fragment_mine_investor_debt_transfer:
                Intent debtTransferIntent = new Intent();
                debtTransferIntent.setClass(getActivity(), Activity_debtTransfer.class);
                startActivityForResult(debtTransferIntent, 1001);
                break;
            case R.id.tv_fragment_mine_borrowRecord:
                Intent borrowHistoryIntent = new Intent();
                borrowHistoryIntent.setClass(getActivity(), Activity_borrowHistory.class);
                startActivityForResult(borrowHistoryIntent, 1001);
                break;
            case R.id.tv_fragment_mine_money_flow:
                Intent moneyFlowIntent = new Intent();
                moneyFlowIntent.setClass(getActivity(), Activity_moneyFlow.class);
                startActivityForResult(moneyFlowIntent, 1001);
                break;
            case R.id.tvSetAccount:
                Intent settingIntent = new Intent();
                settingIntent.setClass(getActivity(), Activity_setting.class);
                startActivityForResult(settingIntent, 1001);
                break;
            case R.id.tv_fragment_mine_auto_tender:
                Intent autoTenderIntent = new Intent();
                autoTenderIntent.setClass(getActivity(), Activity_moneyAutoTender.class);
                startActivityForResult(autoTenderIntent, 1001);
                break;
            case R.id.tvmyCollect:
                // Uses the same request code 1001 as the other navigation entries.
                startActivityForResult(new Intent(getActivity(), Activity_Collect.class), 1001);
                break;
            default:
                break;
        }
    }

    public void hftxBindCard() {
        // Builds the URL the same way as the pay-account URL: the session id is appended after
        // "sessionId=" with no encoding, and the screen opens in ThirdWebActivity with a title
        // extra.
        String url = huifu_ServiceUrl.BINDBANKCARD + "sessionId=" + ZKBCApplication.getInstance().getP2pUser().sessionId;
        Intent intent = new Intent(getActivity(), ThirdWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleName", "绑定提现银行卡");
        // REQUEST_CODE_BIND is not checked by value in onActivityResult; a RESULT_OK return only
        // lifts the reload throttle.
        startActivityForResult(intent, REQUEST_CODE_BIND);
    }

    @Override
    public String getFragmentTag() {
        // Returns null for the tag the base class asks for.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks the account as registered locally, so the next showCertifyDialog call passes
        // without waiting for a reload of the user data. This happens only for request code 3 with
        // RESULT_OK. Any screen returning RESULT_OK (pay account, bind card, top-up, withdraw)
        // lifts the reload throttle, so the resume that follows reloads the account.
        if (requestCode == REQUEST_CODE_OPENCHARGE && resultCode == Activity.RESULT_OK) {
            ZKBCApplication.getInstance().getP2pUser().setPayaccountstat("已注册");
        }
        // Applies to every request code, including the 1001 navigation entries.
        if (resultCode == Activity.RESULT_OK) {
            AppConstants.fragment_Refresh = 0;
        }
    }
}
