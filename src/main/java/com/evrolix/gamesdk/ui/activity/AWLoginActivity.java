/*
 * Runs the account-and-password login screen. It fills the fields from the account and password
 * saved in the aw_xml preferences and starts an automatic login when a saved auto_token exists and
 * isFirstLogin is false. Manual login needs both fields filled and the agreement box checked;
 * passwords over 30 characters go to the presenter's autoLogin and shorter ones to accountLogin.
 * The presenter replies through LoginSuccess or LoginFailure. On success, the screen either shows
 * a notice popup whose dismiss callback continues the flow, or calls toRealIdCard directly, which
 * opens AWFcmActivity when isFcm is set or else reports the LoginBean to the listener.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.AWLoginInfoBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.ui.adapter.AWLoginHistoryAdapter;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountLoginContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWAccountLoginPresenter;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.ui.weight.AwLoginNoticePopupWindowUtils;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.List;

public class AWLoginActivity extends AWBaseMvpActivity<AWAccountLoginContract.View, AWAccountLoginPresenter>
        implements AWAccountLoginContract.View, View.OnClickListener {
    /**
     * Message of the dialog shown when login is attempted without the agreement box checked.
     */
    private static final String tip = "您需要同意《用户协议》及《隐私政策》才能注册/登录！";
    private TextView mClose;
    private TextView mClearPass;
    private EditText mLoginAccount;
    private TextView mLoginDown;
    private EditText mLoginPassword;
    private CheckBox mPrivacyAgent;
    private TextView mUserYhxy;
    private TextView mUserYszc;
    private Button mLoginSubmit;
    private LinearLayout mForgetPassword;
    private LinearLayout mAccountRegister;
    private LinearLayout mPhoneLogin;
    private RelativeLayout mLoginDownBox;
    private RelativeLayout mAccountBox;
    private ImageView mService;
    private ListView mLoginDownList;
    private TextView mArchival, mVersion;
    /**
     * Set by startThisActivity and passed unchanged to each screen this one opens, so the same
     * listener receives the final login result.
     */
    private static AwLoginListener mListener;
    /**
     * Saved login history loaded in initData; initView and showHistory call size() on it, so it
     * must be non-null before either runs.
     */
    private static List<AWLoginInfoBean> loginInfoBean;
    private LoginBean mLoginBean;
    /**
     * Read from the aw_is_account_login preference. It decides whether autoLogin sends the field
     * contents or the saved token, and LoginFailure only acts when it is false.
     */
    private boolean mIsAccountLogin = false;

    public static void startThisActivity(Activity activity, AwLoginListener mListener) {
        Intent intent = new Intent();
        AWLoginActivity.mListener = mListener;
        intent.setClass(activity, AWLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_login_close_ttf", "id"));
        mLoginAccount = findViewById(resourceId("cysdk_login_user_edit", "id"));
        mLoginDown = findViewById(resourceId("cysdk_login_down_ttf", "id"));
        mLoginPassword = findViewById(resourceId("cysdk_login_pwd_edit", "id"));
        mPrivacyAgent = findViewById(resourceId("cysdk_login_checkbox", "id"));
        mUserYhxy = findViewById(resourceId("cysdk_user_yhxy", "id"));
        mUserYszc = findViewById(resourceId("cysdk_user_yszc", "id"));
        mLoginSubmit = findViewById(resourceId("cysdk_login_btn", "id"));
        mForgetPassword = findViewById(resourceId("cysdk_login_getpwd_box", "id"));
        mAccountRegister = findViewById(resourceId("cysdk_login_reg_box", "id"));
        mLoginDownBox = findViewById(resourceId("cysdk_login_down_box", "id"));
        mLoginDownList = findViewById(resourceId("cysdk_login_down_list", "id"));
        mVersion = findViewById(resourceId("cysdk_login_ver_text", "id"));
        mClearPass = findViewById(resourceId("cysdk_login_clear_text", "id"));
        mPhoneLogin = findViewById(resourceId("cysdk_shanyan_phone_box", "id"));
        mArchival = findViewById(resourceId("cysdk_account_archival", "id"));
        mAccountBox = findViewById(resourceId("cysdk_account_box", "id"));
        mService = findViewById(resourceId("cysdk_btn_login_service", "id"));

        /**
         * 密码输入框监听 控制清空按钮
         */
        mLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The clear control is visible whenever the password has any characters; INVISIBLE
            // keeps its space in the layout.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    mClearPass.setVisibility(View.VISIBLE);
                } else {
                    mClearPass.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The drop-down arrow appears only with two or more saved accounts; with zero or one it is
        // hidden, and showHistory also returns early in that case.
        if (loginInfoBean.size() <= 1) {
            mLoginDown.setVisibility(View.INVISIBLE);
        } else {
            mLoginDown.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty("2.1.9")) {
            mVersion.setText("v2.1.9");
        }

        // Both fields are filled only when both an account and a password are saved.
        String acc = AWSharedPreferencesUtils.getString(AWLoginActivity.this, "aw_xml", "account");
        String pwd = AWSharedPreferencesUtils.getString(AWLoginActivity.this, "aw_xml", "password");
        if (!TextUtils.isEmpty(acc) && !TextUtils.isEmpty(pwd)) {
            mLoginAccount.setText(acc);
            mLoginPassword.setText(pwd);
        }

        // A non-empty archival text makes the account box 320dp tall and shows the text; otherwise
        // the text view is removed from the layout.
        if (!TextUtils.isEmpty(AwChannelConstant.archival)) {
            mAccountBox.getLayoutParams().height = AwUtils.dp2px(320);
            mArchival.setVisibility(View.VISIBLE);
            mArchival.setText(AwChannelConstant.archival);
        } else {
            mArchival.setVisibility(View.GONE);
        }
        // Runs after the fields are filled above, because autoLogin may read them. Once
        // LoginSuccess sets isFirstLogin to true, reopening this screen in the same process no
        // longer logs in automatically.
        String mUtoken = AWSharedPreferencesUtils.getString(AWLoginActivity.this, "aw_xml", "auto_token");
        if (!TextUtils.isEmpty(mUtoken) && !AwChannelConstant.isFirstLogin) {
            autoLogin(mUtoken);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Also sets mIsAccountLogin, which autoLogin, called from initView, depends on.
        loginInfoBean = AWAccountManager.getLoginInfoFormSDCard();

        mIsAccountLogin = AWSharedPreferencesUtils.getBool(AWLoginActivity.this, "aw_xml", "aw_is_account_login");


    }


    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
        // Cleared here, but the final checked state comes from isAgreeProtocol at the end of this
        // method.
        mPrivacyAgent.setChecked(false);
        mLoginSubmit.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mAccountRegister.setOnClickListener(this);
        mLoginDown.setOnClickListener(this);
        mClearPass.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mService.setOnClickListener(this);
        /**
         * 用户协议
         */
        mUserYhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement address is read from the SDK parameter AW_YHXY and opened in the
                // in-app web view; the privacy handler below does the same with AW_YSXY.
                String protocol = AwUtils.getSdkParamsStr(AwSdkConstant.context(), "AW_YHXY");
                AwWebViewActivity.showWebView(AwSdkConstant.context, "用户协议", protocol);
            }
        });
        /**
         * 隐私政策
         */
        mUserYszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String privacy = AwUtils.getSdkParamsStr(AwSdkConstant.context(), "AW_YSXY");
                AwWebViewActivity.showWebView(AwSdkConstant.context, "隐私政策", privacy);
            }
        });
        /**
         * 勾选同意协议
         */
        mPrivacyAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement flag is stored only when the box becomes checked; unchecking it
                // leaves the stored flag unchanged.
                if (mPrivacyAgent.isChecked()) {
                    AWSharedPreferencesUtils.setParams(AWLoginActivity.this, "aw_xml", "aw_account_read_user_agreement", true);
                }
            }
        });

        mPrivacyAgent.setChecked(AwChannelConstant.isAgreeProtocol);

    }

    @Override
    protected AWAccountLoginPresenter createPresenter() {
        return new AWAccountLoginPresenter();
    }

    @Override
    public void onClick(View v) {
        // Register, forgot-password and phone login open their screens with the same listener and
        // finish this one; the service center opens on top without finishing it.
        if (v == mLoginSubmit) {
            login();
        } else if (v == mAccountRegister) {
            AWRegisterActivity.startThisActivity(this, mListener);
            finish();
        } else if (v == mForgetPassword) {
            AwUtils.showToast(this, "请尝试使用手机验证码登录，或联系客服找回");
            AWPhoneLoginActivity.startThisActivity(this, mListener);
            finish();
        } else if (v == mLoginDown) {
            showHistory();
        } else if (v == mClearPass) {
            mLoginPassword.setText("");
        } else if (v == mPhoneLogin) {
            AWPhoneLoginActivity.startThisActivity(this, mListener);
            finish();
        } else if (v == mService) {
            AwServiceCenterActivity.startThisActivity(this);
        }
    }

    /**
     * Callbacks from the history list adapter. userInfo fills both fields and closes the list.
     * delUser clears the fields only when the deleted name matches the account currently entered,
     * for example deleting a name while a different account is shown leaves the form as it is.
     */
    accountListener accountListener = new accountListener() {
        @Override
        public void userInfo(String name, String pwd) {
            mLoginAccount.setText(name);
            mLoginPassword.setText(pwd);
            mLoginDownBox.setVisibility(View.GONE);
        }

        @Override
        public void delUser(String name) {
            if (mLoginAccount.getText().toString().trim().equals(name)) {
                mLoginAccount.setText("");
                mLoginPassword.setText("");
                mLoginDownBox.setVisibility(View.GONE);
                mLoginDown.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Each click toggles the list; opening it builds a new adapter, so it shows loginInfoBean as
     * it is at that moment.
     */
    private void showHistory() {
        if (loginInfoBean.size() <= 1) {
            return;
        }
        if (mLoginDownBox.getVisibility() == View.GONE) {
            mLoginDownBox.setVisibility(View.VISIBLE);
            AWLoginHistoryAdapter adapter = new AWLoginHistoryAdapter(AWLoginActivity.this, loginInfoBean, accountListener);
            mLoginDownList.setAdapter(adapter);
        } else {
            mLoginDownBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void LoginSuccess(AwLoginBean loginBean) {
        // Copies the server reply into the LoginBean handed to the listener or to AWFcmActivity;
        // the uid comes from getRid.
        mLoginBean = new LoginBean();
        mLoginBean.setToken(loginBean.getToken());
        mLoginBean.setUid(loginBean.getRid());
        mLoginBean.setVsign(loginBean.getVsign());
        mLoginBean.setTime(loginBean.getTime());
        mLoginBean.setUserName(loginBean.getUsername());
        mLoginBean.setGame_model(loginBean.getGame_model());

        // While isFirstLogin is false, a bind-phone or login notice popup is shown and the form is
        // hidden, and popListener continues the flow. Otherwise the flow continues right away and
        // the screen closes. Both paths then set isFirstLogin to true, so in the same process only
        // the first success shows the popup.
        if (!AwChannelConstant.isFirstLogin) {
            if (!AwSdkConstant.AWIsBindPhone) {
                AwLoginNoticePopupWindowUtils.getInstance(AWLoginActivity.this, popListener).showBindPhoneView();
            } else {
                AwLoginNoticePopupWindowUtils.getInstance(AWLoginActivity.this, popListener).showLoginView();
            }
            mAccountBox.setVisibility(View.GONE);
        } else {
            toRealIdCard(AwChannelConstant.isFcm, mListener, mLoginBean);
            AwPayManager.getInstance().queryCacheOrder();
            finish();
        }
        AWSharedPreferencesUtils.setParams(this, "aw_xml", "first_register", true);
        AwChannelConstant.isFirstLogin = true;
    }

    @Override
    public void LoginFailure(String username) {
        // With mIsAccountLogin false, a failure opens phone login and saves the username with an
        // empty password to the history. It also clears auto_token so the next start does not
        // retry the token, then clears the form and closes the screen. With mIsAccountLogin true
        // nothing is done here.
        if (!mIsAccountLogin) {
            AWPhoneLoginActivity.startThisActivity(this, mListener);
            AWAccountManager.addLoginInfoToSDCard(this, username, "");
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "auto_token", "");
            mLoginPassword.setText("");
            mLoginDownBox.setVisibility(View.GONE);
            mLoginDown.setVisibility(View.INVISIBLE);
            finish();
        }
    }

    public interface accountListener {

        void userInfo(String name, String pwd);

        void delUser(String name);

    }

    public interface popListener {

        void onDismiss();

        void switchAccount();

    }

    /**
     * 登陆
     */
    private void login() {
        // An empty trimmed field shows a toast. An unchecked agreement box shows a dialog whose
        // confirm checks the box and stores the flag but does not log in, so the user must press
        // login again. After that, length decides the call: a 32-character saved token goes to
        // autoLogin and an 8-character password to accountLogin.
        String mAccount = mLoginAccount.getText().toString().trim();
        String mPwd = mLoginPassword.getText().toString().trim();
        if (TextUtils.isEmpty(mAccount) || TextUtils.isEmpty(mPwd)) {
            AwUtils.showToast(this, "账号或密码不能为空!");
        } else {
            if (!mPrivacyAgent.isChecked()) {
                AwUtils.showAlertDialog(this, "提示", tip, "同意", "拒绝", new AwAlertDialog.AwDialogClickListener() {
                    @Override
                    public void onSubmitClick(Dialog dialog) {
                        if (!AWSharedPreferencesUtils.getBool(AWLoginActivity.this, "aw_xml", "aw_account_read_user_agreement")) {
                            AWSharedPreferencesUtils.setParams(AWLoginActivity.this, "aw_xml", "aw_account_read_user_agreement", true);
                        }
                        mPrivacyAgent.setChecked(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            } else {
                if (mPwd.length() > 30) {
                    mPresenter.autoLogin(this, mAccount, mPwd);
                } else {
                    mPresenter.accountLogin(this, mAccount, mPwd); //账号密码登录
                }
            }
        }
    }

    /**
     * With mIsAccountLogin true, the field contents are sent by the same length rule as login and
     * the token argument is not used. Otherwise the saved account is sent with the token.
     */
    private void autoLogin(String token) {
        if (mIsAccountLogin) {
            String mAccount = mLoginAccount.getText().toString().trim();
            String mPwd = mLoginPassword.getText().toString().trim();
            if (mPwd.length() > 30) {
                mPresenter.autoLogin(AWLoginActivity.this, mAccount, mPwd);
            } else {
                mPresenter.accountLogin(AWLoginActivity.this, mAccount, mPwd);
            }
            return;
        }
        String account = AWSharedPreferencesUtils.getString(this, "aw_xml", "account");
        mPresenter.autoLogin(AWLoginActivity.this, account, token);
    }

    /**
     * switchAccount shows the form again and cancels the popup timer. An unbound phone then opens
     * the bind-phone screen with the current LoginBean; a bound phone removes the float button and
     * starts this login screen again. onDismiss continues with toRealIdCard and the cached order
     * query.
     */
    popListener popListener = new popListener() {
        @Override
        public void switchAccount() {
            mAccountBox.setVisibility(View.VISIBLE);
            AwLoginNoticePopupWindowUtils.getInstance(AWLoginActivity.this, popListener).timerCancel();
            if (!AwSdkConstant.AWIsBindPhone) {
                AwBindPhoneActivity.startBindPhoneActivity(AWLoginActivity.this, mListener, "1", mLoginBean);
            } else {
                AwFloatButton.getInstance().destroy();
                AWLoginActivity.startThisActivity(AwSdkConstant.context(), mListener);
            }
        }

        @Override
        public void onDismiss() {
            toRealIdCard(AwChannelConstant.isFcm, mListener, mLoginBean);
            AwPayManager.getInstance().queryCacheOrder();
        }
    };


    /**
     * With isFcm set, AWFcmActivity receives the listener and login data and reports success only
     * after verification. Otherwise the listener, when present, gets the data directly.
     */
    private void toRealIdCard(boolean isFcm, AwLoginListener mListener, LoginBean loginData) {
        if (isFcm) { // 需要防沉迷认证则进入防沉迷页面
            AWFcmActivity.startThisActivity(AwSdkConstant.context(), mListener, loginData);
        } else {
            if (mListener != null) {
                mListener.loginSuccess(loginData);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the account field is reset to the saved account, even an empty one,
        // replacing anything typed before the pause. The password is filled only when both values
        // are saved.
        String account = AWSharedPreferencesUtils.getString(this, "aw_xml", "account");
        String mCyPwd = AWSharedPreferencesUtils.getString(this, "aw_xml", "password");
        mLoginAccount.setText(account);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(mCyPwd)) {
            mLoginPassword.setText(mCyPwd);
        }
    }

    @Override
    protected String layoutName() {
        return "cysdk_login_view";
    }

}
