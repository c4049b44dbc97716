/*
 * The view has a phoneCodeSuccess with no data and a phoneLoginSuccess carrying AwLoginBean; the
 * presenter's getPhoneCode takes phone before type, the reverse of AWAccountContract.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

/**
 * 手机验证码登录Contract
 */
public class AWPhoneLoginContract {

    public interface View extends AWBaseContract.AWBaseView {
        void phoneCodeSuccess();

        void phoneLoginSuccess(AwLoginBean awLoginBean);
    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {
        void getPhoneCode(Context context, String phone, String type);

        void phoneLogin(Context context, String account, String password);
    }

}
