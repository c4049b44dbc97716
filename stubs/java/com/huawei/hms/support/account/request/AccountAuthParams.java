// Stand-in for Huawei Mobile Services' sign-in parameters: a plain replacement that lets the SDK's
// code run; not Huawei's code.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();
}
