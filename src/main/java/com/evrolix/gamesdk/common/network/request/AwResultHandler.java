/*
 * Base class for request callbacks. Subclasses implement onStart, onSuccess and getError, while
 * onFailure is shared and is what AwHttpRequestClient calls on every error.
 */
package com.evrolix.gamesdk.common.network.request;

import android.content.Context;

import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 请求回调。onStart 在发起请求的线程上调用，其余结果都在主线程回调。
 */
public abstract class AwResultHandler<T> {

    protected Context mContext;

    public AwResultHandler(Context context) {
        this.mContext = context;
    }

    public abstract void onStart();

    public abstract void onSuccess(T data);

    public abstract void getError(int code, String msg);

    /**
     * 请求失败：先提示失败信息，再交给 getError。
     */
    public void onFailure(int code, String msg) {
        // The toast is shown first, so it appears even if getError throws.
        AwUtils.showToast(mContext, msg);
        getError(code, msg);
    }
}
