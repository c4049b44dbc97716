// Stand-in for the carrier one-tap login SDK's log switch (the type getReporter returns; the name is the
// stand-in's own): a plain replacement that lets the SDK's code run; not the SDK maker's code.
package com.mobile.auth.gatewayauth;

public class AuthReporter {

    public void setLoggerEnable(boolean enable) {
    }
}
