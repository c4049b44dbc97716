// Stand-in for the carrier one-tap login SDK's login page click listener: a plain replacement that lets the
// SDK's code run; not the SDK maker's code. The stand-in draws no page, so it never calls it.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String json);
}
