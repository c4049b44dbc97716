/*
 * Account login contract: the presenter offers token-based autoLogin and password-based
 * accountLogin, and the view gets either an AwLoginBean on success or the username on failure.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

/**
 * 账号登录Contract
 */
public class AWAccountLoginContract {

    public interface View extends AWBaseContract.AWBaseView {
        void LoginSuccess(AwLoginBean loginBean);

        void LoginFailure(String username);
    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {
        void autoLogin(Context context, String username, String token);

        void accountLogin(Context context, String username, String password);
    }

}
