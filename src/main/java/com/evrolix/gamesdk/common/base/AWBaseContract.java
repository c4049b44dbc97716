/*
 * An empty view marker plus the attach/detach presenter contract that the MVP base classes use.
 */
package com.evrolix.gamesdk.common.base;

/**
 * MVP 基础 Contract
 */
public class AWBaseContract {

    public interface AWBaseView {
    }

    public interface AWBasePresenter<T> {
        void attachView(T view);

        void detachView();
    }

}
