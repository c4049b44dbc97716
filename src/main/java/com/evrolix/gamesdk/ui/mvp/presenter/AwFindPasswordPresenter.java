/*
 * Requests an SMS verification code for the find-password screen and tells the view when the
 * server accepts the request.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AwFindPasswordContract;

import java.util.HashMap;

public class AwFindPasswordPresenter extends AWBasePresenter<AwFindPasswordContract.View>
        implements AwFindPasswordContract.Presenter<AwFindPasswordContract.View> {


    /**
     * Posts phone and type to the SMS endpoint and shows a dialog while waiting. On success it
     * calls phoneCodeSuccess; on failure only the dialog is hidden and the view is not called.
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
}
