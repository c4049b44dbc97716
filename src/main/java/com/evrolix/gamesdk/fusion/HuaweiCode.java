/*
 * Request codes for the Huawei account sign-in and in-app purchase screens, used to tell their
 * results apart.
 */
package com.evrolix.gamesdk.fusion;

public class HuaweiCode {

    //购买的请求码
    public static final int PAY_IAP = 9999;
    //调用华为账号登录的行为
    public static final int SIGN_IN_INTENT = 8888;
    //未登录华为账号的请求码
    public static final int NOT_LOGIN = 6666;
}
