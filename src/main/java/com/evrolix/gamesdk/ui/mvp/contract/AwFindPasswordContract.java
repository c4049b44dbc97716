/*
 * Covers only the phone code step: getPhoneCode takes phone then type, and success reaches the
 * view with no data.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;

/**
 * 找回密码Contract
 */
public class AwFindPasswordContract {

    public interface View extends AWBaseContract.AWBaseView {
        void phoneCodeSuccess();
    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {
        void getPhoneCode(Context context, String phone, String type);
    }

}
