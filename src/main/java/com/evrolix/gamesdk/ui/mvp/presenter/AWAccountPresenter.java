/*
 * Drives the account screens: sending an SMS code, checking it for an sms_token, resetting or
 * changing a password, binding a phone, and logging in. Every request is a POST through
 * AwHttpRequestClient. Its handler shows a progress dialog in onStart and hides it on either
 * result. Only the success paths call the view, except Login, whose error also calls loginFail.
 * Login stops the floating button and heartbeat first. After success it stores the token, UID and
 * user flags in static constants and then restarts them, so later SDK calls read the new session.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.bean.AWCodeBean;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.heartbeat.AwHeartbeatUtils;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.HashMap;

public class AWAccountPresenter extends AWBasePresenter<AWAccountContract.View> implements AWAccountContract.Presenter<AWAccountContract.View> {

    /**
     * 获取手机验证码
     *
     * @param context
     * @param type
     * @param phone
     */
    @Override
    public void getPhoneCode(final Context context, String type, String phone) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        // The response body is typed Object and ignored, so any successful reply counts as a sent
        // code.
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=sms&ac=send",params,Object.class,new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The fixed value 60 is passed to the view only after the server accepts the send;
                // an error leaves the view uncalled.
                mView.get().setPhoneCode(60);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "发送验证码...");
            }

            @Override
            public void getError(int code, String message) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * 校验手机验证码，成功后返回短信token
     *
     * @param context
     * @param vcodeType 验证码类型
     * @param phone
     * @param vcode
     */
    @Override
    public void verifyPhone(final Context context, String vcodeType, String phone, String vcode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vcode_type", vcodeType);
        // vcode_id is always the fixed string "100" here, as it is in retrievePassword and
        // modifyPassword.
        params.put("vcode_id", "100");
        params.put("phone", phone);
        params.put("vcode", vcode);
        // tgid and gid come from AwUtils.getIntFromMateData under AW_TOP_GAME_ID and AW_GAME_ID.
        // They are read through AwSdkConstant.context(), not the passed context, and sent as
        // decimal strings.
        params.put("tgid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_TOP_GAME_ID")));
        params.put("gid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_GAME_ID")));
        AwHttpRequestClient.sendPost(BaseApi.GF_CODE_VERIFY, params, AWCodeBean.class, new AwResultHandler<AWCodeBean>(context) {
            @Override
            public void onSuccess(AWCodeBean awCodeBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The view receives the response's sms_token. retrievePassword and modifyPassword
                // send a value under that same key, so a successful verifyPhone comes before them
                // in the reset flow.
                mView.get().verifyPhoneSuccess(awCodeBean.getSms_token());
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "手机验证中...");
            }

            @Override
            public void getError(int code, String message) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * 通过短信修改密码
     *
     * @param context
     * @param vcodeType   验证码类型
     * @param smsToken
     * @param phoneNumber 手机号
     * @param password    新密码
     */
    @Override
    public void retrievePassword(final Context context, String vcodeType, final String smsToken, final String phoneNumber, final String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vcode_type", vcodeType);
        params.put("vcode_id", "100");
        params.put("phone", phoneNumber);
        params.put("user_password", password);
        params.put("sms_token", smsToken);
        params.put("tgid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_TOP_GAME_ID")));
        params.put("gid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_GAME_ID")));

        AwHttpRequestClient.sendPost(BaseApi.GF_PHONE_REPASSWORD, params, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The view gets back the phone and new password this method was called with, not
                // data from the response.
                mView.get().rePwdSuccess(phoneNumber, password);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "修改密码中...");
            }

            @Override
            public void getError(int code, String message) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }


    /**
     * 绑定手机接口
     *
     * @param context
     * @param vcodeType
     * @param phoneNumber
     * @param token
     * @param uid
     * @param verifyCode 验证码
     */
    @Override
    public void bindPhone(final Context context, String vcodeType, final String phoneNumber, final String token, String uid, String verifyCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("verify", verifyCode);
        // rid is the static UID written by the last successful login, not the uid argument. So the
        // bind applies to whoever logged in most recently.
        params.put("rid", AwSdkConstant.UID);
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=user&ac=bind", params, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The global flag is set before the view call, so the view already sees the phone
                // as bound.
                AwSdkConstant.AWIsBindPhone = true; // 更新全局，是否绑定手机字段
                mView.get().bindPhoneSuccess();
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "绑定手机中...");
            }

            @Override
            public void getError(int code, String message) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * 修改密码
     *
     * @param context
     * @param vcodeType
     * @param phone
     * @param smsToken
     * @param token
     * @param uid
     * @param user_password
     */
    @Override
    public void modifyPassword(final Context context, String vcodeType, final String phone, String smsToken, String token, String uid, final String user_password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vcode_type", vcodeType);
        params.put("vcode_id", "100");
        params.put("phone", phone);
        params.put("user_password", user_password);
        params.put("sms_token", smsToken);
        // Unlike retrievePassword, this request also carries the session token and uid beside
        // sms_token, tying the change to a logged-in account.
        params.put("token", token);
        params.put("uid", uid);
        params.put("tgid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_TOP_GAME_ID")));
        params.put("gid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_GAME_ID")));
        AwHttpRequestClient.sendPost(BaseApi.GF_PHONE_MODIFY_PWD, params, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // As with retrievePassword, the view gets the caller's phone and password, and
                // nothing from the response.
                mView.get().modifyPwdSuccess(phone, user_password);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "修改密码中...");
            }

            @Override
            public void getError(int code, String message) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * 登录
     *
     * @param context
     * @param loginType
     * @param userParam
     * @param pass
     */
    @Override
    public void Login(final Context context, final String loginType, final String userParam, final String pass) {
        // The floating button and heartbeat are torn down before the request. They stay off if the
        // login fails, because only onSuccess starts them again.
        AwFloatButton.getInstance().destroy();//销毁浮标
        AwHeartbeatUtils.getInstance().stopHeartbeat(AwSdkConstant.context()); //停止心跳获取
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", loginType);
        params.put("user_account", userParam);
        // The credential's key depends on loginType: "account" uses user_password, "mobile" uses
        // phone_code and "shanyan" uses shanyan. Any other type sends no credential field at all.
        if (TextUtils.equals(loginType, "account")) {
            params.put("user_password", pass);
        } else if (TextUtils.equals(loginType, "mobile")) {
            params.put("phone_code", pass);
        } else if (TextUtils.equals(loginType, "shanyan")) {
            params.put("shanyan", pass);
        }
        params.put("tgid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_TOP_GAME_ID")));
        params.put("gid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_GAME_ID")));

        AwHttpRequestClient.sendPost(BaseApi.GF_LOGIN, params, LoginBean.class, new AwResultHandler<LoginBean>(context) {
            @Override
            public void onSuccess(LoginBean mLoginBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                //保存登录信息
                AwSdkConstant.AUTO_TOKEN = mLoginBean.getToken_info().getAuto_token();
                AwSdkConstant.UID = String.valueOf(mLoginBean.getToken_info().getUid());
                // Here isFcm is true only when user_info's fcm equals the string "0"; null or "1"
                // give false.
                AwChannelConstant.isFcm = (TextUtils.equals(mLoginBean.getUser_info().getFcm(), "0"));
                // This path writes AwChannelConstant.isBindPhone, show_phone and phoneNumber,
                // while the token login paths write AwSdkConstant.AWIsBindPhone.
                AwChannelConstant.isBindPhone = !TextUtils.isEmpty(mLoginBean.getUser_info().getPhone());
                AwChannelConstant.show_phone = mLoginBean.getUser_info().getShow_phone();
                AwChannelConstant.phoneNumber = mLoginBean.getUser_info().getPhone();
                //保存信息至SD卡
                if (TextUtils.equals(loginType, "account")) {
                    AWAccountManager.addLoginInfoToSDCard(context, userParam, mLoginBean.getToken_info().getAuto_token());
                } else {
                    if (!TextUtils.isEmpty(mLoginBean.getUser_info().getPwd())) {
                        AWAccountManager.addLoginInfoToSDCard(context, mLoginBean.getUser_info().getPhone(), mLoginBean.getUser_info().getPwd());
                    } else {
                        AWAccountManager.addLoginInfoToSDCard(context, mLoginBean.getUser_info().getPhone(), mLoginBean.getToken_info().getAuto_token());
                    }
                }
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token", mLoginBean.getToken_info().getAuto_token());
                AwFloatButton.getInstance().show(AwSdkConstant.context());

                // The view is told first, then the heartbeat starts. The cached-order query runs
                // last, after the new UID and token are already in place.
                mView.get().LoginSuccess(mLoginBean);
                AwHeartbeatUtils.getInstance().startHeartbeat(AwSdkConstant.context()); //开始心跳
                AwPayManager.getInstance().queryCacheOrder();  //判断有没有缓存的订单
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "登录中...");
            }

            @Override
            public void getError(int code, String message) {
                // loginFail runs before the dialog is hidden. This is the one error path in this
                // class that calls the view.
                mView.get().loginFail();
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * This is a leaner account login than AWAccountLoginPresenter's. It skips the phone-bound
     * flag, the saved-account list and the account-login preference. It reports through
     * v2LoginSuccess.
     */
    @Override
    public void accountLogin(final Context context, final String username, final String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);

        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=user&ac=login", params, AwLoginBean.class, new AwResultHandler<AwLoginBean>(context) {
            @Override
            public void onSuccess(final AwLoginBean mAwLoginBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                //保存登录信息
                AwChannelConstant.isFcm = (mAwLoginBean.getAge() == 0);
                AwSdkConstant.UID = mAwLoginBean.getRid();
                AwSdkConstant.AUTO_TOKEN = mAwLoginBean.getToken();
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token", mAwLoginBean.getToken());
                AwFloatButton.getInstance().show(AwSdkConstant.context());
                //保存信息至SD卡
                AWAccountManager.addLoginInfoToSDCard(context, username, mAwLoginBean.getToken());

                mView.get().v2LoginSuccess(mAwLoginBean);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "登录中");
            }

            @Override
            public void getError(int code, String message) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }
}
