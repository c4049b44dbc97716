// Stand-in for the carrier one-tap login SDK's result listener: a plain replacement that lets the SDK's code
// run; not the SDK maker's code.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
