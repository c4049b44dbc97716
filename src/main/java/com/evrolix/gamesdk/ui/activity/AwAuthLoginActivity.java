/*
 * Runs a one-tap phone-number login with PhoneNumberAuthHelper. initData starts a chain where each
 * step starts the next from its success callback: environment check, then accelerateLoginPage,
 * then getLoginToken, whose token goes to AwAuthLoginPresenter, which answers through
 * authLoginSuccess or authLoginFail. The failure callbacks of each step and the injected register
 * box open AWRegisterActivity and finish; the injected account box opens AWLoginActivity. The
 * login listener lives in a static field set by the static launcher, so the launcher must run
 * before this activity starts, and every instance shares that listener.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWAdEventReporter;
import com.evrolix.gamesdk.ui.mvp.contract.AwAuthLoginContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AwAuthLoginPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录页面
 */
public class AwAuthLoginActivity extends AWBaseMvpActivity<AwAuthLoginContract.View, AwAuthLoginPresenter> implements AwAuthLoginContract.View, View.OnClickListener {

    private LinearLayout mAccountLogin;
    private LinearLayout mQuickRegister;
    private LinearLayout mPhoneCodeLogin;
    /**
     * Built in authLoginSuccess from the server's AwLoginBean and passed on to the FCM step or the
     * listener.
     */
    private LoginBean mLoginBean;
    /**
     * Static so the launcher can hand the listener over before the instance exists; a second
     * launch replaces it for any instance still open.
     */
    private static AwLoginListener mListener;
    /**
     * Obtained in sdkInit and used by every later step, so none of them may run before sdkInit has
     * succeeded.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;
    /**
     * Receives the result of checkEnvAvailable, not of the login itself.
     */
    private TokenResultListener mCheckListener;
    /**
     * Hidden once the auth page's own view is created, because the page injects the same layout
     * this activity shows.
     */
    private RelativeLayout mAuthLoginVIew;

    /**
     * Static launcher: stores the listener first, then starts the activity with an empty Intent,
     * so no data travels in extras.
     */
    public static void AwAuthLoginActivity(Activity activity, AwLoginListener listener) {

        Intent intent = new Intent();
        mListener = listener;
        intent.setClass(activity, AwAuthLoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        // These ids belong to "cysdk_shanyan_view", the layout from layoutName, which
        // CustomXmlConfig also injects into the auth page.
        mAccountLogin = (LinearLayout) findViewById(resourceId("cysdk_shanyan_gologin_box", "id"));
        mQuickRegister = (LinearLayout) findViewById(resourceId("cysdk_shanyan_auto_box", "id"));
        mPhoneCodeLogin = (LinearLayout) findViewById(resourceId("cysdk_shanyan_phone_box", "id"));
        mAuthLoginVIew = (RelativeLayout) findViewById(resourceId("cysdk_acth_login_view", "id"));
    }

    @Override
    protected void initData() {
        try {
            // Any exception while getting the helper or configuring it sends the user to
            // registration with the application context from AwSdkConstant.
            sdkInit(AwChannelConstant.shanyanSecret);
        } catch (Exception e) {
            AWRegisterActivity.startThisActivity(AwSdkConstant.context(), mListener);
            finish();
            e.printStackTrace();
        }
    }


    private void sdkInit(String shanyanSecret) throws Exception {

        // 1.获取授权实例（单例），参数：授权页Activity导入context
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mCheckListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String message) {
                TokenRet ret = TokenRet.fromJson(message);
                // Only result code 600024 moves on to accelerateLoginPage; any other success code
                // ends the chain without opening a page.
                if ("600024".equals(ret.getCode())) {
                    //判断是否支持认证服务
                    accelerateLoginPage(5000);
                }
            }

            @Override
            public void onTokenFailed(String message) {
                // Fallback on a failed environment check: open registration and close this screen.
                AWRegisterActivity.startThisActivity(AwAuthLoginActivity.this, mListener);
                finish();
                LogUtil.e("失败:" + message);
            }

        });
        //打印日志开关
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        //设置sdk秘钥（必要步骤）
        mPhoneNumberAuthHelper.setAuthSDKInfo(shanyanSecret);
        //环境检查
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }

    private void accelerateLoginPage(int timeOut) {
        // The caller passes 5000, so the pre-fetch waits up to 5 seconds; its success starts
        // getLoginToken with the same 5-second timeout.
        mPhoneNumberAuthHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String accelerateSuccess) {
                getLoginToken(5000);
                LogUtil.e("预约取号success" + accelerateSuccess);
            }

            @Override
            public void onTokenFailed(String s, String accelerateError) {
                // A failed pre-fetch falls back to registration like the other failure paths.
                AWRegisterActivity.startThisActivity(AwAuthLoginActivity.this, mListener);
                finish();
                LogUtil.e("预约取号error" + accelerateError);
            }

        });
    }

    private void getLoginToken(int timeout) {
        // The auth page UI must be configured before getLoginToken shows it, so CustomXmlConfig
        // runs first.
        CustomXmlConfig(mPhoneNumberAuthHelper);
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet ret = TokenRet.fromJson(s);
                    // Code 600001 only logs; the flow goes on when a later callback brings code
                    // 600000 with the token.
                    if ("600001".equals(ret.getCode())) {
                        LogUtil.e("唤起授权页成功");
                    }
                    if ("600000".equals(ret.getCode())) {
                        // Detaching the listener before submitting keeps further callbacks from
                        // sending the same token to the presenter twice.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        HashMap<String, String> map = new HashMap();
                        // The request id goes under "account" and the token under "token"; the map
                        // is turned into JSON by AwGsonUtils before the presenter sends it.
                        map.put("account", ret.getRequestId());
                        map.put("token", ret.getToken());
                        mPresenter.authLogin(AwAuthLoginActivity.this, AwGsonUtils.getInstance().hashMapToJson(map));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                AWRegisterActivity.startThisActivity(AwAuthLoginActivity.this, mListener);
                finish();
                LogUtil.e("唤起授权页面失败" + s);
            }
        };
        // The listener must be set before getLoginToken, otherwise the token result would have no
        // receiver.
        mPhoneNumberAuthHelper.setAuthListener(mTokenResultListener);
        mPhoneNumberAuthHelper.getLoginToken(this, timeout);
    }


    /**
     * Removes every earlier registered XML, view and privacy config before adding new ones, so a
     * second call does not stack another copy of the custom layout.
     */
    public void CustomXmlConfig(PhoneNumberAuthHelper phoneNumberHelper) {
        phoneNumberHelper.removeAuthRegisterXmlConfig();
        phoneNumberHelper.removeAuthRegisterViewConfig();
        phoneNumberHelper.removePrivacyAuthRegisterViewConfig();
        phoneNumberHelper.removePrivacyRegisterXmlConfig();
        phoneNumberHelper.closeAuthPageReturnBack(true);
        phoneNumberHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(resourceId("cysdk_shanyan_view", "layout"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // The activity's own copy of the layout is hidden so only the auth page's
                        // version stays visible.
                        mAuthLoginVIew.setVisibility(View.GONE);
                        view.findViewById(resourceId("cysdk_shanyan_gologin_box", "id")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Account-login box: opens AWLoginActivity with the shared
                                // listener, closes the auth page, then finishes this activity.
                                AWLoginActivity.startThisActivity(AwSdkConstant.context(), mListener);
                                mPhoneNumberAuthHelper.quitLoginPage();
                                finish();
                            }
                        });
                        view.findViewById(resourceId("cysdk_shanyan_auto_box", "id")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Register box: same order as above, but opens AWRegisterActivity.
                                AWRegisterActivity.startThisActivity(AwSdkConstant.context(), mListener);
                                mPhoneNumberAuthHelper.quitLoginPage();
                                finish();
                            }
                        });
                    }
                }).build());

        // The privacy line reads as setPrivacyBefore text, agreement one, the first connector,
        // agreement two, the second connector, then the carrier agreement wrapped in the given
        // prefix and suffix.
        phoneNumberHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)//设置顶部导航栏是否隐藏
                .setNavReturnHidden(true)//授权页返回隐藏
                .setStatusBarHidden(true)//授权页状态栏隐藏
                .setLogoHidden(true)//授权页LOGO隐藏
                .setSloganHidden(true)//手机号上面的slogan
                .setSwitchAccHidden(true)//授权页切换账号隐藏
                .setNumberColor(getResources().getColor(AwUtils.addRInfo(this, "color", "cysdk_text")))//设置手机号码字体颜色
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)//设置手机号码栏居中显示
                .setNumberSizeDp(25)//设置手机号码字体大小
                .setNumFieldOffsetY(30)//手机号码下移偏移值
                .setNumberFieldOffsetX(0)//手机号码左右偏移值
                .setAppPrivacyOne("《用户协议》", AwUtils.getSdkParamsStr(AwAuthLoginActivity.this, "AW_YHXY"))//设置协议1
                .setAppPrivacyTwo("《隐私政策》", AwUtils.getSdkParamsStr(AwAuthLoginActivity.this, "AW_YSXY"))//设置协议2
                .setPrivacyConectTexts(new String[]{",", "及"})//协议之间的连接文字
                .setAppPrivacyColor(getResources().getColor(AwUtils.addRInfo(this, "color", "cysdk_text"))
                        , getResources().getColor(AwUtils.addRInfo(this, "color", "cysdk_yellow")))//设置协议字体颜色 1基色 2协议颜色
                .setPrivacyOffsetY(100)//隐私条款偏移
                .setUncheckedImgDrawable(getResources().getDrawable(AwUtils.addRInfo(this, "drawable", "cysdk_check_false")))//CheckBox未选中时的图片
                .setCheckedImgDrawable(getResources().getDrawable(AwUtils.addRInfo(this, "drawable", "cysdk_check_true")))//CheckBox选中时的图片
                .setPrivacyBefore("我已阅读并同意")//协议前文字
                .setPageBackgroundPath("dialog_page_background")//设置授权页背景
                .setVendorPrivacyPrefix("《")//第三方隐私条款的运营商协议名前符号
                .setVendorPrivacySuffix("》")//第三方隐私条款的运营商协议名后符号
                .setCheckboxHidden(false)//显示checkBox
                .setPrivacyTextSizeDp(12)//协议字体大小
                .setPrivacyMargin(0)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)//协议对齐方式
                .setLogBtnOffsetY(150)//登录按钮vertical 偏移
                .setLogBtnWidth(290)//设置授权页登录按钮宽度
                .setLogBtnHeight(40)//设置授权页登录按钮高度
                .setLogBtnBackgroundDrawable(getResources().getDrawable(AwUtils.addRInfo(this, "drawable", "cysdk_button_2_bg")))//登录按钮背景图片
                .setLogBtnToastHidden(true)//登录Toast隐藏
                .setDialogWidth(320)//弹窗模式授权页弹窗宽
                .setDialogHeight(300)//弹窗模式授权页弹窗高
                .setDialogOffsetX(0)//弹窗模式授权页弹窗偏移
                .setDialogBottom(false)//弹窗不在底部显示
                .setAuthPageActIn("cysdk_dialog_right_enter_anim", "cysdk_dialog_right_exit_anim")
                .setAuthPageActOut("cysdk_dialog_right_enter_anim", "cysdk_dialog_right_exit_anim")
                .create());

        // Listens for taps on the auth page's built-in controls; only code 700002 is handled.
        phoneNumberHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                JSONObject json;
                try {
                    // An empty payload gives null; malformed JSON gives an empty object instead,
                    // so optBoolean("isChecked") returns false and the toast is shown.
                    json = !TextUtils.isEmpty(jsonString) ? new JSONObject(jsonString) : null;
                } catch (JSONException e) {
                    json = new JSONObject();
                }
                switch (code) {
                    //点击登录按钮时未勾选协议则提示
                    case "700002":
                        if (!json.optBoolean("isChecked")) {
                            AwUtils.showToast(AwAuthLoginActivity.this, "同意服务条款才可以登录");
                        }
                        LogUtil.e(jsonString);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initListener() {
        mAccountLogin.setOnClickListener(this);
        mQuickRegister.setOnClickListener(this);
        mPhoneCodeLogin.setOnClickListener(this);
    }

    @Override
    protected AwAuthLoginPresenter createPresenter() {
        return new AwAuthLoginPresenter();
    }


    @Override
    protected String layoutName() {
        return "cysdk_shanyan_view";
    }

    @Override
    public void authLoginSuccess(AwLoginBean bean) {
        mLoginBean = new LoginBean();
        mLoginBean.setToken(bean.getToken());
        // The server's rid becomes the uid of the LoginBean handed to the game.
        mLoginBean.setUid(bean.getRid());
        mLoginBean.setVsign(bean.getVsign());
        mLoginBean.setTime(bean.getTime());
        mLoginBean.setUserName(bean.getUsername());
        mLoginBean.setGame_model(bean.getGame_model());
        // 判断广告插件是否初始化
        Bundle bundle = new Bundle();

        bundle.putString("uid", String.valueOf(bean.getRid()));
        // An ad register event is sent only for a new account (isnew "1") and only when the ad
        // plugin reports itself initialized.
        if ("1".equals(bean.getIsnew()) && AwSdkConstant.isAdPluginInit) {
            AWAdEventReporter.getInstance().onRegister("shanyanReg", false, true, bundle);
        }
        // The auth page is closed before the next screen or listener callback runs.
        mPhoneNumberAuthHelper.quitLoginPage();
        // Stores first_register as true in the "aw_xml" preferences for every successful one-tap
        // login, new account or not.
        AWSharedPreferencesUtils.setParams(this, "aw_xml", "first_register", Boolean.TRUE);
        toRealIdCard(AwChannelConstant.isFcm, mListener, mLoginBean);
        AwChannelConstant.isFirstLogin = true;
        // Cached orders are queried only after the login has been handed on.
        AwPayManager.getInstance().queryCacheOrder();
        finish();
    }

    @Override
    public void authLoginFail() {
        // Server rejection: close the auth page and fall back to registration.
        mPhoneNumberAuthHelper.quitLoginPage();
        AWRegisterActivity.startThisActivity(this, mListener);
        finish();
    }

    /**
     * With the flag set, the login goes to AWFcmActivity with the listener and data; otherwise the
     * listener gets loginSuccess at once.
     */
    private void toRealIdCard(boolean isOpenIdCard, AwLoginListener listener, LoginBean data) {
        if (isOpenIdCard) {
            AWFcmActivity.startThisActivity(AwSdkConstant.context(), listener, data);
        } else {
            listener.loginSuccess(data);
        }
    }
}
