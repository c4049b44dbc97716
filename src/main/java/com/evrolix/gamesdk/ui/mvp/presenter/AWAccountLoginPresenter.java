/*
 * Logs a user in either with a saved token or with a username and password, each through a POST.
 * Each request's handler shows a progress dialog in onStart and hides it on success or error. On
 * success, both paths copy the returned bean into static SDK state (UID, token, phone-bound flag,
 * isFcm) and save the token in the aw_xml preferences. They then show the floating button again
 * and call the view last. Each call destroys the floating button before sending, so it is visible
 * again only after a successful login.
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
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountLoginContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import java.util.HashMap;

public class AWAccountLoginPresenter extends AWBasePresenter<AWAccountLoginContract.View> implements AWAccountLoginContract.Presenter<AWAccountLoginContract.View> {

    @Override
    public void autoLogin(final Context context, final String username, String token) {
        // The null check means destroy runs only when an instance exists. onSuccess later calls
        // getInstance().show with no such check.
        if(AwFloatButton.getInstance() != null){
            AwFloatButton.getInstance().destroy();//销毁浮标
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("token", token);
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=user&ac=tokenLogin",params,AwLoginBean.class,new AwResultHandler<AwLoginBean>(context) {
            @Override
            public void onSuccess(final AwLoginBean mAwLoginBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                //保存登录信息
                AwChannelConstant.isFcm = (mAwLoginBean.getAge() == 0);
                AwSdkConstant.UID = mAwLoginBean.getRid();
                AwSdkConstant.AUTO_TOKEN = mAwLoginBean.getToken();
                // The phone counts as bound when the returned phone is non-empty. Both null and ""
                // give false through TextUtils.isEmpty.
                AwSdkConstant.AWIsBindPhone = !TextUtils.isEmpty(mAwLoginBean.getPhone());
                // The token goes under the aw_xml/auto_token key, the same key that accountLogin
                // and AWAccountPresenter.Login also write.
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token", mAwLoginBean.getToken());
                AwFloatButton.getInstance().show(AwSdkConstant.context());
                // The view is called after every static field is set, so code it runs reads the
                // new UID and token.
                mView.get().LoginSuccess(mAwLoginBean);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context,"登录中");
            }

            @Override
            public void getError(int code, String message) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Only this token path reports failure to the view, handing back the username it
                // tried. Here accountLogin's getError just hides the dialog.
                mView.get().LoginFailure(username);
            }
        });
    }

    @Override
    public void accountLogin(final Context context, final String username, final String password) {
        if(AwFloatButton.getInstance() != null){
            AwFloatButton.getInstance().destroy();//销毁浮标
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);

        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=user&ac=login",params,AwLoginBean.class,new AwResultHandler<AwLoginBean>(context) {
            @Override
            public void onSuccess(final AwLoginBean mAwLoginBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                //保存登录信息
                AwChannelConstant.isFcm = (mAwLoginBean.getAge() == 0);
                AwSdkConstant.UID = mAwLoginBean.getRid();
                AwSdkConstant.AUTO_TOKEN = mAwLoginBean.getToken();
                AwSdkConstant.AWIsBindPhone = !TextUtils.isEmpty(mAwLoginBean.getPhone());
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token", mAwLoginBean.getToken());
                AwFloatButton.getInstance().show(AwSdkConstant.context());
                //保存信息至SD卡
                AWAccountManager.addLoginInfoToSDCard(context, username, mAwLoginBean.getToken());

                AWAccountManager.addSavingAccount(context, mAwLoginBean.getUsername(), mAwLoginBean.getToken(), mAwLoginBean.getToken());
                // Marks in preferences that the latest login used username and password, a flag
                // the token path does not write.
                AWSharedPreferencesUtils.setParams(context,"aw_xml","aw_is_account_login", true);

                mView.get().LoginSuccess(mAwLoginBean);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context,"登录中");
            }

            @Override
            public void getError(int code, String message) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }
}
