/*
 * Base class for screens without a presenter. While alive, a screen is registered with
 * AwAppManager, so finishActivity can close it by class.
 */
package com.evrolix.gamesdk.common.base;

import android.app.Activity;
import android.os.Bundle;

import com.evrolix.gamesdk.common.manager.AwAppManager;

/**
 * 无 Presenter 的页面基类：按名称加载布局，然后调用 initEventAndData。
 */
public abstract class AwSimpleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AwAppManager.getInstance().addActivity(this);
        // The name from getLayout is looked up in the app package; getIdentifier returns 0 when no
        // layout has that name.
        setContentView(resourceId(getLayout(), "layout"));
        initEventAndData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AwAppManager.getInstance().removeActivity(this);
    }

    protected int resourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    protected abstract String getLayout();

    protected abstract void initEventAndData();
}
