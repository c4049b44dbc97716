/*
 * Sends the SDK's account, update, product and order requests through AwHttpRequestClient. Each
 * request has an AwResultHandler whose onSuccess, onStart and getError callbacks turn the reply
 * into state changes and listener calls. Results land in static fields of BaseApi,
 * AwChannelConstant and AwSdkConstant and in the aw_xml preferences. logout posts to
 * BaseApi.GF_LOGOUT, which initPlugin sets from the init reply, so its target is the server's URL
 * only after initPlugin has succeeded.
 */
package com.evrolix.gamesdk.common.model.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.protocol.bean.AWCheckOrderBean;
import com.evrolix.gamesdk.common.model.protocol.bean.InitBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwProductInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwUpdateBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.listener.AwUpdateListener;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.activity.AWPayActivity;
import com.evrolix.gamesdk.ui.activity.AwUserCenterActivity;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Requests of the AW account path: init, update check, product query, order check, logout and the
 * user center's requests.
 */
public class AWGfApi {

    private static AWGfApi instance;

    /**
     * A lazily created shared instance; it holds no state of its own.
     */
    public static AWGfApi getInstance() {
        if (instance == null) {
            instance = new AWGfApi();
        }
        return instance;
    }

    /**
     * Init: the reply carries the GF_* URLs and the channel settings.
     */
    public void initPlugin(Activity activity, final AwSDKCallBack listener) {
        // onStart is empty, so no progress dialog is shown during init.
        AwHttpRequestClient.sendPost(BaseApi.GF_INIT, "", InitBean.class, new AwResultHandler<InitBean>(activity) {
            @Override
            public void onSuccess(InitBean data) {
                // Each URL and setting below takes whatever the reply's getter returns, empty or
                // not, and replaces the earlier value. Only serviceTime is guarded.
                BaseApi.GF_LOGIN = data.getLogin_url();
                BaseApi.GF_SEND_CODE = data.getSend_code_url();
                BaseApi.GF_TO_PAY = data.getTo_pay_url();
                BaseApi.GF_CHECK_ORDER = data.getCheck_order_url();
                BaseApi.GF_REAL_IDCARD = data.getReal_idcard_url();
                BaseApi.GF_CREATE_ORDER = data.getCreate_order_url();
                BaseApi.GF_USER_INFO_UP = data.getUser_info_up_url();
                BaseApi.GF_LOGOUT = data.getLogout_url();
                BaseApi.GF_QUICK_REG = data.getQuick_reg_url();
                BaseApi.GF_REG_GET_ACCOUNT = data.getReg_get_account_url();
                BaseApi.GF_REPASSWORD = data.getRepassword_url();
                BaseApi.GF_BIND_PHONE = data.getBind_phone_url();
                BaseApi.GF_CODE_VERIFY = data.getCode_verify_url();
                BaseApi.GF_PHONE_REPASSWORD = data.getPhone_repassword_url();
                BaseApi.GF_PHONE_MODIFY_PWD = data.getPhone_modify_pwd_url();
                BaseApi.GF_HEARTBEAT_UP = data.getHeartbeat_up_url();
                AwChannelConstant.shanyanSecret = data.getShanyan_secret();
                AwChannelConstant.isAgreeProtocol = data.isAgree_protocol();
                AwChannelConstant.archival = data.getArchival();
                AwChannelConstant.QQService = data.getQq_service();
                AwChannelConstant.gzhService = data.getGzh_service();
                AwChannelConstant.telService = data.getTel_service();
                // serviceTime keeps its default when the reply has none
                if (!TextUtils.isEmpty(data.getService_time())) {
                    AwChannelConstant.serviceTime = data.getService_time();
                }
                AwChannelConstant.AwtoWechatKf = data.getWechat_kf();
                AwChannelConstant.AwToWechatText = data.getWechat_text();
                AwChannelConstant.AwToWechatUrl = data.getWechat_url();
                AwChannelConstant.AwToFloatWindow = data.getFloat_window();
                AwSdkConstant.needFcm = data.getNeed_fcm();
                // Runs only after every field above is written, so the listener can use them at
                // once. It receives 1 here and 2 from getError.
                listener.onInitResult(1);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void getError(int code, String error_msg) {
                listener.onInitResult(2);
            }
        });
    }

    /**
     * 版本更新检查
     */
    public void checkUpdate(Activity activity, final AwUpdateListener listener) {
        AwHttpRequestClient.sendPost(BaseApi.AW_CHECK_UPDATE, "", AwUpdateBean.class, new AwResultHandler<AwUpdateBean>(activity) {
            @Override
            public void onSuccess(AwUpdateBean data) {
                // An isforceupdate value of 1 or 2 hands the update info to the listener. Any
                // other value, such as 0, ends in skipUpdate, and so does any request error.
                if (data.getIsforceupdate() == 1 || data.getIsforceupdate() == 2) {
                    listener.handleUpdate(data);
                } else {
                    listener.skipUpdate();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void getError(int code, String error_msg) {
                listener.skipUpdate();
            }
        });
    }

    /**
     * 渠道激活上报—登陆时
     */
    public void loginActivate(final Activity activity) {
        AwHttpRequestClient.sendPost(BaseApi.AW_LOGIN_ACTIVATE, "", Object.class, new AwResultHandler<Object>(activity) {
            @Override
            public void onSuccess(Object data) {
                // Only a successful reply stores the fist_login flag. An error is ignored and
                // leaves the flag as it was.
                AWSharedPreferencesUtils.setParams(activity, "aw_xml", "fist_login", true);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void getError(int code, String error_msg) {
            }
        });
    }

    /**
     * Queries the product, then opens the pay screen.
     */
    public void queryProductData(final Activity activity, final PayParams params) {
        HashMap<String, String> param = new HashMap<>();
        // The order fields are copied one by one, with the uid sent under the key "rid".
        param.put("rid", params.getUid());
        param.put("productid", params.getProductId());
        param.put("productname", params.getProductName());
        param.put("price", params.getProductAmount());
        param.put("gamecno", params.getGameCno());
        param.put("roleid", params.getRoleId());
        param.put("rolename", params.getRoleName());
        param.put("serverid", params.getServerId());
        param.put("servername", params.getServerName());
        param.put("rolelevel", params.getRoleLevel());
        param.put("extradata", params.getExtraData());
        AwHttpRequestClient.sendPost(BaseApi.AW_QUERY_PRODUCT, param, AwProductInfoBean.class, new AwResultHandler<AwProductInfoBean>(activity) {
            @Override
            public void onSuccess(AwProductInfoBean data) {
                // The progress dialog opened in onStart is closed in both outcomes. On error
                // nothing else happens, and no pay screen opens.
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                AWPayActivity.startThisActivity(activity, data, params);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(activity, "加载中...");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * AwPayManager 缓存订单的定时查询
     */
    public void checkOrder(final String orderId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("cno", orderId);
        // No activity is at hand for this polled check, so the handler gets the SDK's stored
        // context.
        AwHttpRequestClient.sendPost(BaseApi.AW_PAY_STATUS, param, AWCheckOrderBean.class, new AwResultHandler<AWCheckOrderBean>(AwSdkConstant.context()) {
            @Override
            public void onSuccess(AWCheckOrderBean data) {
                // Status 2 removes the order from AwPayManager's cache and reports 5 to the game's
                // listener. Any other status leaves the order cached.
                if (data.getStatus() == 2) {
                    AwPayManager.getInstance().removeData(orderId);
                    AWEventReporters.sdkListener.onPayResult(5);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void getError(int code, String error_msg) {
            }
        });
    }

    /**
     * Logout (after a password change): the session is cleared whatever the server answers.
     */
    public void logout(final Context context, final AwSDKCallBack callBack) {
        // Success and error both lead to clearSession, so the local logout happens even when the
        // request fails.
        AwHttpRequestClient.sendPost(BaseApi.GF_LOGOUT, new HashMap<String, String>(), Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                clearSession(context, callBack);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void getError(int code, String error_msg) {
                clearSession(context, callBack);
            }
        });
    }

    /**
     * Clears the uid and token in memory, plus the saved auto token and account-login flag in
     * aw_xml, and removes the floating button. Only then does it report 9 to the callback, so the
     * callback sees the cleared state.
     */
    private void clearSession(Context context, AwSDKCallBack callBack) {
        AwSdkConstant.UID = "";
        AwSdkConstant.tokenInfo = null;
        AwSdkConstant.AUTO_TOKEN = "";
        AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token", "");
        AWSharedPreferencesUtils.setParams(context, "aw_xml", "aw_is_account_login", false);
        AwFloatButton.getInstance().destroy();
        callBack.onLogoutResult(9);
    }

    /**
     * The user center page's requests: params is a query string or JSON; the reply's JSON text goes
     * back.
     */
    public void httpPost(Context context, String url, String params, final AwUserCenterActivity.HttpPostResultListener listener) {
        // Example: "a=1&b=x%20y&flag" gives {a: "1", b: "x y", flag: ""}. A JSON object such as
        // {"n":2} gives {n: "2"}, since optString turns every value into text.
        HashMap<String, String> param = new HashMap<>();
        try {
            // Null or blank params give an empty map: "".split("&") yields one empty piece, which
            // is skipped.
            String text = params == null ? "" : params.trim();
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    param.put(key, json.optString(key));
                }
            } else {
                for (String pair : text.split("&")) {
                    int index = pair.indexOf('=');
                    // index > 0 requires a non-empty key. "=v" has index 0 and falls to the next
                    // branch, where the whole piece "=v" becomes a key with value "".
                    if (index > 0) {
                        param.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"),
                                URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
                    } else if (!pair.isEmpty()) {
                        param.put(URLDecoder.decode(pair, "UTF-8"), "");
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a bad percent escape reports resultError, and no request is sent.
            LogUtil.e("httpPost params: " + e.getMessage());
            listener.resultError();
            return;
        }
        // The request goes to the url given by the page, not to a BaseApi field.
        AwHttpRequestClient.sendPost2(url, param, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                // The reply goes back as Gson JSON text, and a null body becomes "".
                listener.resultSuccess(data == null ? "" : AwGsonUtils.getInstance().toJson(data));
            }

            @Override
            public void onStart() {
            }

            @Override
            public void getError(int code, String error_msg) {
                listener.resultError();
            }
        });
    }
}
