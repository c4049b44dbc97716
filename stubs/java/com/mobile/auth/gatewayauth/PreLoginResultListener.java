// Stand-in for the carrier one-tap login SDK's pre-fetch listener: a plain replacement that lets the SDK's code
// run; not the SDK maker's code.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String error);
}
