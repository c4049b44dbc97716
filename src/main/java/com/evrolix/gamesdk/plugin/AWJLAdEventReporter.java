/*
 * Eager singleton whose five entry points each write one debug log line and return; none uses its
 * arguments except AWADLoad, which puts the ad id in its message.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwADListener;
import com.evrolix.gamesdk.utils.LogUtil;

/**
 * Hook of a separate ad plugin that this build does not contain (nothing sets isJLAdPluginInit).
 * It only logs what it receives.
 */
public class AWJLAdEventReporter {
    /**
     * Created at class load, so getInstance always returns this same object.
     */
    private static final AWJLAdEventReporter instance = new AWJLAdEventReporter();

    public static AWJLAdEventReporter getInstance() {
        return instance;
    }

    public void onAppCreate(Application application) {
        LogUtil.d("JLAd onAppCreate");
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.d("JLAd onCreate");
    }

    public void onDestory(Activity activity) {
        LogUtil.d("JLAd onDestory");
    }

    /**
     * The AwADListener is never called, so a caller waiting on it gets no load result.
     */
    public void AWADLoad(Activity activity, String adId, AwADListener listener) {
        LogUtil.d("JLAd AWADLoad " + adId);
    }

    public void onEnterGame(Activity activity, UserExtraParams params) {
        LogUtil.d("JLAd onEnterGame");
    }
}
