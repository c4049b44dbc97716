/*
 * The contract each ad plugin implements to receive the events AWAdEventReporter relays; every
 * registered plugin gets each call in turn.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * 广告插件的生命周期约束
 */
public interface AdReporter {

    /** 应用的入口，里面要进行一些SDK的初始化。 */
    public void onAppCreate(Application application);

    /** 广告应该的生命周期 onCreate */
    public void onCreate(Activity activity, Bundle savedInstanceState);

    /** 广告应该的生命周期 onPause */
    public void onPause(Activity activity);

    /** 广告应该的生命周期 onResume */
    public void onResume (Activity activity);

    /** 广告应该的生命周期 onInitPlugin */
    public void onInitPlugin (Activity activity);

    /** 广告应该的生命周期 onRegister */
    public void onRegister (String registerWay, boolean isRandomAccount, boolean success, Bundle result);

    /** 应用内支付结果*/
    public void onPay(boolean isSuccess, Bundle params);

    /**
     * Receives every activity result unfiltered, so an implementation must check for its own
     * request codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * grantResults lines up index by index with permissions.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);
}
