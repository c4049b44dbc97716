// Stand-in for Huawei Mobile Services' signed-in account: a plain replacement that lets the SDK's
// code run; not Huawei's code.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String authorizationCode;

    public AuthAccount(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
