/*
 * Implements the IReporter hooks for this SDK channel. Lifecycle and result callbacks go to the
 * AWAdEventReporter and AWJLAdEventReporter singletons, while login, payment, logout and exit are
 * handled here through AWGfApi, preference flags and confirmation dialogs. Login runs as a chain:
 * first an update check, then an optional activation call, then one of three login or register
 * screens chosen from stored flags. onInitPlugin stores the callback in the static sdkListener,
 * and onCreate stores the activity that onDestroy later passes on, so onCreate must run before
 * onDestroy for that activity to be non-null.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.manager.AwAppManager;
import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.common.model.protocol.beans.AwUpdateBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.listener.AwUpdateListener;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.ui.activity.AWRegisterActivity;
import com.evrolix.gamesdk.ui.activity.AwAuthLoginActivity;
import com.evrolix.gamesdk.ui.activity.AwUserCenterActivity;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;

public class AWEventReporters implements IReporter {
    /**
     * Static and public so other code can reach the callback registered in onInitPlugin; it stays
     * null until that call.
     */
    public static AwSDKCallBack sdkListener;
    /**
     * The last activity seen by onCreate; only onDestroy reads it.
     */
    private Activity mActivity;

    @Override
    public void onAppCreate(Application application) {
        AWAdEventReporter.getInstance().onAppCreate(application);
        AWJLAdEventReporter.getInstance().onAppCreate(application);
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        mActivity = activity;
        AWAdEventReporter.getInstance().onCreate(activity, bundle);
        AWJLAdEventReporter.getInstance().onCreate(activity, bundle);
    }

    @Override
    public void onPause(Activity activity) {
        // Pause and resume reach only AWAdEventReporter, not AWJLAdEventReporter.
        AWAdEventReporter.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        AWAdEventReporter.getInstance().onResume(activity);
    }

    @Override
    public void onInitPlugin(Activity activity, AwSDKCallBack listener) {
        sdkListener = listener;
        // The listener goes only to AWGfApi; the ad plugins receive just the activity.
        AWGfApi.getInstance().initPlugin(activity, listener);
        AWAdEventReporter.getInstance().onInitPlugin(activity);
    }

    @Override
    public void onLogin(final Activity activity, final AwLoginListener listener) {
        // Login waits for the update check. Both the no-update path (skipUpdate) and an update
        // record with an empty URL fall through to loginView.
        AWGfApi.getInstance().checkUpdate(activity, new AwUpdateListener() {
            @Override
            public void handleUpdate(final AwUpdateBean data) {
                if (!TextUtils.isEmpty(data.getUrl())) {
                    LogUtil.i("强制更新中。。。");
                    // When isforceupdate equals 2, the cancel button continues to login. Any other
                    // value makes it end the process: for example, with 1 the cancel button is
                    // labelled as exit and calls System.exit(0).
                    String cancel = (data.getIsforceupdate() == 2) ? "继续登录" : "立即退出";
                    AwUtils.showAlertDialog(AwSdkConstant.context(),
                            "更新",
                            data.getContent(),
                            "立刻更新",
                            cancel,
                            new AwAlertDialog.AwDialogClickListener() {
                                @Override
                                public void onSubmitClick(Dialog dialog) {
                                    // The submit button only opens the update URL in a viewer and
                                    // leaves the dialog showing, so it never leads on to login.
                                    Uri uri = Uri.parse(data.getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    AwSdkConstant.context().startActivity(intent);
                                }
                                @Override
                                public void onCancelClick(Dialog dialog) {
                                    if (data.getIsforceupdate() == 2) {
                                        loginView(activity, listener);
                                        dialog.dismiss();
                                    } else {
                                        System.exit(0);
                                    }
                                }
                            });
                } else {
                    loginView(activity, listener);
                }
            }

            @Override
            public void skipUpdate() {
                loginView(activity, listener);
            }
        });
    }

    private void loginView(Activity activity, AwLoginListener listener) {
        // A false "fist_login" flag triggers the activation call, which repeats on every login
        // attempt until the flag reads true.
        if (!AWSharedPreferencesUtils.getBool(activity, "aw_xml", "fist_login")) {
            AWGfApi.getInstance().loginActivate(activity);
        }

        // When "first_register" is true the account login screen opens; otherwise startAwAuthLogin
        // makes the choice.
        if (AWSharedPreferencesUtils.getBool(activity, "aw_xml", "first_register")) {
            AWLoginActivity.startThisActivity(activity, listener);
        } else {
            startAwAuthLogin(activity, listener);
        }
    }


    /**
     * 启动一键登录
     */
    private void startAwAuthLogin(Activity activity, AwLoginListener listener) {
        // The register screen opens whenever shanyanSecret is empty or the stored aw_is_simulation
        // flag is true. AwAuthLoginActivity opens only when the secret is non-empty and that flag
        // is false.
        if (TextUtils.isEmpty(AwChannelConstant.shanyanSecret) || AWSharedPreferencesUtils.getBool(activity, "aw_xml", "aw_is_simulation")) {
            AWRegisterActivity.startThisActivity(activity, listener);
        } else {
            AwAuthLoginActivity.AwAuthLoginActivity(activity, listener);
        }
    }

    @Override
    public void onPay(Activity activity, PayParams params) {

        // Payment is refused only when both UID and AUTO_TOKEN are empty. For example, an empty
        // UID with a non-empty AUTO_TOKEN still reaches queryProductData.
        if (TextUtils.isEmpty(AwSdkConstant.UID) && TextUtils.isEmpty(AwSdkConstant.AUTO_TOKEN)) {
            AwUtils.showToast(AwSdkConstant.context(), "未登录!");
            return;
        }
        AWGfApi.getInstance().queryProductData(activity, params);
    }

    @Override
    public void onSubmitExtend(UserExtraParams params) {
        HashMap<String, Object> userExtraparams = new HashMap<>();
        userExtraparams.put("rid", params.getUserId());
        userExtraparams.put("roleid", params.getPlayer_id());
        userExtraparams.put("rolename", params.getPlayer_name());
        userExtraparams.put("rolelevel", params.getLevel());
        userExtraparams.put("viplevel", params.getVip_level());
        userExtraparams.put("serverid", params.getServer_id());
        userExtraparams.put("servername", params.getServer_name());
    }

    @Override
    public void onLogout(Activity activity, final AwSDKCallBack callBack) {
        LogUtil.e("aiwa logout");
        // Logout happens only after the user confirms; the callback gets 9 on confirm and 10 on
        // cancel.
        AwUtils.showAlertDialog(activity,
                "退出账号",
                "是否注销账号!",
                "确定",
                "取消",
                new AwAlertDialog.AwDialogClickListener() {
                    @Override
                    public void onSubmitClick(Dialog dialog) {
                        // Clears the session both in memory and in the aw_xml preferences, so
                        // neither the static fields nor the stored auto_token keep the old login.
                        AwSdkConstant.UID = "";
                        AwSdkConstant.tokenInfo = null;
                        AwSdkConstant.AUTO_TOKEN = "";
                        AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "auto_token", "");
                        AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_is_account_login", false);
                        AwFloatButton.getInstance().destroy();
                        // The result is reported before the user center activity is closed and the
                        // dialog is dismissed.
                        callBack.onLogoutResult(9);
                        AwAppManager.getInstance().finishActivity(AwUserCenterActivity.class);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        callBack.onLogoutResult(10);
                        dialog.dismiss();
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AWAdEventReporter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AWAdEventReporter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onExit(final AwSDKCallBack callBack) {
        // Exit confirmation: cancel reports 8 and keeps the game running, while confirm reports 7.
        AwUtils.showAlertDialog(AwSdkConstant.context(),
                "提示",
                "是否退出游戏！",
                "退出",
                "取消",
                new AwAlertDialog.AwDialogClickListener() {
                    @Override
                    public void onSubmitClick(Dialog dialog) {
                        // The game activity is finished and the callback runs before
                        // System.exit(0). That call ends the process and never returns, so any
                        // step placed after it would not run.
                        AwSdkConstant.context().finish();
                        callBack.onExitResult(7);
                        dialog.dismiss();
                        System.exit(0);
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        callBack.onExitResult(8);
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Only AWJLAdEventReporter hears about destroy, and it receives the activity captured in
        // onCreate.
        AWJLAdEventReporter.getInstance().onDestory(mActivity);
    }
}
