/*
 * Callback set that AwEventReporter forwards to, with one method per dispatcher entry point, each
 * receiving the dispatcher's arguments unchanged.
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
 * AW 账号通道的对接接口 (AWEventReporters), dispatched through AwEventReporter.
 */
public interface IReporter {
    void onAppCreate(Application application);
    void onCreate(Activity activity, Bundle bundle);
    void onPause(Activity activity);
    void onResume(Activity activity);
    /**
     * The listener is shared with every other registered reporter, so an implementation is not
     * necessarily the only one to answer it.
     */
    void onInitPlugin(Activity activity, AwSDKCallBack listener);
    void onLogin(Activity activity, AwLoginListener listener);
    void onPay(Activity activity, PayParams params);
    void onSubmitExtend(UserExtraParams params);
    void onLogout(Activity activity, AwSDKCallBack callBack);
    /**
     * Receives every forwarded result whatever its requestCode; the dispatcher does no filtering.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onExit(AwSDKCallBack callBack);
    void onDestroy();
}
