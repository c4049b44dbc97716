/*
 * Binds a phone number to the current account through AWAccountPresenter. getPhoneCode asks for a
 * "bind" SMS code; the presenter answers through setPhoneCode with a countdown that locks the
 * get-code label. toBindPhone then submits the phone, the code and the global AUTO_TOKEN and UID.
 * With type "1", closing the page or a successful bind finishes the pending login through
 * AWFcmActivity or the listener and queries cached orders; otherwise both only finish the
 * activity.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWAccountPresenter;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwBindPhoneActivity extends AWBaseMvpActivity<AWAccountContract.View, AWAccountPresenter> implements AWAccountContract.View, View.OnClickListener {

    /**
     * Kept so onDestroy can cancel it; each downTime call assigns a new timer.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Static fields, set by startBindPhoneActivity. startThisActivity clears only the type.
     */
    private static AwLoginListener mListener;
    private static LoginBean mData;
    private static String mType;
    private EditText mPhoneNumber;
    private EditText mPhoneCode;
    private TextView mGetCode;
    private Button mSubmit;
    private TextView mClose;

    /**
     * Opens without a type, so closing or binding does not complete a login again.
     */
    public static void startThisActivity(Activity activity) {
        Intent intent = new Intent();
        mType = null;
        intent.setClass(activity, AwBindPhoneActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Login-flow launcher: all three static fields are set before the start, and type "1" makes
     * close and success complete the login.
     */
    public static void startBindPhoneActivity(Activity activity, AwLoginListener listener, String type, LoginBean data) {

        Intent intent = new Intent();
        mListener = listener;
        mData = data;
        mType = type;
        intent.setClass(activity, AwBindPhoneActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String layoutName() {
        return "cysdk_bind_phone_view";
    }

    @Override
    protected void initView() {
        mPhoneNumber = findViewById(resourceId("cysdk_bind_phone_edit", "id"));
        mPhoneCode = findViewById(resourceId("cysdk_bind_phonecode_edit", "id"));
        mGetCode = findViewById(resourceId("cysdk_bind_getphonecode_ttf", "id"));
        mSubmit = findViewById(resourceId("cysdk_bind_phone_btn", "id"));
        mClose = findViewById(resourceId("cysdk_bind_close_ttf", "id"));

    }

    @Override
    protected void initListener() {
        mGetCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected AWAccountPresenter createPresenter() {
        return new AWAccountPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v == mGetCode) {
            getPhoneCode();
        } else if (v == mSubmit) {
            toBindPhone();
        } else if (v == mClose) {
            // Closing without binding still finishes the login when type is "1".
            if ("1".equals(mType)) {
                toRealIdCard(AwChannelConstant.isFcm, mListener, mData);
                AwPayManager.getInstance().queryCacheOrder();
            }
            AwBindPhoneActivity.this.finish();
        }
    }

    private void getPhoneCode() {
        String mPhone = mPhoneNumber.getText().toString().trim();
        // An empty phone number shows a toast and no request is sent.
        if (TextUtils.isEmpty(mPhone)) {
            AwUtils.showToast(AwBindPhoneActivity.this, "手机号不能为空!");
            return;
        }
        mPresenter.getPhoneCode(this, "bind", mPhone);
    }

    private void downTime(int time) {
        // Seconds become milliseconds with a 1-second tick; for 60, a tick at 45300 ms left shows
        // "45秒", and onFinish enables the label again.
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
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch this screen's views after it is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void toBindPhone() {
        String mPhone = mPhoneNumber.getText().toString().trim();
        String mCode = mPhoneCode.getText().toString().trim();
        // Both phone and code must be non-empty before anything is sent.
        if (TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mCode)) {
            AwUtils.showToast(this, "手机号或验证码不能为空!");
            return;
        }
        // Uses the global session token and UID from AwSdkConstant, so a login must have filled
        // them first.
        mPresenter.bindPhone(this, "2", mPhone, AwSdkConstant.AUTO_TOKEN, AwSdkConstant.UID, mCode);
    }

    @Override
    public void setPhoneCode(int countdown) {
        downTime(countdown);
    }

    @Override
    public void bindPhoneSuccess() {
        // Clears show_phone after binding, so it reads empty from then on.
        if (!TextUtils.isEmpty(AwChannelConstant.show_phone)) {
            AwChannelConstant.show_phone = "";
        }
        AwUtils.showToast(AwBindPhoneActivity.this, "绑定手机成功");
        if ("1".equals(mType)) {
            toRealIdCard(AwChannelConstant.isFcm, mListener, mData);
            AwPayManager.getInstance().queryCacheOrder();
        }
        finish();
    }

    /**
     * Callbacks of the shared AWAccountContract.View that this screen does not use are left empty.
     */
    @Override
    public void LoginSuccess(LoginBean bean) {

    }

    @Override
    public void v2LoginSuccess(AwLoginBean bean) {

    }

    @Override
    public void loginFail() {

    }

    @Override
    public void modifyPwdSuccess(String username, String password) {

    }

    @Override
    public void rePwdSuccess(String username, String password) {

    }

    @Override
    public void verifyPhoneSuccess(String smsToken) {

    }


    /**
     * With the flag set, the login goes to AWFcmActivity; otherwise the listener gets loginSuccess
     * directly.
     */
    private void toRealIdCard(boolean isOpenIdCard, AwLoginListener listener, LoginBean data) {
        if (isOpenIdCard) {
            AWFcmActivity.startThisActivity(AwSdkConstant.context(), listener, data);
        } else {
            listener.loginSuccess(data);
        }
    }

}
