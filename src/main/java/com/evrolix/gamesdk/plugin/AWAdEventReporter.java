/*
 * Keeps one process-wide list of AdReporter plugins and relays each app, activity, account and
 * payment event to every registered plugin in the order they were added. The list is the only
 * state, so with nothing registered every relay method does nothing. Reporters should be
 * registered before events start flowing, because nothing replays earlier events to a late
 * registrant.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告插件的生命周期管理类
 */
public class AWAdEventReporter {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final AWAdEventReporter instance = new AWAdEventReporter();

    private List<AdReporter> reporters = new ArrayList<AdReporter>();

    public static AWAdEventReporter getInstance() {
        return instance;
    }

    public void addReporter(AdReporter reporter) {
        // contains compares with equals, so adding the same reporter twice leaves one entry, and
        // that reporter receives each event once.
        if (reporters.contains(reporter)) {
            return;
        }
        reporters.add(reporter);
    }

    /**
     * 应用的入口，里面要进行一些SDK的初始化
     */
    public void onAppCreate(Application application) {
        // The for-each loop over the ArrayList fails fast if the list changes during dispatch, so
        // a reporter must not call addReporter from inside a callback.
        for (AdReporter reporter : reporters) {
            reporter.onAppCreate(application);
        }
    }

    /**
     *  广告应该的生命周期 onCreate
     */
    public void onCreate (Activity activity, Bundle savedInstanceState) {
        for (AdReporter reporter : reporters) {
            reporter.onCreate(activity, savedInstanceState);
        }
    }

    /**
     *  广告应该的生命周期 onPause
     */
    public void onPause (Activity activity) {
        for (AdReporter reporter : reporters) {
            reporter.onPause(activity);
        }
    }

    /**
     *  广告应该的生命周期 onResume
     */
    public void onResume (Activity activity) {
        for (AdReporter reporter : reporters) {
            reporter.onResume(activity);
        }
    }

    /**
     *  广告应该的生命周期 onInitPlugin
     */
    public void onInitPlugin (Activity activity) {
        for (AdReporter reporter : reporters) {
            reporter.onInitPlugin(activity);
        }
    }

    /**
     *  广告应该的生命周期 onRegister
     */
    public void onRegister (String registerWay, boolean isRandomAccount, boolean success, Bundle result) {
        for (AdReporter reporter : reporters) {
            reporter.onRegister(registerWay, isRandomAccount, success, result);
        }
    }

    /** 应用内支付结果*/
    public void onPay(boolean isSuccess, Bundle params) {
        for (AdReporter reporter : reporters) {
            reporter.onPay(isSuccess, params);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AdReporter reporter : reporters) {
            reporter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 动态权限处理*/
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The same permissions and grantResults arrays are passed by reference to every reporter.
        for (AdReporter reporter : reporters) {
            reporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
