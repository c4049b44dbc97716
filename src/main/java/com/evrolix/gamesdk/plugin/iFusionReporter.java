/*
 * Defines the method set every channel adapter implements, so the SDK core can drive any channel
 * through this one type and gets results back only through listeners.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.AwSDKCallBack;

/**
 * Contract for one channel's adapter: it receives the host Activity's lifecycle events plus
 * the SDK's init, login, pay, role-report and logout calls.
 *
 * @property describe: 渠道对接接口
 */
public interface iFusionReporter {
    void onAppCreate(Application mApplication);
    void onCreate(Activity mContext, Bundle savedInstanceState);
    void onBackPressed();
    void onStart();
    void onRestart();
    void onPause();
    void onResume();
    void onStop();
    void onDestroy();
    void onPay(Activity mContext, PayParams payParams);
    void onSubmitExtend(UserExtraParams submitExtentData);
    /**
     * Every method returns void, so init results come back through the given AwSDKCallBack.
     */
    void onInitPlugin(Activity mContext, AwSDKCallBack sdkListener);
    /**
     * The login outcome is reported through the listener, not a return value.
     */
    void onLogin(Activity mContext, AwLoginListener awListener);
    void onExit();
    void onLogout(Activity mContext);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    /**
     * Lets an adapter receive results from Activities it started for result.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
}
