/*
 * Password-recovery screen wired to AwFindPasswordPresenter. Views are looked up by resource name
 * in the "cysdk_find_password" layout, and onClick routes each tap by comparing the clicked view
 * with the stored fields. The get-code label checks the phone field and asks the presenter for a
 * "find" SMS code, the service box opens AwServiceCenterActivity, and the close label finishes the
 * activity.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.ui.mvp.contract.AwFindPasswordContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AwFindPasswordPresenter;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwFindPasswordActivity extends AWBaseMvpActivity<AwFindPasswordContract.View, AwFindPasswordPresenter> implements AwFindPasswordContract.View, View.OnClickListener {

    private TextView mClose;
    private EditText mPhoneNumber;
    private EditText mNewPassword;
    private EditText mReNewPassword;
    private EditText mSmsCode;
    private TextView mGetSmsCode;
    private LinearLayout mService;
    private TextView mSubmit;

    /**
     * Starts the screen with an empty Intent; it needs no listener or login data.
     */
    public static void startThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AwFindPasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        mClose = (TextView) findViewById(resourceId("cysdk_get_pwd_close_ttf", "id"));
        mPhoneNumber = (EditText) findViewById(resourceId("cysdk_get_pwd_phone_edit", "id"));
        mNewPassword = findViewById(resourceId("cysdk_find_password_et", "id"));
        mReNewPassword = (EditText) findViewById(resourceId("cysdk_get_pwd_phone_edit", "id"));
        mSmsCode = (EditText) findViewById(resourceId("cysdk_get_pwd_phonecode_edit", "id"));
        mGetSmsCode = (TextView) findViewById(resourceId("cysdk_get_pwd_getphonecode_ttf", "id"));
        mService = (LinearLayout) findViewById(resourceId("cysdk_get_pwd_kefu", "id"));
        mSubmit = (TextView) findViewById(resourceId("cysdk_get_pwd_btn", "id"));
    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mGetSmsCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected AwFindPasswordPresenter createPresenter() {
        return new AwFindPasswordPresenter();
    }


    @Override
    protected String layoutName() {
        return "cysdk_find_password";
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields filled in initView.
        if (v == mClose) {
            finish();
        } else if (v == mSubmit) {

        } else if (v == mGetSmsCode) {
            getPhoneCode();
        } else if (v == mService) {
            AwServiceCenterActivity.startThisActivity(this);
        }
    }

    private void getPhoneCode() {
        String mPhone = mPhoneNumber.getText().toString().trim();
        // An empty phone number shows a toast and no request is sent.
        if (TextUtils.isEmpty(mPhone)) {
            AwUtils.showToast(this, "手机号不能为空!");
            return;
        }
        // This presenter takes the phone before the purpose string "find".
        mPresenter.getPhoneCode(this, mPhone, "find");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void phoneCodeSuccess() {

    }
}
