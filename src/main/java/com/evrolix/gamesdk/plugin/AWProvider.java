/*
 * Uses ContentProvider start-up, which Android runs before Application.onCreate, to register
 * AWEventReporters with AwEventReporter and forward onAppCreate without the host app calling
 * anything. The provider serves no data, so every query and change method returns null or 0.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.LogUtil;

public class AWProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        try {
            Class<?> reporterClass = Class.forName("com.evrolix.gamesdk.plugin.AwEventReporter");
            // getInstance is static, so the receiver passed to invoke is ignored.
            AwEventReporter eventReporter = (AwEventReporter) reporterClass.getMethod("getInstance").invoke(reporterClass);
            reporterClass.getMethod("addReporter", IReporter.class).invoke(eventReporter, new AWEventReporters());
            AwEventReporter.getInstance().onAppCreate((Application) getContext().getApplicationContext());
            LogUtil.d("AIWAGF 初始化接口");
            // Set only after every step above succeeds; any exception is printed and leaves the
            // flag as it was.
            AwSdkConstant.isPluginInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }


}
