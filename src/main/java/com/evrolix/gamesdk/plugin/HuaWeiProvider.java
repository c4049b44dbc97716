package com.evrolix.gamesdk.plugin;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.LogUtil;

/**
 * 华为渠道: created by Android at process start like AWProvider. Registers HuaWeiEventReporters
 * with AwFusionEventReporter, hands it the application and turns the fusion path on. It holds no
 * data.
 */
public class HuaWeiProvider extends ContentProvider {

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

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
