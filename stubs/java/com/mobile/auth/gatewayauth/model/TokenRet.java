// Stand-in for the carrier one-tap login SDK's answer: a plain replacement that lets the SDK's code run; not
// the SDK maker's code. It reads the JSON answers of PhoneNumberAuthHelper (code, msg, token,
// requestId).
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    private String code;
    private String token;
    private String requestId;

    public static TokenRet fromJson(String json) {
        TokenRet ret = new TokenRet();
        try {
            JSONObject o = new JSONObject(json);
            ret.code = o.optString("code", null);
            ret.token = o.optString("token", null);
            ret.requestId = o.optString("requestId", null);
        } catch (JSONException e) {
            // An unreadable answer gives an empty result.
        }
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getRequestId() {
        return requestId;
    }
}
