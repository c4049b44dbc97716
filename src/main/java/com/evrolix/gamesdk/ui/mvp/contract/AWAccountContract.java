/*
 * Pairs the View callbacks that an account screen implements with the Presenter requests for phone
 * codes, phone verification, password reset and change, phone binding and login; both extend the
 * base contract types.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

/**
 * 账号业务Contract（验证码、绑定手机、修改/找回密码、登录）
 */
public class AWAccountContract {

    public interface View extends AWBaseContract.AWBaseView {
        void setPhoneCode(int seconds);

        void verifyPhoneSuccess(String smsToken);

        void rePwdSuccess(String account, String password);

        void modifyPwdSuccess(String account, String password);

        void bindPhoneSuccess();

        /**
         * The View has two login success callbacks with different bean types, LoginSuccess with
         * LoginBean and v2LoginSuccess with AwLoginBean, and one loginFail with no details.
         */
        void LoginSuccess(LoginBean loginBean);

        void v2LoginSuccess(AwLoginBean loginBean);

        void loginFail();
    }

    /**
     * The type parameter T is passed straight to AWBasePresenter.
     */
    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {
        void getPhoneCode(Context context, String type, String phone);

        void verifyPhone(Context context, String vcodeType, String phone, String vcode);

        void retrievePassword(Context context, String vcodeType, String smsToken, String phoneNumber, String password);

        void bindPhone(Context context, String vcodeType, String phoneNumber, String token, String uid, String verifyCode);

        void modifyPassword(Context context, String vcodeType, String phone, String smsToken, String token, String uid, String userPassword);

        void Login(Context context, String loginType, String userParam, String pass);

        void accountLogin(Context context, String username, String password);
    }

}
