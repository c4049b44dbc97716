/*
 * Keeps the view in a WeakReference so it doesn't keep the screen alive. detachView clears it,
 * leaving mView set but empty.
 */
package com.evrolix.gamesdk.common.base;

import java.lang.ref.WeakReference;

/**
 * Presenter 基类，弱引用持有 View
 */
public class AWBasePresenter<V> implements AWBaseContract.AWBasePresenter<V> {

    protected WeakReference<V> mView;

    @Override
    public void attachView(V view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
        }
    }
}
