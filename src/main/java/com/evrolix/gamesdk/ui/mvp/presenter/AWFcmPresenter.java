/*
 * Submits a real-name check by POST, sending cname, idcard and rid. On success it clears the
 * static isFcm flag and passes the bean's adult value to the view. The progress dialog is shown in
 * onStart and hidden on success or error. An error reaches only the dialog, never the view.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.protocol.bean.AWFcmBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AWFcmContract;

import java.util.HashMap;

public class AWFcmPresenter extends AWBasePresenter<AWFcmContract.View> implements AWFcmContract.Presenter<AWFcmContract.View> {

    @Override
    public void bindIdCard(final Context context, final String cname, final String idCard, String rid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cname", cname);
        params.put("idcard", idCard);
        params.put("rid", rid);
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=user&ac=realName",params,AWFcmBean.class,new AwResultHandler<AWFcmBean>(context) {
            @Override
            public void onSuccess (AWFcmBean bean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // isFcm is cleared on every successful reply, whatever the adult value is, before
                // the view is called.
                AwChannelConstant.isFcm =  false;
                // The view may be detached or collected by the time this async callback runs. In
                // that case the flag still changes but nothing is shown.
                if (mView != null && mView.get() != null) {
                    mView.get().bindIdCardSuccess(bean.getAdult());
                }
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context,"实名认证中...");
            }

            @Override
            public void getError(int code, String message) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }
}
