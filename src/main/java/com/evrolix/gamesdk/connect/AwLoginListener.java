/*
 * Login outcome: success carries the LoginBean, and failure carries nothing.
 */
package com.evrolix.gamesdk.connect;

import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;

/**
 * 登录结果
 */
public interface AwLoginListener {
    void loginSuccess(LoginBean loginBean);

    void loginFail();
}
