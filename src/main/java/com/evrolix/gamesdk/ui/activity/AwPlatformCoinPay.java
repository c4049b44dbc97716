/*
 * Confirms a payment made in platform currency. startThisActivity stores the order, the coupon id
 * and the displayed concession in static fields, and then launches the activity. initData ends the
 * screen if the order is absent; otherwise it asks the presenter for balance and cost, which
 * arrive in showPlatformCoin. Tapping pay calls platformPay. toPaySuccess records the order number
 * and asks the presenter to check the order, and checkOrderSuccess closes this screen and
 * AWPayActivity.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.manager.AwAppManager;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.ui.mvp.contract.AWPayContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWPayPresenter;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 平台币支付
 */
public class AwPlatformCoinPay extends AWBaseMvpActivity<AWPayContract.View, AWPayPresenter> implements AWPayContract.View, View.OnClickListener {

    private TextView mClose;

    private TextView mCoinBalance;

    private TextView mCoinConsume;

    private Button mCoinPay;

    private Button mCoinCancel;

    /**
     * Static fields carry the data from startThisActivity because the intent has no extras.
     */
    private static PayParams mOrderData;
    private static String mCouponuserid;
    private static String mShowconcession;
    //频繁点击
    private static long lastClickTime = 0L;

    public static void startThisActivity(Activity mContext, PayParams orderData, String couponuserid, String showconcession) {
        Intent intent = new Intent();
        // These must be assigned before startActivity so that initData and the click handler can
        // read them.
        mOrderData = orderData;
        mCouponuserid = couponuserid;
        mShowconcession = showconcession;
        intent.setClass(mContext, AwPlatformCoinPay.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Debounce shared by all three buttons and by every instance, since lastClickTime is
        // static. For example, a click at 5000 ms is accepted, one at 5600 ms is ignored, and one
        // at 6100 ms is accepted.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTime;
        if (v == mClose) {
            finish();
        } else if (v == mCoinPay) {
            mPresenter.platformPay(this, mOrderData, mCouponuserid);
        } else if (v == mCoinCancel) {
            finish();
        }
    }

    @Override
    protected String layoutName() {
        return "cysdk_pay_platform_view";
    }

    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_pay_close_ttf", "id"));
        mCoinBalance = findViewById(resourceId("cysdk_coin_platform_balance", "id"));
        mCoinConsume = findViewById(resourceId("ysdk_coin_platform_consume", "id"));
        mCoinPay = findViewById(resourceId("cysdk_coin_platform_pay", "id"));
        mCoinCancel = findViewById(resourceId("cysdk_coin_platform_pay_cancel", "id"));
        // The close view is hidden, so within the layout only the cancel button ends the screen.
        mClose.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // In a process the system started anew, the order that startThisActivity set is gone.
        if (mOrderData == null) {
            finish();
            return;
        }
        // The result arrives asynchronously in showPlatformCoin.
        mPresenter.platformShow(this,mOrderData.getUid()
                ,mOrderData.getProductId()
                ,mOrderData.getProductName()
                ,mOrderData.getProductAmount());
    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mCoinPay.setOnClickListener(this);
        mCoinCancel.setOnClickListener(this);
    }

    @Override
    protected AWPayPresenter createPresenter() {
        return new AWPayPresenter();
    }

    @Override
    public void toPayFail() {

    }

    @Override
    public void toPaySuccess(AwPaymentInfoBean orderdata) {
        String cno = orderdata.getCno();
        // The order number is recorded in AwPayManager before the presenter checks the order.
        AwPayManager.getInstance().saveData(orderdata.getCno());
        mPresenter.checkOrder(this, cno);
    }

    @Override
    public void checkOrderSuccess() {
        finish();
        // Also closes the AWPayActivity that sits underneath. The toast still uses this activity
        // as its context after finish.
        AwAppManager.getInstance().finishActivity(AWPayActivity.class);
        AwUtils.showToast(this, "支付成功，请检查是否到账！");
    }

    @Override
    public void showPlatformCoin(AwPlatformCoinBean platformCoin) {

        // getCost and the concession must both be numeric strings. For example, a cost of "10" and
        // a concession of "2.5" display as 7.5.
        float consume = Float.parseFloat(platformCoin.getCost()) - Float.parseFloat(mShowconcession);

        mCoinBalance.setText(String.format("平台币余额:%s", platformCoin.getCoin()));
        mCoinConsume.setText(String.format("平台币消耗:%s", consume));

    }

    @Override
    public void getAllCashCoupon(AwPayCashCouponBean cashCoupon) {

    }
}
