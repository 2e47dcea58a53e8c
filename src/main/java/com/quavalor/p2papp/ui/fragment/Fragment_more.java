package com.quavalor.p2papp.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.ui.Activity_aboutUs;
import com.quavalor.p2papp.ui.Activity_integrate;
import com.quavalor.p2papp.ui.Activity_inviteFriends;
import com.quavalor.p2papp.ui.Activity_msgCenter;
import com.quavalor.p2papp.ui.Activity_redBag;
import com.quavalor.p2papp.ui.TabHostActivity;
import com.quavalor.p2papp.util.CheckUpdateUtil;
import com.quavalor.p2papp.util.CommonUtil;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.StringUtil;
import com.quavalor.p2papp.util.ZUtils;

import java.util.HashMap;

import net.zkbc.p2p.fep.message.protocol.CheckUpdateRequest;
import net.zkbc.p2p.fep.message.protocol.GetUnReadMessageCountRequest;

public class Fragment_more extends Fragment_base implements
        View.OnClickListener {
    private final String TAG = Fragment_more.class.getSimpleName();
    private int height, width;
    private TextView current_versionUnlogin;// 当前版本
    private TextView current_version;// 当前版本
    private Context mContext;
    private Button btn_back;
    private boolean isLogin = false;
    private TextView tv_title;// 标题
    private LinearLayout ll_islogin_no;
    private TextView tv_aboutus, tv_aboutusUnLogin;
    private LinearLayout ll_islogin_yes;
    private LinearLayout ll_update_dl, ll_update_dlUnLogin;
    private Button btn_logout;
    private TextView tv_tele;
    private TextView tv_teleUnLogin;
    private LinearLayout ll_fragment_more_serviceNo;
    private LinearLayout ll_fragment_more_serviceOptions;
    private Button btn_fragment_more_serviceCall;
    private Button btn_fragment_more_serviceOpenPhoneActivity;
    private LinearLayout ll_inviteFriendsLogin;
    private LinearLayout ll_redBagLayout;
    // 我的等级
    private LinearLayout ll_myGradeLogin,ll_messageCenterLogin;
    private Button btn_msgCount;
    private String unReadMsgCount = "0";

    @Override
    public String getFragmentTag() {

        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        LogUtils.d(TAG, "onCreate:" + savedInstanceState);
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(getContext());
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LogUtils.d(TAG, "onCreateView  ");
        View fragmentRootView = inflater.inflate(R.layout.fragment_more,
                container, false);
        return fragmentRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        setTitleText(view, "更多");

        btn_msgCount = (Button) view.findViewById(R.id.btn_msgCount);
        btn_logout = (Button) view.findViewById(R.id.btn_logout);
        ll_inviteFriendsLogin = (LinearLayout) view
                .findViewById(R.id.ll_inviteFriendsLogin);
        tv_tele = (TextView) view.findViewById(R.id.tv_tele);
        tv_tele.setOnClickListener(this);
        tv_teleUnLogin = (TextView) view.findViewById(R.id.tv_teleUnLogin);
        tv_teleUnLogin.setOnClickListener(this);
        ll_fragment_more_serviceNo = (LinearLayout) view
                .findViewById(R.id.ll_fragment_more_serviceNo);
        String servicePhone=CommonUtil.getValue("webphone");
        tv_tele.setText(servicePhone);
        tv_teleUnLogin.setText(servicePhone);


        // 我的红包
        ll_redBagLayout = (LinearLayout) view.findViewById(R.id.ll_myRedBagLogin);
        // 我的等级
        ll_myGradeLogin = (LinearLayout) view.findViewById(R.id.ll_myGradeLogin);
        ll_messageCenterLogin = (LinearLayout) view.findViewById(R.id.ll_messageCenterLogin);
        initView(view);
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserP2P userP2P = ZKBCApplication.getInstance().getP2pUser();
        if(userP2P != null){
            if((System.currentTimeMillis() - AppConstants.more_fragment_Refresh)>(AppConstants.fragment_Refresh_Max * 1000L) ){
                requestNotReadMsgCount(ZKBCApplication.getInstance().getP2pUser().sessionId);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppConstants.more_fragment_Refresh = System.currentTimeMillis();
    }

    private void requestNotReadMsgCount(String sessionId) {
        GetUnReadMessageCountRequest request = new GetUnReadMessageCountRequest();
        request.setSessionId(sessionId);
        RequestManagerZK manager = new RequestManagerZK();
        manager.startHttpRequest(getContext(), request, new RequestManagerZK.IResponseCallBack() {
            @Override
            public void onSuccess(Model_responseResult result) {
                HashMap<String, String> map = result.responseMap;
                if (map != null) {
                    String resultCount = map.get("count");
                    if (StringUtil.isBlank(resultCount)) {
                        return;
                    }
                    if (Integer.valueOf(resultCount) > 99) {
                        resultCount = "99+";
                    }else if(Integer.valueOf(resultCount) <= 0){
                        btn_msgCount.setVisibility(View.INVISIBLE);
                        return;
                    }

                    btn_msgCount.setVisibility(View.VISIBLE);
                    btn_msgCount.setText(resultCount);
                }
            }

            @Override
            public void onFailure(Model_responseResult result) {

            }

            @Override
            public void failure() {
            }
        });
    }

    public void initView(View view) {

        tv_aboutus = (TextView) view.findViewById(R.id.tv_aboutus);
        tv_aboutusUnLogin = (TextView) view.findViewById(R.id.tv_aboutusUnLogin);
        ll_update_dl = (LinearLayout) view.findViewById(R.id.ll_update_dl);
        ll_update_dlUnLogin = (LinearLayout) view.findViewById(R.id.ll_update_dlUnLogin);
        ll_inviteFriendsLogin.setOnClickListener(this);
        tv_aboutus.setOnClickListener(this);
        tv_aboutusUnLogin.setOnClickListener(this);
        ll_update_dl.setOnClickListener(this);
        ll_update_dlUnLogin.setOnClickListener(this);

        ll_islogin_no = (LinearLayout) view.findViewById(R.id.ll_islogin_no);
        ll_islogin_yes = (LinearLayout) view.findViewById(R.id.ll_islogin_yes);
        current_versionUnlogin = (TextView) view
                .findViewById(R.id.current_versionUnlogin);
        current_version = (TextView) view.findViewById(R.id.current_version);

        if (ZKBCApplication.getInstance().isHasLogin()) {
            isLogin = true;
        } else {
            isLogin = false;
        }

        if (!isLogin) {
            ll_islogin_no.setVisibility(View.VISIBLE);
            ll_islogin_yes.setVisibility(View.GONE);
            current_versionUnlogin.setText(getVersion());
        } else {
            ll_islogin_no.setVisibility(View.GONE);
            ll_islogin_yes.setVisibility(View.VISIBLE);
            current_version.setText(getVersion());
        }

        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity.getApplicationContext();
    }

    private void initData() {

    }

    public void initListener() {
        ll_redBagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), Activity_redBag.class));
            }
        });

        // 我的等级
        ll_myGradeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), Activity_integrate.class));
            }
        });
        ll_messageCenterLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), Activity_msgCenter.class));
            }
        });
        btn_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog dialog_exit = ZUtils.createTwoBtnDiolog(
                        getActivity(), "是否退出账户");
                dialog_exit.findViewById(R.id.btnRight).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog_exit.dismiss();
                                ShareSDK.getPlatform(QQ.NAME).removeAccount();
                                ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
                                LockPatternService.LoginOut(getActivity());
                                ((TabHostActivity) getActivity()).changeType(0);
                                Toast.makeText(getActivity(), "已退出账户", Toast.LENGTH_SHORT).show();

                            }
                        });
            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.ll_inviteFriendsLogin:
                intent.setClass(mContext, Activity_inviteFriends.class);
                startActivity(intent);
                break;
            case R.id.tv_aboutusUnLogin:
                intent.setClass(mContext, Activity_aboutUs.class);
                startActivity(intent);
                break;
            case R.id.ll_fragment_more_serviceNo:


                Integer i=(Integer) ll_fragment_more_serviceNo.getTag();

                if(i!=null && i==1){
                    ll_fragment_more_serviceOptions.setVisibility(View.GONE);
                    ll_fragment_more_serviceNo.setTag(0);
                }else{
                    ll_fragment_more_serviceOptions.setVisibility(View.VISIBLE);
                    ll_fragment_more_serviceNo.setTag(1);
                }

                break;
            case R.id.tv_tele:
            case R.id.tv_teleUnLogin:

                final Dialog dialog = ZUtils.createTwoBtnDiolog(getActivity(), "是否拨打客服电话");
                dialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + tv_tele.getText().toString().trim()));
                        startActivity(callIntent);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.btn_fragment_more_call:
                Intent callIntent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + tv_tele.getText().toString().trim()));
                startActivity(callIntent);
                break;
            case R.id.btn_fragment_more_enterPhoneActivity:

                Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + tv_tele.getText().toString().trim()));
                startActivity(dialIntent);
                break;

            case R.id.ll_update_dl:
                startRequestUpdate();
                break;
            case R.id.tv_aboutus:
                intent.setClass(mContext, Activity_aboutUs.class);
                startActivity(intent);
                break;
            case R.id.ll_update_dlUnLogin:
                startRequestUpdate();
                break;
        }
    }

    private void startRequestUpdate() {
        DialogUtil.showLoading(getActivity());
        CheckUpdateRequest mCheckUpdateRequest = new CheckUpdateRequest();
        mCheckUpdateRequest.setVersion(getVersion());
        mCheckUpdateRequest.setDevicetype("android");
        getDeviceHeightAndWidth();
        mCheckUpdateRequest.setDeviceheight(height + "");
        mCheckUpdateRequest.setDevicewidth(width + "");
        RequestManagerZK rm = new RequestManagerZK();
        rm.startHttpRequest(mContext, mCheckUpdateRequest, new RequestManagerZK.IResponseCallBack() {
            private String sub_url;

            @Override
            public void onSuccess(Model_responseResult result) {
                DialogUtil.dismisLoading();
                String url = result.responseMap.get("pkgurl");
                if (url == null) {
                    DialogUtil.showHintDialog(getActivity(), "当前版本" + getVersion() + " 已是最新版本");
                } else {
                    if (url != null) {
                        this.sub_url = url;
                    }
                    new AlertDialog.Builder(getActivity())
                            .setTitle("温馨提示")
                            .setMessage("亲,有新版本了,更省流量更强大\r\n是否下载最新版本?")
                            .setCancelable(true)
                            .setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            new CheckUpdateUtil().download(sub_url, getActivity());
                                            dialog.cancel();
                                        }
                                    })
                            .setNegativeButton(
                                    mContext.getResources().getString(R.string.back),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    }).show();
                }

            }

            @Override
            public void onFailure(Model_responseResult result) {
                // The request layer has closed the loading dialog; the refusal's reason is shown.
                DialogUtil.showHintDialog(getActivity(), result.statusMessage);
            }

            @Override
            public void failure() {
                // The request layer has closed the loading dialog and shown its message.
            }
        });
    }

    private void getDeviceHeightAndWidth() {
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();
    }

    private String getVersion() {
        String versionName = null;
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
                    0);
            versionName = info.versionName;
        } catch (Exception e) {
        }
        return versionName;

    }

}
