/*
 * Token login contract: the presenter sends one token, and the view receives either an AwLoginBean
 * or a failure call without details.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

/**
 * 一键登录Contract
 */
public class AwAuthLoginContract {

    public interface View extends AWBaseContract.AWBaseView {
        void authLoginSuccess(AwLoginBean bean);

        void authLoginFail();
    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {
        void authLogin(Context context, String token);
    }

}
