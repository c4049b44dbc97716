package com.evrolix.gamesdk.plugin;

import android.app.Application;

import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.LogUtil;

/**
 * The Huawei channel: created by Android at process start like AWProvider, whose empty data methods
 * it keeps. Registers HuaWeiEventReporters with AwFusionEventReporter, hands it the application and
 * turns the fusion path on.
 */
public class HuaWeiProvider extends AWProvider {

    @Override
    public boolean onCreate() {
        try {
            AwFusionEventReporter.getInstance().addReporter(new HuaWeiEventReporters());
            AwFusionEventReporter.getInstance().onAppCreate((Application) getContext().getApplicationContext());
            LogUtil.d("华为渠道 初始化接口");
            AwSdkConstant.isFusionPluginInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
