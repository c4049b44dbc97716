/*
 * Runs a two-step password flow, either changing the password (type false, scene code "4") or
 * recovering it (type true, scene code "3"). Step one, shown in mView1, sends an SMS code through
 * the presenter and verifies the phone and code. Step two, shown in mView2, sends the new
 * password. The presenter reports back through the View callbacks: setPhoneCode starts the resend
 * countdown, verifyPhoneSuccess switches to step two and keeps the SMS token, and rePwdSuccess or
 * modifyPwdSuccess end the activity. The flag isView decides which step submit performs. The
 * static fields phoneNumber, phoneCode, mSmsToken and type are shared by every instance and
 * outlive it.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWAccountPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 修改/找回密码
 */
public class AwModifyPasswordActivity extends AWBaseMvpActivity<AWAccountContract.View, AWAccountPresenter> implements AWAccountContract.View, View.OnClickListener {

    /**
     * Static fields written by submit in step one. verifyPhoneSuccess reads phoneNumber to fill
     * the step-two phone field.
     */
    private static String phoneNumber;
    private static String phoneCode;
    /**
     * The token delivered by verifyPhoneSuccess, which both step-two requests must carry.
     */
    private static String mSmsToken;
    /**
     * False while the phone and code form is shown. Once verifyPhoneSuccess sets it true, the next
     * submit sends the password request.
     */
    private boolean isView = false;
    private CountDownTimer mCountDownTimer;

    private TextView mClose;

    private EditText mPhoneNumber;

    private TextView mPhoneNumber2;

    private EditText mPhoneCode;

    private EditText mPassword;

    private TextView mGetCode;

    private Button mSubmit;

    private LinearLayout mService;

    private LinearLayout mView1;
    private LinearLayout mView2;
    private TextView mTitle;
    /**
     * Static, but overwritten from the intent each time initView runs.
     */
    private static boolean type=false;//Flase: 修改密码,True：找回密码

    /**
     * The title is optional: when it is empty the layout title stays. type true opens recovery and
     * false opens password change.
     */
    public static void startThisActivity(Activity activity,String title,boolean type) {
        Intent intent = new Intent();
        intent.putExtra("title",title);
        intent.putExtra("type",type);
        intent.setClass(activity, AwModifyPasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String layoutName() {
        return "cysdk_get_pwd_view";
    }

    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_get_pwd_close_ttf", "id"));
        mPhoneNumber = findViewById(resourceId("cysdk_get_pwd_phone_edit", "id"));
        mPhoneNumber2 = findViewById(resourceId("cysdk_get_pwd_user_ttf_2", "id"));
        mPhoneCode = findViewById(resourceId("cysdk_get_pwd_phonecode_edit", "id"));
        mPassword = findViewById(resourceId("cysdk_get_pwd_password_edit", "id"));
        mGetCode = findViewById(resourceId("cysdk_get_pwd_getphonecode_ttf", "id"));
        mSubmit = findViewById(resourceId("cysdk_get_pwd_btn", "id"));
        mService = findViewById(resourceId("cysdk_get_pwd_kefu", "id"));
        mView1 = findViewById(resourceId("cysdk_get_pwd_layout_1", "id"));
        mView2 = findViewById(resourceId("cysdk_get_pwd_layout_2", "id"));
        mTitle = findViewById(resourceId("cysdk_title_tv", "id"));
        String mTitleStr = getIntent().getStringExtra("title");
        // A missing extra defaults to false, which is change mode.
        type=getIntent().getBooleanExtra("type",false);
        if(!TextUtils.isEmpty(mTitleStr)){
            mTitle.setText(mTitleStr);
        }
            // In change mode with a known show_phone, the field is prefilled and locked. Without
            // one the user types the number.
            if (!type) {//修改
                if(!TextUtils.isEmpty(AwChannelConstant.show_phone)){
                    mPhoneNumber.setText(AwChannelConstant.show_phone);
                    mPhoneNumber.setEnabled(false);
                }else{
                    mPhoneNumber.setEnabled(true);
                }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    @Override
    protected AWAccountPresenter createPresenter() {
        return new AWAccountPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            finish();
        } else if (v == mSubmit) {
            submit();
        } else if (v == mGetCode) {
            getPhoneCode();
        } else if (v == mService) {
            AwServiceCenterActivity.startThisActivity(this);
        }
    }

    private void getPhoneCode() {
        // Recovery always uses the typed number with scene "3".
        if (type) {//找回密码，永远是获取输入框的手机号
            String phoneNumber = mPhoneNumber.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                AwUtils.showToast(this, "手机号不能为空!");
                return;
            }
            mPresenter.getPhoneCode(this, "3", phoneNumber);
        } else {//修改密码，手机号需要判断获取手机号类型
            String phoneNumber = mPhoneNumber.getText().toString().trim();
            // In change mode, a stored AwChannelConstant.phoneNumber takes precedence over the
            // field. For example, if the stored number is empty and the field holds text, that
            // text is sent. The toast fires only when both are empty.
            if(TextUtils.isEmpty(AwChannelConstant.phoneNumber)&&TextUtils.isEmpty(phoneNumber)){
                AwUtils.showToast(this, "手机号不能为空!");
                return;
            }
           mPresenter.getPhoneCode(this, "4", !TextUtils.isEmpty(AwChannelConstant.phoneNumber) ? AwChannelConstant.phoneNumber : phoneNumber);
        }
    }

    private void submit() {
        if (isView) {//修改/找回密码请求
            String mPwd = mPassword.getText().toString().trim();
            // Reads the number shown in step two, which verifyPhoneSuccess filled. In change mode
            // it holds the saved account, not necessarily a phone number.
            String mPhone=mPhoneNumber2.getText().toString().trim();
            if (TextUtils.isEmpty(mPwd)||TextUtils.isEmpty(mPhone)) {
                AwUtils.showToast(this, "账号或密码不能为空!");
                return;
            }
            if (type) {
                 mPresenter.retrievePassword(this, "3", mSmsToken,mPhone ,mPwd);
            } else {
                 // Change mode takes the number from AwChannelConstant.phoneNumber, set in step
                 // one, and adds the session AUTO_TOKEN and UID.
                 mPresenter.modifyPassword(this, "4", AwChannelConstant.phoneNumber, mSmsToken, AwSdkConstant.AUTO_TOKEN, AwSdkConstant.UID, mPwd);
            }
        } else {
            if (type) {//找回密码，永远是获取输入框的手机号
                phoneNumber = mPhoneNumber.getText().toString().trim();
                phoneCode = mPhoneCode.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(phoneCode)) {
                    AwUtils.showToast(this, "手机号或验证码不能为空!");
                    return;
                }
                mPresenter.verifyPhone(this, "3", phoneNumber, phoneCode);
            } else {//修改密码，手机号需要判断获取手机号类型
                // Uses the same precedence as getPhoneCode: the stored number first, then the
                // field.
                phoneNumber = TextUtils.isEmpty(AwChannelConstant.phoneNumber) ? mPhoneNumber.getText().toString().trim() : AwChannelConstant.phoneNumber;
                phoneCode = mPhoneCode.getText().toString().trim();
                // The chosen number is written to the shared constant before validation. Step
                // two's modifyPassword reads it from there.
                AwChannelConstant.phoneNumber=phoneNumber;
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(phoneCode)) {
                    AwUtils.showToast(this, "手机号或验证码不能为空!");
                    return;
                }
                mPresenter.verifyPhone(this, "4", phoneNumber, phoneCode);
            }
        }
    }

    @Override
    public void setPhoneCode(int seconds) {
        // seconds comes from the presenter's response and sets the resend countdown length.
        downTime(seconds);

    }

    @Override
    public void verifyPhoneSuccess(String smstoken) {
        // Swaps the visible layout from the phone and code form to the new-password form.
        mView1.setVisibility(View.GONE);
        mView2.setVisibility(View.VISIBLE);
        isView=true;
        if (type) {
            mPhoneNumber2.setText(phoneNumber);
        } else {
            // Change mode displays the account saved under the "aw_xml"/"account" preference
            // rather than the phone number.
            mPhoneNumber2.setText(AWSharedPreferencesUtils.getString(this, "aw_xml", "account"));
        }
        // Stored statically for the step-two request. The button label then reflects the new step.
        mSmsToken=smstoken;
        mSubmit.setText("修改密码");
    }

    @Override
    public void rePwdSuccess(String account, String password) {
        // The recovered credentials overwrite the saved "account" and "password" preferences.
        AWSharedPreferencesUtils.setParams(this, "aw_xml", "account", account);
        AWSharedPreferencesUtils.setParams(this, "aw_xml", "password", password);
        AwUtils.showToast(this, "找回密码成功，返回登录页面！");
        finish();

    }

    @Override
    public void modifyPwdSuccess(String account, String password) {
        // Records the saved preference account, not the account argument, with the new password,
        // then logs the current session out through AWGfApi.
        AWAccountManager.addLoginInfoToSDCard(this, AWSharedPreferencesUtils.getString(this, "aw_xml", "account"), password);
        // 退出登录
        AWGfApi.getInstance().logout(AwSdkConstant.context(), AWEventReporters.sdkListener);
        AwUtils.showToast(this, "修改密码成功！");
        finish();
    }

    /**
     * Login and bind callbacks belong to the shared account contract and do nothing on this
     * screen.
     */
    @Override
    public void loginFail() {
    }

    @Override
    public void LoginSuccess(LoginBean mLoginBean) {
    }

    @Override
    public void v2LoginSuccess(AwLoginBean mLoginBean) {
    }

    @Override
    public void bindPhoneSuccess() {

    }

    /**
     * 倒计时
     */
    private void downTime(int seconds) {
        // Total length is seconds × 1000 ms with one tick per second. For seconds = 60, a tick at
        // 59,950 ms left shows "59秒", because the division truncates.
        mCountDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick fires as soon as the timer starts, so the button is disabled at
                // once and stays disabled until onFinish.
                mGetCode.setEnabled(false);
                mGetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Re-enables the resend button and restores its label.
                mGetCode.setEnabled(true);
                mGetCode.setText("获取验证码");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its callbacks stop touching this activity's views after
        // destroy. The timer is null when no code was ever requested.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
