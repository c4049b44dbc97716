/*
 * Drives the phone-number login screen: the user enters a number, requests a code, then submits
 * number and code, and the presenter answers through phoneCodeSuccess and phoneLoginSuccess. The
 * login listener sits in a static field set by startThisActivity. It is handed to the register or
 * account-login screen when the user switches, and is finally used by toRealIdCard after login. A
 * login request is sent only while the agreement checkbox is ticked. A successful code request
 * starts a 60-second countdown that locks the get-code link until it ends.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWAdEventReporter;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.mvp.contract.AWPhoneLoginContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWPhoneLoginPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

public class AWPhoneLoginActivity extends AWBaseMvpActivity<AWPhoneLoginContract.View,AWPhoneLoginPresenter> implements AWPhoneLoginContract.View,View.OnClickListener{

    private TextView mClose;
    private EditText mPhoneNumber;
    private EditText mPhoneCode;
    private TextView mGetCode;
    private CheckBox mPrivacyAgent;
    private TextView mUserYhxy;
    private TextView mUserYszc;
    private Button mSubmit;
    private LinearLayout mQuickRegister;
    private TextView mVersion;
    private LinearLayout mAccountLogin;

    /**
     * Static so it carries over from startThisActivity into the new instance; it holds the
     * listener from the latest start call and must be set before a login completes, because
     * toRealIdCard calls it when isFcm is false.
     */
    private static AwLoginListener mListener;
    private LoginBean mLoginBean;
    private CountDownTimer mCountDownTimer;
    private static final String tip = "您需要同意《用户协议》及《隐私政策》才能注册/登录！";

    /**
     * The listener goes into the static field before launching, because the Intent carries no
     * extras.
     */
    public static void startThisActivity(Activity activity, AwLoginListener listener){
        Intent intent = new Intent();
        AWPhoneLoginActivity.mListener = listener;
        intent.setClass(activity,AWPhoneLoginActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_phone_reg_close_ttf", "id"));
        mPhoneNumber = findViewById(resourceId("cysdk_phone_reg_phone_edit", "id"));
        mPhoneCode = findViewById(resourceId("cysdk_phone_reg_phonecode_edit", "id"));
        mGetCode = findViewById(resourceId("cysdk_phone_reg_getphonecode_txt", "id"));
        mPrivacyAgent = findViewById(resourceId("cysdk_phone_reg_checkbox", "id"));
        mUserYhxy = findViewById(resourceId("cysdk_user_yhxy", "id"));
        mUserYszc = findViewById(resourceId("cysdk_user_yszc", "id"));
        mSubmit = findViewById(resourceId("cysdk_phone_reg_btn", "id"));
        mQuickRegister = findViewById(resourceId("cysdk_login_reg_box", "id"));
        mVersion = findViewById(resourceId("cysdk_login_ver_text", "id"));
        mAccountLogin = findViewById(resourceId("cysdk_account_login_box","id"));

        if (!TextUtils.isEmpty("2.1.9")) {
            mVersion.setText("v2.1.9");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mGetCode.setOnClickListener(this);
        mQuickRegister.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);

        mUserYhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a web view with the title shown and the address read from the SDK
                // parameter "AW_YHXY"; the second link does the same with "AW_YSXY".
                AwWebViewActivity.showWebView(AwSdkConstant.context,"用户协议",AwUtils.getSdkParamsStr(AwSdkConstant.context(),"AW_YHXY"));
            }
        });

        mUserYszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AwWebViewActivity.showWebView(AwSdkConstant.context,"隐私政策",AwUtils.getSdkParamsStr(AwSdkConstant.context(),"AW_YSXY"));
            }
        });

        // Only a tick is persisted; unticking leaves the stored flag true, so it records that
        // agreement happened at least once.
        mPrivacyAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mPrivacyAgent.isChecked()){
                    AWSharedPreferencesUtils.setParams(AWPhoneLoginActivity.this, "aw_xml", "aw_account_read_user_agreement", true);
                }
            }
        });

        mPrivacyAgent.setChecked(AwChannelConstant.isAgreeProtocol);
    }


    @Override
    protected String layoutName() {
        return "cysdk_phone_reg_view";
    }

    @Override
    protected AWPhoneLoginPresenter createPresenter() {
        return new AWPhoneLoginPresenter();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the identity of the clicked view; switching to register or account login
        // forwards the same listener and finishes this screen so it does not stay behind the new
        // one.
        if(view == mSubmit){
            phoneLogin();
        }else if(view == mClose){
            finish();
        }else if(view == mGetCode){
            getPhoneCode();
        }else if(view == mQuickRegister){
            AWRegisterActivity.startThisActivity(this,mListener);
            finish();
        }else if(view == mAccountLogin){
            AWLoginActivity.startThisActivity(this,mListener);
            finish();
        }
    }

    /**
     * Checks run in order: both trimmed fields non-empty, then the agreement box, and only then is
     * the request sent. Agreeing in the dialog ticks the box and stores the flag but does not
     * submit, so the user must press the button again.
     */
    private void phoneLogin(){
        String phone = mPhoneNumber.getText().toString().trim();
        String code = mPhoneCode.getText().toString().trim();

        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)){
            AwUtils.showToast(this,"手机号或验证码不能为空!");
            return;
        }

        if(!mPrivacyAgent.isChecked()){
            AwUtils.showAlertDialog(this, "提示", tip
                    , "同意"
                    , "拒绝", new AwAlertDialog.AwDialogClickListener() {
                @Override
                public void onSubmitClick(Dialog dialog) {
                    AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_account_read_user_agreement", true);
                    mPrivacyAgent.setChecked(true);
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            return;
        }

        // The result comes back through phoneLoginSuccess; the preference writes below run once
        // this call returns, whatever the login outcome.
        mPresenter.phoneLogin(this,phone,code);

        AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_account_read_user_agreement", true);
        if(!AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_account_read_user_agreement")){
            AWSharedPreferencesUtils.setParams(this, "aw_xml", "aw_account_read_user_agreement", true);
        }
    }

    /**
     * Only an empty number is rejected here; "free" is passed to the presenter unchanged, and a
     * successful request leads to phoneCodeSuccess.
     */
    private void getPhoneCode(){
        String phone = mPhoneNumber.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            AwUtils.showToast(this,"手机号不能为空!");
            return;
        }
        /***
         * 获取手机验证码接口调用
         */
        mPresenter.getPhoneCode(this,phone,"free");
    }

    /**
     * Takes seconds: for 60 the timer runs 60000 ms with a tick every 1000 ms. Each tick disables
     * the link and shows whole seconds left by integer division, so 42500 ms shows "42秒"; onFinish
     * re-enables the link and restores its label.
     */
    private void downTime(int time) {
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCode.setEnabled(false);
                mGetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mGetCode.setEnabled(true);
                mGetCode.setText("获取验证码");
            }
        }.start(); //调用 CountDownTimer 对象的 start()方法开始倒计时，也不涉及到线程处理
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching views of a destroyed screen; the null check
        // covers screens closed before any code was requested.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void phoneCodeSuccess() {
        downTime(60);
    }

    /**
     * Copies the response into the SDK's LoginBean, taking the uid from getRid, reports a
     * registration event for new accounts, and then hands the bean on and finishes.
     */
    @Override
    public void phoneLoginSuccess(AwLoginBean awLoginBean) {
        mLoginBean = new LoginBean();
        mLoginBean.setToken(awLoginBean.getToken());
        mLoginBean.setUid(awLoginBean.getRid());
        mLoginBean.setVsign(awLoginBean.getVsign());
        mLoginBean.setTime(awLoginBean.getTime());
        mLoginBean.setUserName(awLoginBean.getUsername());
        mLoginBean.setGame_model(awLoginBean.getGame_model());

        // The ad event is sent only when getIsnew returns "1" and the ad plugin has been
        // initialised.
        if("1".equals(awLoginBean.getIsnew())){
            if(AwSdkConstant.isAdPluginInit){
                Bundle bundle = new Bundle();
                bundle.putString("uid",String.valueOf(awLoginBean.getRid()));
                AWAdEventReporter.getInstance().onRegister("PhoneReg",false,true,bundle);
            }
        }

        // Set on every phone login; AWRegisterActivity sends its one-time registration report only
        // while this flag is false, so an earlier phone login suppresses that report.
        AWSharedPreferencesUtils.setParams(this, "aw_xml", "first_register", true);

        toRealIdCard(AwChannelConstant.isFcm,mListener,mLoginBean);

        AwChannelConstant.isFirstLogin = true;
        AwPayManager.getInstance().queryCacheOrder();
        finish();
    }

    /**
     * When isFcm is true, the listener and bean are passed to AWFcmActivity; otherwise
     * loginSuccess is called here directly.
     */
    private void toRealIdCard(boolean isFcm,AwLoginListener listener,LoginBean loginBean){
        if(isFcm){
            AWFcmActivity.startThisActivity(AwSdkConstant.context(),listener,loginBean);
        }else{
            listener.loginSuccess(loginBean);
        }
    }
}
