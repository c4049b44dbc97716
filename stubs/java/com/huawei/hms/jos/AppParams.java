// Stand-in for Huawei Mobile Services' app init parameters: a plain replacement that lets the SDK's
// code run; not Huawei's code.
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {

    public AppParams(AccountAuthParams authParams, AntiAddictionCallback antiAddictionCallback) {
    }
}
