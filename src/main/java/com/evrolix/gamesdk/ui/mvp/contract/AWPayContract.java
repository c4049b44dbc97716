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

        void showPlatformCoin(AwPlatformCoinBean aw_platform_coin);

        void getAllCashCoupon(AwPayCashCouponBean cash_coupon);

        void checkOrderSuccess();
    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {
        void toPay(Context mContext,String PayType, PayParams payParams,String channelId);

        void checkOrder(Context context,String orderId);

        void platformShow(Context mContext, String memId, String token, String gameId, String serverId);

        void getAllCashCoupon(Context mContext);

        void platformPay(Context mContext, PayParams params, String coin);
    }

}
