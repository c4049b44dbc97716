/*
 * Declares the pay screen's contract as a view and presenter pair. The presenter takes a Context
 * and starts payment, order-check, platform-coin and coupon requests. The view declares callbacks
 * for payment success or failure, coin display, the coupon list and order confirmation.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;

/**
 * 支付业务Contract
 */
public class AWPayContract {

    public interface View extends AWBaseContract.AWBaseView {
        void toPaySuccess(AwPaymentInfoBean paymentInfoBean);

        void toPayFail();

        void showPlatformCoin(AwPlatformCoinBean platformCoin);

        void getAllCashCoupon(AwPayCashCouponBean cashCoupon);

        void checkOrderSuccess();
    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {
        void toPay(Context mContext,String payType, PayParams payParams,String couponUserId);

        void checkOrder(Context context,String orderId);

        void platformShow(Context mContext, String uid, String productId, String productName, String price);

        void getAllCashCoupon(Context mContext);

        /**
         * Both platformPay and toPay take couponUserId as a separate argument next to PayParams,
         * so a chosen coupon is not carried inside the params.
         */
        void platformPay(Context mContext, PayParams params, String couponUserId);
    }

}
