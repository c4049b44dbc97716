/*
 * Process-wide relay that keeps a list of iFusionReporter implementations. It passes each SDK
 * operation (init, login, pay, role data submit, logout, exit) and each activity lifecycle or
 * result callback to all of them, in the order they were added. Unlike AWAdEventReporter it
 * carries login and payment requests. Several lifecycle methods take no Activity, so reporters
 * must keep any activity they need from onCreate or onInitPlugin.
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

import java.util.ArrayList;
import java.util.List;

public class AwFusionEventReporter {
    /**
     * Built eagerly as a singleton, so getInstance never returns null.
     */
    private static final AwFusionEventReporter instance = new AwFusionEventReporter();

    /**
     * Empty until addReporter runs; while it is empty, every relay method does nothing.
     */
    private List<iFusionReporter> reporters = new ArrayList<>();

    public static AwFusionEventReporter getInstance() {
        return instance;
    }

    public void addReporter(iFusionReporter reporter) {
        // contains uses equals, so re-adding an equal reporter is ignored and that reporter is not
        // called twice per event.
        if (reporters.contains(reporter)) {
            return;
        }
        reporters.add(reporter);
    }

    /**
     * 应用的入口，里面要进行一些SDK的初始化
     */
    public void onAppCreate(Application application) {
        for (iFusionReporter reporter : reporters) {
            reporter.onAppCreate(application);
        }
    }

    /**
     * SDK 初始化
     */
    public void onInitPlugin(Activity activity, AwSDKCallBack listener) {
        // Each reporter gets the same callback object, so with two reporters registered both may
        // invoke it.
        for (iFusionReporter reporter : reporters) {
            reporter.onInitPlugin(activity, listener);
        }
    }

    /**
     * SDK 登录
     */
    public void onLogin(final Activity activity, final AwLoginListener listener) {
        // Login uses the same fan-out: all reporters receive one listener and the activity, and
        // nothing here decides which reporter answers.
        for (iFusionReporter reporter : reporters) {
            reporter.onLogin(activity, listener);
        }
    }

    /**
     * SDK 支付
     */
    public void onPay(final Activity activity, PayParams params) {
        // params is shared by reference across reporters, so a change one reporter makes to it is
        // visible to the reporters after it.
        for (iFusionReporter reporter : reporters) {
            reporter.onPay(activity, params);
        }
    }

    /**
     * SDK 上报
     */
    public void onSubmitExtend(UserExtraParams params) {
        for (iFusionReporter reporter : reporters) {
            reporter.onSubmitExtend(params);
        }
    }

    /**
     * SDK 注销
     */
    public void onLogout(Activity activity) {
        for (iFusionReporter reporter : reporters) {
            reporter.onLogout(activity);
        }
    }

    /**
     * SDK 退出
     */
    public void onExit() {
        for (iFusionReporter reporter : reporters) {
            reporter.onExit();
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (iFusionReporter reporter : reporters) {
            reporter.onCreate(activity, savedInstanceState);
        }
    }

    public void onPause() {
        for (iFusionReporter reporter : reporters) {
            reporter.onPause();
        }
    }

    public void onResume() {
        for (iFusionReporter reporter : reporters) {
            reporter.onResume();
        }
    }

    public void onDestroy() {
        for (iFusionReporter reporter : reporters) {
            reporter.onDestroy();
        }
    }

    public void onStop() {
        for (iFusionReporter reporter : reporters) {
            reporter.onStop();
        }
    }

    public void onStart() {
        for (iFusionReporter reporter : reporters) {
            reporter.onStart();
        }
    }

    public void onRestart() {
        for (iFusionReporter reporter : reporters) {
            reporter.onRestart();
        }
    }

    public void onBackPressed() {
        for (iFusionReporter reporter : reporters) {
            reporter.onBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (iFusionReporter reporter : reporters) {
            reporter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The permission arrays are passed unchanged to each reporter in turn.
        for (iFusionReporter reporter : reporters) {
            reporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Passes the new Intent on as given to every reporter; nothing here stores it.
     */
    public void onNewIntent(Intent intent) {
        for (iFusionReporter reporter : reporters) {
            reporter.onNewIntent(intent);
        }
    }

}
