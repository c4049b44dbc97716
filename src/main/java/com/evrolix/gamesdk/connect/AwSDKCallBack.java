package com.evrolix.gamesdk.connect;

import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;

/**
 * 游戏接收 SDK 结果的回调.
 * init 1 成功 / 2 失败; login 3 成功 / 4 失败; pay 5 成功 / 6 失败;
 * exit 7 确认 / 8 取消; logout 9 完成 / 10 取消.
 */
public interface AwSDKCallBack {
    void onInitResult(int code);

    void onLoginResult(LoginBean loginBean, int code);

    void onLogoutResult(int code);

    void onExitResult(int code);

    void onPayResult(int code);
}
