/*
 * Sends the requests behind the pay screen and passes each server reply to the attached view. Each
 * public method builds a map of form fields and posts it through AwHttpRequestClient with a
 * handler typed to the expected bean. Most handlers show a progress dialog in onStart and hide it
 * when a reply or error arrives. They call the view in mView only when it still returns a view.
 * Order checking also reports the outcome to the ad reporter and the SDK listener, then has
 * AwPayManager query its cached orders.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.protocol.bean.AWCheckOrderBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwReportBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWAdEventReporter;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AWPayContract;
import com.evrolix.gamesdk.utils.AwGsonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The contract's view type is AWPayContract.View, whose callbacks receive the parsed beans or a
 * bare failure signal.
 */
public class AWPayPresenter extends AWBasePresenter<AWPayContract.View> implements AWPayContract.Presenter<AWPayContract.View> {


    /**
     * 第三方支付下单
     */
    @Override
    public void toPay(final Context activity, String payType, PayParams params, final String couponUserId) {
        // Builds the third-party order form from the game's PayParams plus the chosen pay type;
        // the user id from PayParams travels as rid.
        HashMap<String, String> param = new HashMap<>();
        param.put("paytype", payType);
        param.put("productname", params.getProductName());
        param.put("rid", params.getUid());
        param.put("productid", params.getProductId());
        param.put("gamecno", params.getGameCno());
        param.put("roleid", params.getRoleId());
        param.put("rolename", params.getRoleName());
        param.put("serverid", params.getServerId());
        param.put("servername", params.getServerName());
        param.put("rolelevel", params.getRoleLevel());
        param.put("extradata", params.getExtraData());
        param.put("price", params.getProductAmount());
        // isfusion is fixed at 0 in both order methods of this presenter.
        param.put("isfusion", "0");
        // couponUserId is passed through as given, so the caller decides which coupon, if any,
        // applies to the order.
        param.put("couponuserid", couponUserId);
        // The handler gets the caller's context, and the reply is parsed into AwPaymentInfoBean
        // before onSuccess runs.
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=pay&ac=order", param, AwPaymentInfoBean.class, new AwResultHandler<AwPaymentInfoBean>(activity) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(activity, "下单中...");
            }

            @Override
            public void onSuccess(AwPaymentInfoBean awPaymentInfoBean) {
                // The view is looked up at reply time because it may have gone while the request
                // was in flight; with no view the bean is dropped, but the dialog is still hidden.
                if (mView != null && mView.get() != null) {
                    mView.get().toPaySuccess(awPaymentInfoBean);
                }
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }

            @Override
            public void getError(int status, String msg) {
                // Every failure status is folded into toPayFail; the status code and message are
                // not passed on.
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                if (mView != null && mView.get() != null) {
                    mView.get().toPayFail();
                }
            }
        });
    }

    /**
     * 查询订单状态的接口
     */
    @Override
    public void checkOrder(Context activity, final String orderId) {
        // Only the order number is sent; the reply carries a status, the pay type and a report
        // field holding a JSON array.
        final HashMap<String, String> param = new HashMap<>();
        param.put("cno", orderId);
        // This handler is built on the SDK-wide context from AwSdkConstant, while the progress
        // dialog still uses the caller's activity.
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=pay&ac=statusNew", param, AWCheckOrderBean.class, new AwResultHandler<AWCheckOrderBean>(AwSdkConstant.context()) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(activity, "查询订单中...");
            }

            @Override
            public void onSuccess(AWCheckOrderBean awCheckOrderBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Both branches below share this bundle: orderId, pay type, user id and up_type
                // are set first, then status and extra text, and the amount only on success.
                Bundle extras = new Bundle();
                extras.putString("orderId", orderId);
                extras.putString("pay_type", awCheckOrderBean.getPayType());
                extras.putString("uid", AwSdkConstant.UID);
                extras.putString("up_type", "2");

                // The report string is parsed into a list of AwReportBean; its first entry
                // supplies the paid amount.
                List<AwReportBean> awReportBeans = AwGsonUtils.getInstance().fromJsonArray(awCheckOrderBean.getReport(), AwReportBean.class);
                // Ad-side success needs status 2 and a non-empty report list. For example, status
                // 2 with an empty list takes the error branch, yet the SDK listener below still
                // receives 5.
                if (awCheckOrderBean.getStatus() == 2 && awReportBeans.size() != 0) {
                    // The order is removed from AwPayManager's data under its orderId before onPay
                    // is reported.
                    AwPayManager.getInstance().removeData(orderId);
                    extras.putString("status", "success");
                    extras.putString("extra", "订单成功");
                    extras.putString("amount", awReportBeans.get(0).getMoney());
                    AWAdEventReporter.getInstance().onPay(true, extras);
                } else {
                    extras.putString("status", "error");
                    extras.putString("extra", "订单失败");
                }
                // The listener code depends on status alone: 5 when status is 2, otherwise 6.
                if (awCheckOrderBean.getStatus() == 2) {//判断订单支付状态是否成功
                    AWEventReporters.sdkListener.onPayResult(5);
                } else {
                    AWEventReporters.sdkListener.onPayResult(6);
                }
                //直接查询本地订单
                AwPayManager.getInstance().queryCacheOrder();

                // checkOrderSuccess carries no data, so the view learns only that the check
                // finished, whatever the status.
                if (mView != null && mView.get() != null) {
                    mView.get().checkOrderSuccess();
                }
            }

            @Override
            public void getError(int status, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * 平台币支付下单
     */
    @Override
    public void platformPay(final Context activity, PayParams params, String couponUserId) {
        // Same fields as toPay, but paytype is fixed to coinplatformpay instead of coming from the
        // caller.
        HashMap<String, String> param = new HashMap<>();
        param.put("paytype", "coinplatformpay");
        param.put("rid", params.getUid());
        param.put("productid", params.getProductId());
        param.put("gamecno", params.getGameCno());
        param.put("roleid", params.getRoleId());
        param.put("rolename", params.getRoleName());
        param.put("serverid", params.getServerId());
        param.put("servername", params.getServerName());
        param.put("rolelevel", params.getRoleLevel());
        param.put("extradata", params.getExtraData());
        param.put("productname", params.getProductName());
        param.put("price", params.getProductAmount());
        param.put("isfusion", "0");
        param.put("couponuserid", couponUserId);
        // The success extras are filled before the request, using the game's order number as
        // orderId and the product amount as amount.
        Bundle extras = new Bundle();
        extras.putString("orderId", params.getGameCno());
        extras.putString("pay_type", "platformcoin");
        extras.putString("uid", AwSdkConstant.UID);
        extras.putString("up_type", "2");
        extras.putString("status", "success");
        extras.putString("extra", "订单成功");
        extras.putString("amount", params.getProductAmount());
        // The reply reuses AwPaymentInfoBean and the toPaySuccess/toPayFail callbacks, so the view
        // handles coin orders and third-party orders the same way.
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=pay&ac=coinPlatformCost", param, AwPaymentInfoBean.class, new AwResultHandler<AwPaymentInfoBean>(activity) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(activity, "下单中...");
            }

            @Override
            public void onSuccess(AwPaymentInfoBean awPaymentInfoBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();

                if (mView != null && mView.get() != null) {
                    mView.get().toPaySuccess(awPaymentInfoBean);
                }
            }

            @Override
            public void getError(int status, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                if (mView != null && mView.get() != null) {
                    mView.get().toPayFail();
                }
            }
        });
    }

    /**
     * 获取平台币信息
     */
    @Override
    public void platformShow(Context activity, String uid,
                             String productId, String productName, String price) {
        // Sends the user id and product details; the reply is parsed into AwPlatformCoinBean and
        // handed to showPlatformCoin.
        HashMap<String, String> param = new HashMap<>();
        param.put("rid", uid);
        param.put("productname", productName);
        param.put("price", price);
        param.put("productid", productId);
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=pay&ac=coinPlatformPay", param, AwPlatformCoinBean.class, new AwResultHandler<AwPlatformCoinBean>(activity) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(activity, "平台币支付...");
            }

            @Override
            public void onSuccess(AwPlatformCoinBean awPlatformCoinBean) {
                if (mView != null && mView.get() != null) {
                    mView.get().showPlatformCoin(awPlatformCoinBean);
                }
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }

            @Override
            public void getError(int status, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * 获取所有可用代金券
     */
    @Override
    public void getAllCashCoupon(final Context activity) {
        // Only AwSdkConstant.UID is sent, and the login presenters set it, so a login must come
        // before this call.
        HashMap<String, String> param = new HashMap<>();
        param.put("rid", AwSdkConstant.UID);
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=pay&ac=couponList", param, AwPayCashCouponBean.class, new AwResultHandler<AwPayCashCouponBean>(activity) {
            // No dialog is shown for the coupon list, and errors are ignored, so the list loads
            // silently.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AwPayCashCouponBean awPayCashCouponBean) {
                if (mView != null && mView.get() != null) {
                    mView.get().getAllCashCoupon(awPayCashCouponBean);
                }
            }

            @Override
            public void getError(int status, String msg) {

            }
        });
    }

}
