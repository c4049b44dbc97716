// Stand-in for the carrier one-tap login SDK's entry point: a plain replacement that lets the SDK's
// code run; not the SDK maker's code. It draws no login page and asks no carrier. Answers arrive on
// the main looper after the call returns, as JSON strings that TokenRet.fromJson reads:
// - checkEnvAvailable: code 600024 when an SDK key was set, else a failure with code 600099;
// - accelerateLoginPage: succeeds;
// - getLoginToken: inflates the registered layout and hands it to its delegate, reports 600001 (page
//   shown), then 600000 with the token onetap-token-<number> and a request id, where the number is
//   the setting stub.onetap.phone (default 13800000000).
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private static int requestCount;
    private final AuthReporter reporter = new AuthReporter();
    private TokenResultListener listener;
    private String sdkKey;
    private AuthRegisterXmlConfig xmlConfig;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public AuthReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String key) {
        sdkKey = key;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void checkEnvAvailable(int type) {
        final TokenResultListener l = listener;
        final boolean ready = !TextUtils.isEmpty(sdkKey);
        post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    l.onTokenSuccess(answer("600024", "environment ready", null, null));
                } else {
                    l.onTokenFailed(answer("600099", "no SDK key set", null, null));
                }
            }
        });
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener l) {
        post(new Runnable() {
            @Override
            public void run() {
                l.onTokenSuccess("stub");
            }
        });
    }

    public void getLoginToken(final Context context, int timeout) {
        post(new Runnable() {
            @Override
            public void run() {
                if (xmlConfig != null) {
                    View view = LayoutInflater.from(context).inflate(xmlConfig.layoutId, null);
                    xmlConfig.delegate.onViewCreated(view);
                }
                if (listener != null) {
                    listener.onTokenSuccess(answer("600001", "page shown", null, null));
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    String phone = System.getProperty("stub.onetap.phone", "13800000000");
                    listener.onTokenSuccess(answer("600000", "token", "onetap-token-" + phone, "req-" + (++requestCount)));
                }
            }
        });
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void closeAuthPageReturnBack(boolean returnBack) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener l) {
    }

    public void quitLoginPage() {
    }

    private static String answer(String code, String msg, String token, String requestId) {
        try {
            return new JSONObject().put("code", code).put("msg", msg)
                    .put("token", token).put("requestId", requestId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
