// Stand-in for Huawei Mobile Services' sign-in entry point: a plain replacement that lets the SDK's
// code run; not Huawei's code.
package com.huawei.hms.support.account;

import android.app.Activity;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AccountAuthManager {

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }
}
