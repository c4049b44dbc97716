// Stand-in for Huawei Mobile Services' sign-in service: a plain replacement that lets the SDK's code
// run; not Huawei's code. The player is the one the game-services stand-in holds
// (PlayersClient.openId(), setting stub.hms.openId). Setting stub.hms.silentSignInFails=true makes
// silent sign-in fail, so the sign-in page path runs.
package com.huawei.hms.support.account;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthService {
    /** Status code of the stand-in's failed silent sign-in. */
    public static final int SIGN_IN_REQUIRED = 1;

    public Task<AuthAccount> silentSignIn() {
        if (Boolean.parseBoolean(System.getProperty("stub.hms.silentSignInFails", "false"))) {
            return Task.failed(new ApiException(new Status(SIGN_IN_REQUIRED)));
        }
        return Task.succeeded(new AuthAccount(authorizationCode()));
    }

    /**
     * The sign-in page's intent. It has no component: it carries, under HUAWEIID_SIGNIN_RESULT, the
     * result the page returns for the player (status 0); the host hands it back as the result data.
     */
    public Intent getSignInIntent() {
        String json;
        try {
            JSONObject account = new JSONObject()
                    .put("openId", PlayersClient.openId())
                    .put("authorizationCode", authorizationCode());
            json = new JSONObject().put("statusCode", 0).put("account", account).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Intent("stub.hms.account.SIGN_IN").putExtra("HUAWEIID_SIGNIN_RESULT", json);
    }

    private static String authorizationCode() {
        return "auth-code-" + PlayersClient.openId();
    }
}
