/*
 * Drives phone login: requesting an SMS code, then logging in with the phone number and that code.
 * On login success the SDK-wide state in AwChannelConstant and AwSdkConstant is updated, and the
 * token is saved to shared preferences under aw_xml. The float button, destroyed before the
 * request, is shown again. The account is then recorded through AWAccountManager, and last the
 * view is told.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AWPhoneLoginContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import java.util.HashMap;

public class AWPhoneLoginPresenter  extends AWBasePresenter<AWPhoneLoginContract.View>
        implements AWPhoneLoginContract.Presenter<AWPhoneLoginContract.View> {


    /**
     * type goes to the server unchanged; AwFindPasswordPresenter sends the same request.
     */
    @Override
    public void getPhoneCode(final Context activity, String phone, String type) {
        HashMap<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("type", type);
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=sms&ac=send", param, Object.class, new AwResultHandler<Object>(activity) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(activity,"获取验证码");
            }

            @Override
            public void onSuccess(Object o) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                mView.get().phoneCodeSuccess();
            }

            @Override
            public void getError(int status, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();

            }
        });
    }

    @Override
    public void phoneLogin(final Context activity, final String account, final String password) {
        // The float button is torn down before the request and shown again only in onSuccess.
        AwFloatButton.getInstance().destroy();
        HashMap<String, String> param = new HashMap<>();
        // The code the user typed travels in the verify field; the parameter named password holds
        // that code.
        param.put("phone", account);
        param.put("verify", password);
        AwResultHandler responseHandler = new AwResultHandler<AwLoginBean>(activity) {
            // 重写父类的方法
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(activity,"手机登录中");
            }

            @Override
            public void onSuccess(AwLoginBean awLoginBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // isFcm becomes true exactly when the reply's age is 0.
                AwChannelConstant.isFcm = awLoginBean.getAge() == 0;
                AwSdkConstant.UID = awLoginBean.getRid();
                AwSdkConstant.AUTO_TOKEN = awLoginBean.getToken();
                // TextUtils.isEmpty treats both a null and an empty phone as not bound.
                AwSdkConstant.AWIsBindPhone = !TextUtils.isEmpty(awLoginBean.getPhone());
                //存储token
                AWSharedPreferencesUtils.setParams(activity, "aw_xml",
                        "auto_token", awLoginBean.getToken());
                // The float button is shown on the SDK context rather than the calling activity.
                AwFloatButton.getInstance().show(AwSdkConstant.context());
                // The typed phone number is stored here as the login name, while addSavingAccount
                // below uses the server username and receives the verification code as its last
                // argument.
                AWAccountManager.addLoginInfoToSDCard(activity, account, awLoginBean.getToken());
                AWAccountManager.addSavingAccount(activity, awLoginBean.getUsername(), awLoginBean.getToken(), password);
                mView.get().phoneLoginSuccess(awLoginBean);
            }

            @Override
            public void getError(int status, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();

            }
        };
        // The handler is built first and then handed to sendPost, which calls its onStart and
        // reply callbacks.
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=user&ac=freeLogin", param, AwLoginBean.class, responseHandler);
    }



}
