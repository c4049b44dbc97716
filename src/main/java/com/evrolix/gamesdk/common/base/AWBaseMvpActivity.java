/*
 * Registers each screen with AwAppManager for its lifetime. In onDestroy it detaches the presenter
 * before unregistering, so the presenter's weak view reference is cleared when the screen goes.
 */
package com.evrolix.gamesdk.common.base;

import android.app.Activity;
import android.os.Bundle;

import com.evrolix.gamesdk.common.manager.AwAppManager;

/**
 * MVP 页面基类：按名称加载布局，创建并绑定 Presenter，
 * 然后依次调用 initData、initView、initListener。
 */
public abstract class AWBaseMvpActivity<V, P extends AWBasePresenter<V>> extends Activity {

    protected P mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AwAppManager.getInstance().addActivity(this);
        setContentView(resourceId(layoutName(), "layout"));
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // The cast is unchecked, so a subclass must itself implement V for the presenter's
            // view to be usable. A null presenter is allowed and skips both attach and detach.
            mPresenter.attachView((V) this);
        }
        // The presenter is attached first, so all three init methods can already use mPresenter.
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        AwAppManager.getInstance().removeActivity(this);
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the app package.
     */
    protected int resourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    protected abstract String layoutName();

    protected abstract P createPresenter();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();
}
