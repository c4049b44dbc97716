/*
 * Exchanges a token for a login session, then repeats the phone login's follow-up steps. User id,
 * token and age flag go into SDK state, and the token is saved under aw_xml. The float button is
 * shown, the account is recorded through AWAccountManager, and the view receives authLoginSuccess.
 * A failed request calls authLoginFail before the dialog is hidden.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AwAuthLoginContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import java.util.HashMap;

public class AwAuthLoginPresenter extends AWBasePresenter<AwAuthLoginContract.View>
        implements AwAuthLoginContract.Presenter<AwAuthLoginContract.View> {


    @Override
    public void authLogin(final Context activity, String token) {
        HashMap<String, String> param = new HashMap<>();
        // The token argument is the only form field sent.
        param.put("token", token);
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=user&ac=flashLogin", param, AwLoginBean.class, new AwResultHandler<AwLoginBean>(activity) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(activity,"登录中。。。");
            }

            @Override
            public void onSuccess(AwLoginBean loginBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // isFcm is true when age is 0; unlike phone login, the bound-phone flag is left as
                // it was.
                AwChannelConstant.isFcm = loginBean.getAge() == 0;
                AwSdkConstant.UID = loginBean.getRid();
                AwSdkConstant.AUTO_TOKEN = loginBean.getToken();
                //存储token
                AWSharedPreferencesUtils.setParams(activity, "aw_xml",
                        "auto_token", loginBean.getToken());
                AwFloatButton.getInstance().show(AwSdkConstant.context());
                // Both account calls use the server username here, since no typed account name
                // exists for this login.
                AWAccountManager.addLoginInfoToSDCard(activity, loginBean.getUsername(), loginBean.getToken());
                // With no password available, the token is passed in both the token position and
                // the password position.
                AWAccountManager.addSavingAccount(activity, loginBean.getUsername(), loginBean.getToken(), loginBean.getToken());
                mView.get().authLoginSuccess(loginBean);
            }

            @Override
            public void getError(int status, String msg) {
                mView.get().authLoginFail();
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

}
