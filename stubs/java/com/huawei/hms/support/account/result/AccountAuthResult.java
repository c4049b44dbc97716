// Stand-in for Huawei Mobile Services' sign-in page result: a plain replacement that lets the SDK's
// code run; not Huawei's code. It reads the JSON that AccountAuthService.getSignInIntent puts under
// HUAWEIID_SIGNIN_RESULT: {"statusCode":0,"account":{"openId":"...","authorizationCode":"..."}}.
package com.huawei.hms.support.account.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthResult {
    private Status status;
    private AuthAccount account;

    public AccountAuthResult fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        status = new Status(o.getInt("statusCode"));
        JSONObject a = o.optJSONObject("account");
        account = a == null ? null : new AuthAccount(a.optString("authorizationCode"));
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public AuthAccount getAccount() {
        return account;
    }
}
