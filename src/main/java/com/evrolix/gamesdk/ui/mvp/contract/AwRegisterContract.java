/*
 * Registration contract: the presenter can fetch a quick account by openKey, register an account
 * and password, and send a registration report; the view receives the credentials, plus an
 * AwLoginBean on registration.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

/**
 * 注册Contract
 */
public class AwRegisterContract {

    public interface View extends AWBaseContract.AWBaseView {
        void quickAccount(String account, String password);

        void regSuccess(AwLoginBean awLoginBean, String account, String password);
    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {
        void quickGetAccount(Context context, String openKey);

        void toRegister(Context context, String account, String password);

        void registerReport(Context context);
    }

}
