/*
 * Drives the account registration screen. On creation it asks the presenter for a generated
 * account and password, which arrive through quickAccount and fill the fields; submitting sends
 * the fields for registration, and the result returns through regSuccess. As on the phone login
 * screen, the login listener lives in a static field set by startThisActivity and is passed on
 * when the user switches screens. Registration is sent only while the agreement checkbox is
 * ticked. After success, control passes to AwRegSuccessActivity with the credentials and listener,
 * and a one-time registration report is keyed on the "first_register" preference.
 */
package com.evrolix.gamesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import com.evrolix.gamesdk.ui.mvp.contract.AwRegisterContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AwRegisterPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

public class AWRegisterActivity extends AWBaseMvpActivity<AwRegisterContract.View,AwRegisterPresenter> implements AwRegisterContract.View,View.OnClickListener{
    private TextView mClose;
    private EditText mRegAccount;
    private EditText mRegPassword;
    private CheckBox mPrivacyAgent;
    private TextView mUserYhxy;
    private TextView mUserYszc;
    private Button mRegSubmit;
    private LinearLayout mPhoneLogin;
    private TextView mVersion;
    private LinearLayout mAccountLogin;

    /**
     * Static so it carries over from startThisActivity into the new instance; it is forwarded on
     * every screen switch and into AwRegSuccessActivity.
     */
    private static AwLoginListener mListener;
    private LoginBean mLoginBean;

    private static final String tip = "您需要同意《用户协议》及《隐私政策》才能注册/登录！";

    /**
     * The parameter shadows the static field, hence the class-qualified assignment.
     */
    public static void startThisActivity(Activity activity, AwLoginListener mListener){
        Intent intent = new Intent();
        AWRegisterActivity.mListener = mListener;
        intent.setClass(activity,AWRegisterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_reg_close_ttf", "id"));
        mRegAccount = findViewById(resourceId("cysdk_reg_user_edit", "id"));
        mRegPassword = findViewById(resourceId("cysdk_reg_pwd_edit", "id"));
        mPrivacyAgent = findViewById(resourceId("cysdk_reg_checkbox", "id"));
        mUserYhxy = findViewById(resourceId("cysdk_user_yhxy", "id"));
        mUserYszc = findViewById(resourceId("cysdk_user_yszc", "id"));
        mRegSubmit = findViewById(resourceId("cysdk_reg_btn", "id"));
        mPhoneLogin = findViewById(resourceId("cysdk_reg_phone_box", "id"));
        mAccountLogin = findViewById(resourceId("cysdk_account_login_box", "id"));
        mVersion = findViewById(resourceId("cysdk_login_ver_text", "id"));

        if (!TextUtils.isEmpty("2.1.9")) {
            mVersion.setText("v2.1.9");
        }

        // Called from initView, so the presenter must exist when views are bound; the generated
        // pair arrives in quickAccount and overwrites whatever the fields hold.
        mPresenter.quickGetAccount(this,"fastreg");
    }


    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mRegSubmit.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);

        mUserYhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AwWebViewActivity.showWebView(AwSdkConstant.context,"用户协议",AwUtils.getSdkParamsStr(AwSdkConstant.context(),"AW_YHXY"));
            }
        });

        mUserYszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AwWebViewActivity.showWebView(AwSdkConstant.context,"隐私政策",AwUtils.getSdkParamsStr(AwSdkConstant.context(),"AW_YSXY"));
            }
        });

        // A tick is written to preferences at once; unticking does not clear the stored flag.
        mPrivacyAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mPrivacyAgent.isChecked()){
                    AWSharedPreferencesUtils.setParams(AWRegisterActivity.this, "aw_xml", "aw_account_read_user_agreement", true);
                }
            }
        });

        mPrivacyAgent.setChecked(AwChannelConstant.isAgreeProtocol);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String layoutName() {
        return "cysdk_reg_view";
    }

    @Override
    protected AwRegisterPresenter createPresenter() {
        return new AwRegisterPresenter();
    }

    @Override
    public void onClick(View view) {
        // Switching to phone or account login forwards the static listener and finishes this
        // screen, as AWPhoneLoginActivity does in the other direction.
        if(view == mClose){
            finish();
        }else if(view == mRegSubmit){
            toReg();
        }else if(view == mPhoneLogin){
            AWPhoneLoginActivity.startThisActivity(this,mListener);
            finish();
        }else if(view == mAccountLogin){
            AWLoginActivity.startThisActivity(this,mListener);
            finish();
        }
    }

    /**
     * Only the agreement box is checked here, and the trimmed fields are passed to the presenter
     * as they are. Agreeing in the dialog ticks the box and stores the flag but does not resubmit.
     */
    private void toReg(){
        String account = mRegAccount.getText().toString().trim();
        String password = mRegPassword.getText().toString().trim();

        if(!mPrivacyAgent.isChecked()){
            AwUtils.showAlertDialog(this, "提示", tip
                    , "同意"
                    , "拒绝", new AwAlertDialog.AwDialogClickListener() {
                @Override
                public void onSubmitClick(Dialog dialog) {
                    mPrivacyAgent.setChecked(true);
                    // Writes only when the flag is not yet true, which leaves the same stored
                    // value as an unconditional write.
                    if(!AWSharedPreferencesUtils.getBool(AWRegisterActivity.this, "aw_xml", "aw_account_read_user_agreement")){
                        AWSharedPreferencesUtils.setParams(AWRegisterActivity.this, "aw_xml", "aw_account_read_user_agreement", true);
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            return;
        }

        mPresenter.toRegister(this,account,password);
    }

    /**
     * Fills both fields with the presenter's generated pair so the user can submit them unchanged.
     */
    @Override
    public void quickAccount(String account, String passwod) {
        mRegAccount.setText(account);
        mRegPassword.setText(passwod);
    }

    /**
     * Builds the same LoginBean as phone login and reports a new-account event. Instead of calling
     * the listener here, it opens AwRegSuccessActivity with the credentials, isFcm, listener and
     * bean, so the isFcm decision is passed on rather than made in this class.
     */
    @Override
    public void regSuccess(AwLoginBean awLoginBean,String userAccount,String userPassword) {
        mLoginBean = new LoginBean();
        mLoginBean.setToken(awLoginBean.getToken());
        mLoginBean.setUid(awLoginBean.getRid());
        mLoginBean.setVsign(awLoginBean.getVsign());
        mLoginBean.setTime(awLoginBean.getTime());
        mLoginBean.setUserName(awLoginBean.getUsername());
        mLoginBean.setGame_model(awLoginBean.getGame_model());

        // The event is sent only when getIsnew returns "1" and the ad plugin is initialised; here
        // the rid goes into the bundle directly and the second argument is true.
        if("1".equals(awLoginBean.getIsnew())){
            if(AwSdkConstant.isAdPluginInit){
                Bundle bundle = new Bundle();
                bundle.putString("uid", awLoginBean.getRid());
                AWAdEventReporter.getInstance().onRegister("fistReg", true, true, bundle);
            }
        }

        AwChannelConstant.isFirstLogin = true;
        AwRegSuccessActivity.startThisActivity(this,AwChannelConstant.isFcm,userAccount,userPassword,mListener,mLoginBean);

        // The report runs once per preferences store: the first success finds the flag false,
        // reports and sets it, and later successes skip it. A prior phone login also sets this
        // flag, which likewise skips the report.
        if(!AWSharedPreferencesUtils.getBool(this, "aw_xml", "first_register")){
            mPresenter.registerReport(this);
            AWSharedPreferencesUtils.setParams(this, "aw_xml", "first_register", true);
        }

        AwPayManager.getInstance().queryCacheOrder();
        finish();
    }

    /**
     * Returns true below API 23 or when the permission is already granted. Otherwise it returns
     * false after either requesting the permission or, once a denial has been stored, calling
     * toReg directly.
     */
    private boolean ifWriteExternalStoragePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if(!AWSharedPreferencesUtils.getBool(this,"aw_xml","aw_deny_write_external_permission")){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
                }else{
                    toReg();
                }
                return false;
            }
        }
        return true;
    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the write-storage request code, any denied entry stores
        // "aw_deny_write_external_permission"; a grant writes nothing, and this class never clears
        // the flag.
        switch (requestCode) {
            case AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE: {
                for (int i = 0; i < grantResults.length; i++) {
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        AWSharedPreferencesUtils.setParams(this, "aw_xml", "aw_deny_write_external_permission", true);
                    }
                }
            }
        }
    }
}
