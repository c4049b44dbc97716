/*
 * Routes game lifecycle, login, payment and role calls to one of two plugin reporters: the fusion
 * reporter when AwSdkConstant.isFusionPluginInit is set, the default reporter otherwise. Ad calls
 * go only to the JL ad reporter, and only while its flag is set. InitSDK must run first, because
 * it stores the activity and callback that later calls read through mContext and SDKListener.
 * Device identifiers and one-time flags are cached in the "aw_xml" shared preferences. Those flags
 * gate the activation posts, so each post is resent on later calls until one succeeds.
 */
package com.evrolix.gamesdk.connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrolix.gamesdk.common.model.net.AwApi;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwUpdateBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.plugin.AWJLAdEventReporter;
import com.evrolix.gamesdk.plugin.AwEventReporter;
import com.evrolix.gamesdk.plugin.AwFusionEventReporter;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwDeviceUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.evrolix.gamesdk.utils.MacUtils;
import com.evrolix.gamesdk.utils.emulator.SimulatorDetector;
import com.evrolix.gamesdk.utils.oaid.AppIdsUpdater;
import com.evrolix.gamesdk.utils.oaid.AwOaidHelper;

import java.util.HashMap;

public class AwConnectSDK {

    /**
     * Created on the first getInstance call and then held in this static field. getInstance has no
     * locking, so two threads calling it at once could each create an instance.
     */
    private static AwConnectSDK instance;
    /**
     * Assigned only in InitSDK. Login, pay, ADLoad, OnPause and the other calls use it, so before
     * InitSDK they pass null to the reporters.
     */
    private Activity mContext;
    private static final String tag = "awConnectSDK";

    public static AwConnectSDK getInstance() {

        if (instance == null) {
            instance = new AwConnectSDK();
        }
        return instance;
    }

    /**
     * Set only in InitSDK. loginListener, logout and exit deliver results to it, so a login result
     * arriving before InitSDK would throw a NullPointerException.
     */
    private AwSDKCallBack SDKListener;

    public void InitSDK(Activity activity, AwSDKCallBack listener) {
        AwSdkConstant.context = activity;
        Log.e(tag, "initSDK");
        this.mContext = activity;
        this.SDKListener = listener;
        // Context and listener are stored before this check. When offline, the method returns
        // after a toast, skipping plugin init, activation and the update check, and nothing here
        // retries them, so the caller must call InitSDK again.
        if (!AwUtils.isNetWorkAvailable(activity)) {
            AwUtils.showToast(activity, "网络链接失败！");
            return;
        }
        long current_time = System.currentTimeMillis();
        long saveTime = AWSharedPreferencesUtils.getLong(AwSdkConstant.context(), "aw_xml",
                "aw_android_mac_time");
        // The cached MAC is refreshed at most every 1000*60*10 = 600000 ms, i.e. ten minutes. For
        // example, with a stamp saved at time t, a call at t+5 min keeps the old MAC, while one at
        // t+11 min reads it again and restamps. Login repeats the same block.
        if (current_time - saveTime > 1000 * 60 * 10) {
            String mac = MacUtils.getMac(AwSdkConstant.context());
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_android_mac", mac);
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_android_mac_time", current_time);
        }
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onInitPlugin(activity, listener);
        } else {
            AwEventReporter.getInstance().onInitPlugin(activity, listener);
        }
        // first_activate becomes true only in appActivate's success handler, so the activation
        // post is resent on every InitSDK until the server accepts it.
        if (!AWSharedPreferencesUtils.getBool(activity, "aw_xml", "first_activate")) {
            appActivate(activity);
        }
        // Runs on every init, so the update request can be in flight at the same time as the
        // activation post.
        checkUpdate(activity);
    }


    public void Login() {

        // Same ten-minute MAC refresh as in InitSDK, so a Login long after init still updates the
        // cached value.
        long current_time = System.currentTimeMillis();
        long saveTime = AWSharedPreferencesUtils.getLong(AwSdkConstant.context(), "aw_xml",
                "aw_android_mac_time");
        if (current_time - saveTime > 1000 * 60 * 10) {
            String mac = MacUtils.getMac(AwSdkConstant.context());
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_android_mac", mac);
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_android_mac_time", current_time);
        }
        if (AwSdkConstant.isFusionPluginInit) {
            LogUtil.d("渠道登录");
            AwFusionEventReporter.getInstance().onLogin(mContext, loginListener);
        } else {
            AwEventReporter.getInstance().onLogin(mContext, loginListener);
        }

        // This key has to stay exactly the same as the one written in loginActivate's success
        // handler; otherwise the check stays false and the post is sent on every login.
        if (!AWSharedPreferencesUtils.getBool(mContext, "aw_xml", "fist_login")) {
            loginActivate(mContext);
        }
    }

    /**
     * Turns plugin login outcomes into SDKListener result codes: 3 with the user bean on success,
     * 4 with null on failure, plus a toast.
     */
    private AwLoginListener loginListener = new AwLoginListener() {
        @Override
        public void loginSuccess(LoginBean userInfo) {
            SDKListener.onLoginResult(userInfo, 3);
        }

        @Override
        public void loginFail() {
            SDKListener.onLoginResult(null, 4);
            AwUtils.showToast(mContext, "登录失败");
        }
    };


    /**
     * Forwards the order unchanged; no payment result is reported back through this class.
     */
    public void pay(PayParams params) {

        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onPay(mContext, params);
        } else {
            AwEventReporter.getInstance().onPay(mContext, params);
        }

    }

    /**
     * When the JL ad plugin is not initialised, the call does nothing and awADListener is never
     * invoked.
     */
    public void ADLoad(String awAdId, AwADListener awADListener) {
        if (AwSdkConstant.isJLAdPluginInit) {
            AWJLAdEventReporter.getInstance().AWADLoad(mContext, awAdId, awADListener);
        }
    }

    public void submitExtend(UserExtraParams params) {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onSubmitExtend(params);
        } else {
            AwEventReporter.getInstance().onSubmitExtend(params);
        }
        // Only type 2 (entering a server, per roleInfo's mapping) also notifies the JL ad
        // reporter.
        if (AwSdkConstant.isJLAdPluginInit && params.getType() == 2) {
            AWJLAdEventReporter.getInstance().onEnterGame(mContext, params);

        }
        // Runs for every submission whichever plugin is active, so the role data reaches the
        // server as well as the plugin.
        roleInfo(params);
    }

    /**
     * Copies the role fields into string params, then chooses the report by type: 1 create, 2
     * enter server, 3 level update. Any other type, such as 0 or 4, builds the map but sends
     * nothing.
     */
    private void roleInfo(UserExtraParams userInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", userInfo.getUserId());
        params.put("roleid", userInfo.getPlayer_id());
        params.put("rolename", userInfo.getPlayer_name());
        params.put("rolelevel", userInfo.getLevel());
        params.put("viplevel", userInfo.getVip_level());
        params.put("serverid", userInfo.getServer_id());
        params.put("servername", userInfo.getServer_name());

        int type = userInfo.getType();
        switch (type) {
            case 1:
                AwApi.getInstance().roleCreateDataReport(mContext, params);
                break;
            case 2:
                AwApi.getInstance().roleEnterServiceDataReport(mContext, params);
                break;
            case 3:
                AwApi.getInstance().roleLevelUpdateDataReport(mContext, params);
                break;
            default:
                break;
        }
    }


    /**
     * Only the default reporter is given SDKListener, so how the logout result reaches the game
     * depends on which plugin is active.
     */
    public void logout(Activity activity) {
        if (AwSdkConstant.isFusionPluginInit) {
            LogUtil.e("渠道logout");
            AwFusionEventReporter.getInstance().onLogout(activity);
        } else {
            AwEventReporter.getInstance().onLogout(activity, SDKListener);
        }

    }


    /**
     * As in logout, only the default branch passes SDKListener for the exit result.
     */
    public void exit() {
        if (AwSdkConstant.isFusionPluginInit) {
            LogUtil.e("渠道exit");
            AwFusionEventReporter.getInstance().onExit();
        } else {
            AwEventReporter.getInstance().onExit(SDKListener);
        }

    }

    /**
     * Uses the activity argument rather than mContext, so device caching works even if onCreate
     * runs before InitSDK.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (AwSdkConstant.isFusionPluginInit) {
            LogUtil.e("渠道 onCreate");
            AwFusionEventReporter.getInstance().onCreate(activity, savedInstanceState);
        } else {
            AwEventReporter.getInstance().onCreate(activity, savedInstanceState);
        }
        deviceInit(activity);

    }

    /**
     * Each identifier is written only while its stored value is empty, so the first non-empty
     * value is kept across launches.
     */
    private void deviceInit(Activity activity) {
        String imei = AwDeviceUtils.getImei(activity);
        if (TextUtils.isEmpty(AWSharedPreferencesUtils.getString(activity, "aw_xml",
                "aw_device_info"))) {
            String device;
            // Falls back to a UUID when no IMEI is available. Because aw_device_info is written
            // once, an IMEI that becomes readable later does not replace it.
            if (TextUtils.isEmpty(imei)) {
                device = AwDeviceUtils.getUUID(activity);
            } else {
                device = imei;
            }
            AWSharedPreferencesUtils.setParams(activity, "aw_xml", "aw_device_info", device);

        }
        if (TextUtils.isEmpty(AWSharedPreferencesUtils.getString(activity, "aw_xml",
                "aw_imei"))) {
            // An empty IMEI can be stored here. The empty check above then passes again on the
            // next onCreate, so the read is retried.
            AWSharedPreferencesUtils.setParams(activity, "aw_xml", "aw_imei", imei);

        }
        if (TextUtils.isEmpty(AWSharedPreferencesUtils.getString(activity, "aw_xml",
                "aw_oaid"))) {
            // The OAID arrives asynchronously, so aw_oaid may still be empty when this method
            // returns. Another onCreate before the callback fires starts a second lookup.
            AwOaidHelper.getInstance().getOaid(activity, new AppIdsUpdater() {
                @Override
                public void onIdsAvalid(String oaid) {
                    AWSharedPreferencesUtils.setParams(activity, "aw_xml", "aw_oaid", oaid);

                }
            }, this.getClass().getClassLoader());

        }
        if (TextUtils.isEmpty(AWSharedPreferencesUtils.getString(activity, "aw_xml",
                "aw_android_id"))) {
            AWSharedPreferencesUtils.setParams(activity, "aw_xml", "aw_android_id", AwDeviceUtils.getAndroidID(activity));

        }
        // Detection is skipped once a true result is stored. A false result is checked again on
        // every onCreate. Any nonzero device type counts as a simulation.
        if (!AWSharedPreferencesUtils.getBool(activity, "aw_xml",
                "aw_is_simulation")) {
            boolean isSimulation = SimulatorDetector.getDeviceType() != 0;
            AWSharedPreferencesUtils.setParams(activity, "aw_xml", "aw_is_simulation", isSimulation);

        }
    }

    /**
     * Only the fusion reporter has start, stop, restart and new-intent hooks here; the default
     * reporter gets nothing for these events.
     */
    public void onStart() {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onStart();
        }

    }


    public void onStop() {

        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onStop();
        }

    }

    /**
     * The default reporter receives the activity stored by InitSDK, not the one currently pausing.
     */
    public void OnPause() {

        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onPause();
        } else {
            AwEventReporter.getInstance().onPause(mContext);
        }

    }

    public void OnResume() {

        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onResume();
        } else {
            AwEventReporter.getInstance().onResume(mContext);
        }

    }

    public void OnDestroy() {

        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onDestroy();
        } else {
            AwEventReporter.getInstance().onDestroy();
        }
    }

    public void OnRestart() {

        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onRestart();
        }
    }

    /**
     * Left empty, so configuration changes reach no reporter.
     */
    public void OnConfigurationChanged(Configuration newConfig) {
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            AwEventReporter.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }


    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        } else {
            AwEventReporter.getInstance().onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    public void OnNewIntent(Intent newIntent) {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onNewIntent(newIntent);
        }
    }


    /**
     * Posts an empty body. Success sets first_activate; errors are ignored, which leaves the flag
     * false so InitSDK resends the post next time.
     */
    public void appActivate(Context context) {
        AwHttpRequestClient.sendPost("https://sdk.gameplatform.example/common/?ct=system&ac=activate", "",
                Object.class, new AwResultHandler<Object>(context) {
                    @Override
                    public void onSuccess(Object data) {
                        LogUtil.i("save app activate");

                        AWSharedPreferencesUtils.setParams(context, "aw_xml",
                                "first_activate", true);

                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void getError(int code, String error_msg) {

                    }
                });
    }

    /**
     * Same pattern as appActivate: fist_login is set only on success, so failures lead to a resend
     * on the next Login.
     */
    public void loginActivate(Context context) {
        AwHttpRequestClient.sendPost("https://sdk.gameplatform.example/common/?ct=system&ac=activateLogin", "",
                Object.class, new AwResultHandler<Object>(context) {
                    @Override
                    public void onSuccess(Object data) {
                        AWSharedPreferencesUtils.setParams(context, "aw_xml", "fist_login", true);

                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void getError(int code, String error_msg) {

                    }
                });
    }


    /**
     * A progress dialog is shown in onStart and hidden on both success and error. The update
     * dialog uses AwSdkConstant.context(), not this context argument.
     */
    public void checkUpdate(Context context) {
        AwHttpRequestClient.sendPost("https://sdk.gameplatform.example/common/?ct=info&ac=forceUpdate", "",
                AwUpdateBean.class, new AwResultHandler<AwUpdateBean>(context) {
                    @Override
                    public void onSuccess(AwUpdateBean data) {

                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                        // For value 1, the cancel button reads "立即退出" and ends the process. For
                        // value 2, it reads "继续登录" and only dismisses. For 0, or when the URL is
                        // empty, no dialog appears.
                        if (data.getIsforceupdate() == 1 || data.getIsforceupdate() == 2) {
                            //不是0 是强制更新

                            if (!TextUtils.isEmpty(data.getUrl())) {
                                //有链接

                                LogUtil.i("强制更新中。。。");
                                String cancel = "立即退出";
                                if (data.getIsforceupdate() == 2) {
                                    cancel = "继续登录";
                                }
                                AwUtils.showAlertDialog(AwSdkConstant.context(), "更新",
                                        data.getContent(),
                                        "立刻更新"
                                        , cancel, new AwAlertDialog.AwDialogClickListener() {
                                            @Override
                                            public void onSubmitClick(Dialog dialog) {
                                                // Opens the URL in a viewer activity without
                                                // dismissing the dialog, so after returning the user
                                                // still has to choose.
                                                Uri webpage = Uri.parse(
                                                        data.getUrl());
                                                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                                AwSdkConstant.context().startActivity(intent);
                                            }

                                            @Override
                                            public void onCancelClick(Dialog dialog) {
                                                // The value is read again at click time, matching
                                                // the label chosen when the dialog was built.
                                                if (data.getIsforceupdate() == 2) {
                                                    //继续登录
                                                    dialog.dismiss();
                                                } else {
                                                    //立即退出
                                                    System.exit(0);
                                                }
                                            }
                                        });

                            }


                        }

                    }

                    @Override
                    public void onStart() {
                        AwProgressDialogUtils.getInstance().showProgressDialog(context , "检查更新中");
                    }

                    @Override
                    public void getError(int code, String error_msg) {
                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                    }
                });
    }


}
