/*
 * Wraps the SDK's server calls as single POST requests through AwHttpRequestClient.sendPost, each
 * paired with an anonymous AwResultHandler whose onStart, onSuccess and getError callbacks drive
 * the UI and the caller's listener. The init, login and buyOrder calls show the shared progress
 * dialog from AwProgressDialogUtils in onStart and hide it on success or error. The reporting
 * methods show no dialog and only log the outcome. Game and ad ids come from app meta-data through
 * AwUtils.getIntFromMateData, and endpoint URLs come from BaseApi.
 */
package com.evrolix.gamesdk.common.model.net;

import android.content.Context;

import com.evrolix.gamesdk.common.model.protocol.bean.InitBean;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.bean.buyBean;
import com.evrolix.gamesdk.common.model.protocol.params.BuyParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.connect.AwInitListener;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AwPayWebActivity;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;

public class AwApi {

    /**
     * Created lazily by getInstance; the class has no other fields, so callers share nothing but
     * this one object.
     */
    private static AwApi instance = null;

    /**
     * Builds the instance on the first call and returns that same instance on every later call.
     */
    public static AwApi getInstance() {
        if (instance == null) {
            instance = new AwApi();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */

    public void init(Context context, final AwInitListener listener) {
        // Posts an empty body to the init endpoint; the parsed InitBean is not read, and the
        // listener only gets a fixed status, 1 on success and 2 on any error, whatever code the
        // server returned.
        AwHttpRequestClient.sendPost(BaseApi.AW_INIT, "", InitBean.class, new AwResultHandler<InitBean>(context) {
            @Override
            public void onSuccess(InitBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                listener.onInitSuccess(1);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "初始化");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                listener.onInitFail(2);
            }
        });
    }

    /**
     * 登录
     */

    public void login(Context context, String user, final AwLoginListener listener) {
        // Request body: the given user, a fixed type of "4", and the two game ids read as integers
        // from meta-data under topGameId and AW_GAME_ID, turned into strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("user", user);
        map.put("type", "4");
        map.put("top_game_id", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "topGameId")));
        map.put("game_id", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_GAME_ID")));
        // CP_LOGIN is a non-final field in BaseApi, so the URL posted to is whatever it holds when
        // login runs.
        AwHttpRequestClient.sendPost(BaseApi.CP_LOGIN, map, LoginBean.class, new AwResultHandler<LoginBean>(context) {
            @Override
            public void onSuccess(LoginBean data) {
                // The listener receives the parsed LoginBean before the dialog is hidden.
                listener.loginSuccess(data);
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "登录中");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The error code and error_msg are dropped; the listener learns only that login
                // failed.
                listener.loginFail();
            }
        });
    }

    /**
     * 订单
     */

    public void buyOrder(Context context, String install, BuyParams params, final AwPayWebActivity.toPayListener listener) {
        // Mutates the caller's BuyParams in place, filling both game ids from meta-data and the
        // install flag before the object is posted.
        params.setTop_game_id(String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "topGameId")));
        params.setGame_id(String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_GAME_ID")));
        params.setIs_install(install);
        AwHttpRequestClient.sendPost(BaseApi.CP_BUY_ORDER, params, buyBean.class, new AwResultHandler<buyBean>(context) {
            @Override
            public void onSuccess(buyBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Reads url and safe_url from the nested pay_data object and hands both to the
                // listener.
                listener.toPay(data.getPay_data().getUrl(), data.getPay_data().getSafe_url());
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "订单支付...");
            }

            @Override
            public void getError(int code, String error_msg) {
                // On error only the dialog is hidden; the listener is not called, so a failed
                // order produces no callback.
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * 媒体广告上报
     *
     * @param context    上下文
     * @param media      媒体kay
     * @param reportType 事件类型
     * @param data       数据集合json类型
     */
    public void mediaAdUp(Context context, String media, String reportType, String data) {
        // The media key goes under adtype, reportType under eventtype, the JSON data string under
        // extend, and AwSdkConstant.UID, read at call time, under rid.
        HashMap<String, String> map = new HashMap<>();
        map.put("adtype", media);
        map.put("eventtype", reportType);
        map.put("extend", data);
        map.put("rid", AwSdkConstant.UID);
        // The response is parsed as a plain Object and ignored; onStart and getError are empty, so
        // this report shows no dialog and a failure is not surfaced.
        AwHttpRequestClient.sendPost(BaseApi.AW_CHANNEL_REPORT, map, Object.class, new AwResultHandler<Object>(context) {

            @Override
            public void onSuccess(Object data) {
                LogUtil.e("上报成功");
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
     * 广告日志上报
     *
     * @param type       类型
     * @param media      媒体kay
     * @param reportType 事件类型
     * @param data       数据集合json类型
     */
    public void mediaAdUpJz(Context context, String type, String media, String reportType, String data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("media", media);
        map.put("report_type", reportType);
        map.put("data", data);
        // tgid is always "1"; aid and gid are the meta-data integers under AW_ADID and AW_GAME_ID,
        // sent as strings.
        map.put("tgid", "1");
        map.put("aid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_ADID")));
        map.put("gid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_GAME_ID")));

        // Posts to AD_UPLOAD_LOG, a full URL that does not use the BASE_API prefix, unlike
        // mediaAdUp.
        AwHttpRequestClient.sendPost(BaseApi.AD_UPLOAD_LOG, map, Object.class, new AwResultHandler<Object>(context) {

            @Override
            public void onSuccess(Object data) {
                LogUtil.e("上报成功");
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
     * 角色创建信息上传
     *
     * @param context 上下文
     * @param params  参数
     */
    public void roleCreateDataReport(Context context, final HashMap<String, String> params) {
        // params is posted unchanged and declared final so both callbacks can log it as JSON
        // through AwGsonUtils.
        AwHttpRequestClient.sendPost(BaseApi.AW_ROLE_CREATE, params, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                LogUtil.i("上报信息成功 ->" + AwGsonUtils.getInstance().hashMapToJson(params));
            }

            @Override
            public void onStart() {

            }

            @Override
            public void getError(int code, String error_msg) {
                LogUtil.i("上报信息失败 ->" + AwGsonUtils.getInstance().hashMapToJson(params));
            }
        });
    }

    /**
     * 用户进入游戏后信息上传
     *
     * @param context 上下文
     * @param params  参数
     */
    public void roleEnterServiceDataReport(Context context, final HashMap<String, String> params) {
        // Same pattern as roleCreateDataReport, differing only in the endpoint.
        AwHttpRequestClient.sendPost(BaseApi.AW_ROLE_LOGIN, params, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                LogUtil.i("上报信息成功 ->" + AwGsonUtils.getInstance().hashMapToJson(params));
            }

            @Override
            public void onStart() {

            }

            @Override
            public void getError(int code, String error_msg) {
                LogUtil.i("上报信息失败 ->" + AwGsonUtils.getInstance().hashMapToJson(params));
            }
        });
    }

    /**
     * 角色升级信息上传
     *
     * @param context 上下文
     * @param params  参数
     */
    public void roleLevelUpdateDataReport(Context context, final HashMap<String, String> params) {
        // Same pattern as the other role reports; only the endpoint differs.
        AwHttpRequestClient.sendPost(BaseApi.AW_ROLE_LEVEL, params, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                LogUtil.i("上报信息成功 ->" + AwGsonUtils.getInstance().hashMapToJson(params));
            }

            @Override
            public void onStart() {

            }

            @Override
            public void getError(int code, String error_msg) {
                LogUtil.i("上报信息失败 ->" + AwGsonUtils.getInstance().hashMapToJson(params));
            }
        });
    }

}
