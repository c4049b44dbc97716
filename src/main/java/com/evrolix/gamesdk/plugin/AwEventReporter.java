/*
 * Fans each SDK entry point out to every IReporter registered through addReporter, calling them in
 * registration order with the caller's arguments unchanged. The shared reporter list is the only
 * state. With no reporters registered every call does nothing, so reporters must be added before
 * the lifecycle and account calls they should see. Results come back only through the callbacks
 * that the reporters themselves invoke.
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

/**
 * Dispatches the SDK's calls to the registered IReporter (AWProvider adds AWEventReporters).
 */
public class AwEventReporter {
    private static final AwEventReporter instance = new AwEventReporter();

    /**
     * Plain ArrayList that every dispatch method iterates; adding a reporter from inside a
     * callback changes it mid-iteration, and the for-each loop then throws
     * ConcurrentModificationException.
     */
    private List<IReporter> reporters = new ArrayList<>();

    public static AwEventReporter getInstance() {
        return instance;
    }

    public void addReporter(IReporter reporter) {
        // Duplicates are judged by equals, so re-adding the same instance is ignored and that
        // reporter is still called once per event.
        if (reporters.contains(reporter)) {
            return;
        }
        reporters.add(reporter);
    }

    /**
     * 应用的入口，里面要进行一些SDK的初始化
     */
    public void onAppCreate(Application application) {
        for (IReporter reporter : reporters) {
            reporter.onAppCreate(application);
        }
    }

    /**
     * SDK 初始化
     */
    public void onInitPlugin(Activity activity, AwSDKCallBack listener) {
        // Every reporter gets the same AwSDKCallBack, so with two registered reporters the
        // callback can be invoked twice for one init.
        for (IReporter reporter : reporters) {
            reporter.onInitPlugin(activity, listener);
        }
    }

    /**
     * SDK 登录
     */
    public void onLogin(Activity activity, AwLoginListener listener) {
        for (IReporter reporter : reporters) {
            reporter.onLogin(activity, listener);
        }
    }

    /**
     * SDK 支付
     */
    public void onPay(Activity activity, PayParams params) {
        for (IReporter reporter : reporters) {
            reporter.onPay(activity, params);
        }
    }

    /**
     * SDK 上报
     */
    public void onSubmitExtend(UserExtraParams params) {
        for (IReporter reporter : reporters) {
            reporter.onSubmitExtend(params);
        }
    }

    /**
     * SDK 注销
     */
    public void onLogout(Activity activity, AwSDKCallBack callBack) {
        for (IReporter reporter : reporters) {
            reporter.onLogout(activity, callBack);
        }
    }

    /**
     * SDK 退出
     */
    public void onExit(AwSDKCallBack callBack) {
        for (IReporter reporter : reporters) {
            reporter.onExit(callBack);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (IReporter reporter : reporters) {
            reporter.onCreate(activity, savedInstanceState);
        }
    }

    public void onPause(Activity activity) {
        for (IReporter reporter : reporters) {
            reporter.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        for (IReporter reporter : reporters) {
            reporter.onResume(activity);
        }
    }

    public void onDestroy() {
        for (IReporter reporter : reporters) {
            reporter.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IReporter reporter : reporters) {
            reporter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The permission and grant arrays are passed by reference to each reporter in turn, so a
     * reporter that writes into them changes what later reporters see.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        for (IReporter reporter : reporters) {
            reporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
