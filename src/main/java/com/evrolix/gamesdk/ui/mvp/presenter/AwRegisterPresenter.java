/*
 * Handles account creation: it can make up a random account name and password locally, register an
 * account with the server, or post a bare registration report. On registration success the token,
 * user id and age flag go into SDK state, and the token is saved under aw_xml. The float button is
 * shown again and the account is recorded, and only then does the view receive regSuccess.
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
import com.evrolix.gamesdk.ui.mvp.contract.AwRegisterContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

public class AwRegisterPresenter extends AWBasePresenter<AwRegisterContract.View>
        implements AwRegisterContract.Presenter<AwRegisterContract.View> {


    /**
     * Both values are generated locally with no network call; activity and openKey are not read.
     */
    @Override
    public void quickGetAccount(Context activity, String openKey) {
        //本地生成随机账号和密码
        String usr = getRandomAccount();
        String pwd = getRandomAccount();
        mView.get().quickAccount(usr,pwd);
    }

    /**
     * 返回一个小写的随机字符串
     */
    private String getRandomAccount () {
        // The alphabet has 33 characters: 24 lowercase letters without i and l, plus the digits
        // without 1.
        String letters = "abcdefghjkmnopqrstuvwxyz023456789";
        int letterLength = letters.length();
        int passwordLength = 6;

        // SecureRandom picks each of the six characters independently from the 33, so repeats are
        // possible.
        Random random = new SecureRandom();
        StringBuilder newPwd = new StringBuilder(passwordLength);
        char[] lettersChar = letters.toCharArray();

        for(int i = 0; i < passwordLength; ++i) {
            int charAt = random.nextInt(letterLength);
            newPwd.append(lettersChar[charAt]);
        }

        // The result is always eight characters, cp followed by the six picks, for example
        // cpk3m9za.
        return "cp" + newPwd.toString();
    }


    @Override
    public void toRegister(final Context activity, final String account, final String password) {

        // The float button is destroyed before registering and shown again only in onSuccess.
        AwFloatButton.getInstance().destroy();
        HashMap<String, String> param = new HashMap<>();
        param.put("username", account);
        param.put("password", password);

        AwResultHandler baseResponseHandler = new AwResultHandler<AwLoginBean>(activity) {
            // 重写父类的方法
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(activity,"注册...");
            }

            @Override
            public void onSuccess(AwLoginBean awLoginBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Token, user id and the age-based isFcm flag are set before the float button is
                // shown and the account is recorded.
                AwSdkConstant.AUTO_TOKEN = awLoginBean.getToken();
                AwSdkConstant.UID = awLoginBean.getRid();
                AwChannelConstant.isFcm = awLoginBean.getAge() == 0;
                AwFloatButton.getInstance().show(AwSdkConstant.context());
                AWSharedPreferencesUtils.setParams(activity,
                        "aw_xml",
                        "auto_token", awLoginBean.getToken());
                // The typed account name is written as the login name, while addSavingAccount
                // below takes the server username with the token in both the token and password
                // positions.
                AWAccountManager.addLoginInfoToSDCard(activity, account, awLoginBean.getToken());
                AWAccountManager.addSavingAccount(activity, awLoginBean.getUsername(), awLoginBean.getToken(), awLoginBean.getToken());
                // The view receives the typed account and password alongside the bean, for example
                // to show the generated pair to the user.
                mView.get().regSuccess(awLoginBean,account,password);
            }

            @Override
            public void getError(int status, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();

            }
        };
        // Registration posts only username and password; the reply is parsed into the same
        // AwLoginBean that login uses.
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=user&ac=register", param, AwLoginBean.class, baseResponseHandler);
    }

    /**
     * Posts an empty body to the registration report endpoint; every callback is empty, so nothing
     * is shown and the reply is discarded.
     */
    @Override
    public void registerReport(Context activity) {
        //上报
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=user&ac=registerReport", "",
                Object.class, new AwResultHandler<Object>(activity) {
                    @Override
                    public void onSuccess(Object awRegisterReportBean) {
                    }

                    @Override
                    public void getError(int status, String msg) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
    }
}
