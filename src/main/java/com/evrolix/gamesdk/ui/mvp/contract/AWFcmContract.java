/*
 * Single-call contract: the presenter submits a name, an id card number and rid, and the view gets
 * an int isAdult on success.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;

/**
 * 防沉迷实名认证Contract
 */
public class AWFcmContract {

    public interface View extends AWBaseContract.AWBaseView {
        void bindIdCardSuccess(int isAdult);
    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {
        void bindIdCard(Context context, String cname, String idCard, String rid);
    }

}
