/*
 * Runs the payment screen for one product: the static starter stores the product and order,
 * initView shows the price or discounted price, and initData asks the presenter for coupons, which
 * come back through getAllCashCoupon. The user picks WeChat or Alipay, the pay button hands the
 * choice, order and coupon to the presenter, and toPaySuccess either draws a QR code, when the
 * simulation preference is set, or opens the web pay screen. Coupon choice and web pay results
 * return through onActivityResult, which recalculates the amount or checks the order. Product,
 * order, last order number and click time are static, so they outlive a single instance.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwProductInfoBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.ui.mvp.contract.AWPayContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWPayPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AWPayActivity extends AWBaseMvpActivity<AWPayContract.View, AWPayPresenter> implements AWPayContract.View, View.OnClickListener {

    private static final String mPayWeChatType = "wxpay";
    private static final String mPayAliType = "alipay";
    private static final String mPlatformType = "coinplatformpay";
    /**
     * Static so the starter can set it before the instance exists; it keeps the last product until
     * another start replaces it.
     */
    private static AwProductInfoBean mPayParams;
    /**
     * Static, so the one-second debounce in onClick also spans a closed and a reopened screen.
     */
    private static long mLastClickTime = 0;
    private static String mOrder;
    private static String mCallback;
    /**
     * Order number saved by toPaySuccess and read when closing in simulation mode or after web
     * pay; being static, it can still hold a previous payment's number.
     */
    private static String checkOrder;
    private static int payType;
    private static PayParams mOrderData;
    private LinearLayout mWechatPayItem;
    private LinearLayout mAlipayItem;
    private LinearLayout mAwPay;
    private TextView mPayName;
    private TextView mPayAmount;
    private TextView mButtonPay;
    private ImageView mQrCodeImage;
    private RelativeLayout mRlBg;
    private LinearLayout mCashCouponLl;
    private TextView mCashCouponMinus;
    private ScrollView mScrollView;
    private LinearLayout mPayButton;
    private LinearLayout mCashTop;

    /**
     * At most one of these two flags is true, because each row's listener clears the other first;
     * both can be false after a row is tapped off.
     */
    private boolean mIsWechatCheckbox;
    private boolean mIsAlipayCheckbox;

    private List<AwPayCashCouponBean.Coupon> mUsefulCoupon;
    private List<AwPayCashCouponBean.Coupon> mUselessCoupon;

    /**
     * Stays null until the coupon list returns, and is set to an empty string when the user clears
     * the coupon; passed to the presenter unchanged.
     */
    private String mCouponuserid;
    private TextView mPayText;
    private TextView mClose;
    private LinearLayout mDiscountLl;
    private TextView mDiscountMoney;
    private ImageView mIcon;
    /**
     * Coupon amount as a decimal string, parsed as a float in onActivityResult; "0" means no
     * coupon applied.
     */
    private String mShowconcession = "0";
    /**
     * Index of the chosen coupon in mUsefulCoupon, handed back to the coupon list so it can mark
     * it; -1 means none.
     */
    private int mPosition = -1;
    private TextView mPayMoney;

    /**
     * Must be called before the activity starts: initView reads mPayParams at once and closes the
     * screen if it is still null.
     */
    public static void startThisActivity(Activity context, AwProductInfoBean params, PayParams orderData) {
        Intent intent = new Intent();
        mPayParams = params;
        mOrderData = orderData;
        intent.setClass(context, AWPayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String layoutName() {
        return "cysdk_pay_view";
    }

    @Override
    protected void initView() {
        mQrCodeImage = findViewById(resourceId("cysdk_qrcode", "id"));
        mScrollView = findViewById(resourceId("cycsdk_scroll_view", "id"));
        mPayButton = findViewById(resourceId("cycsdk_ll_pay_button", "id"));
        mCashTop = findViewById(resourceId("cycsdk_cash_top", "id"));
        mPayText = findViewById(resourceId("cycsdk_pay_text", "id"));
        mClose = findViewById(resourceId("cysdk_pay_close_ttf", "id"));
        mPayName = findViewById(resourceId("cysdk_pay_name_txt", "id"));
        mPayAmount = findViewById(resourceId("cysdk_pay_amount_txt", "id"));
        mAwPay = findViewById(resourceId("cysdk_pay_cypay", "id"));
        mCashCouponLl = findViewById(resourceId("cysdk_cash_list", "id"));//代金券
        mCashCouponMinus = findViewById(resourceId("cysdk_cash_coupon_minus", "id"));
        mPayMoney = findViewById(resourceId("cysdk_pay_money", "id"));
        mWechatPayItem = findViewById(resourceId("cysdk_wechat_ll_pay", "id"));
        mAlipayItem = findViewById(resourceId("cysdk_alipay_ll_pay", "id"));
        mButtonPay = findViewById(resourceId("cysdk_cash_pay_button", "id"));
        mRlBg = findViewById(resourceId("cysdk_pay_rel", "id"));
        mDiscountLl = findViewById(resourceId("cycsdk_dicount", "id"));
        mDiscountMoney = findViewById(resourceId("cycsdk_dicount_money", "id"));
        mIcon = findViewById(resourceId("cysdk_cash_icon", "id"));
        // In a process the system started anew, the product that startThisActivity set is gone.
        if (mPayParams == null) {
            finish();
            return;
        }
        String price = mPayParams.getPrice();
        // Discount type "1" replaces the amount due with the discount price, shows the saving and
        // blocks coupons; onClick also ignores the coupon row in this case.
        if ("1".equals(mPayParams.getDiscount_type())) {
            mIcon.setVisibility(View.GONE);
            mCashCouponMinus.setVisibility(View.VISIBLE);
            mCashCouponMinus.setText("不支持使用优惠劵");
            price = mPayParams.getDiscount_money();
            mDiscountLl.setVisibility(View.VISIBLE);
            mDiscountMoney.setText(String.format("-¥ %s", mPayParams.getSave_money()));
        }
        mIsWechatCheckbox = true;
        mWechatPayItem.setSelected(true);
        // mPayMoney shows the amount due while mPayAmount below always shows the undiscounted
        // price.
        mPayMoney.setText(String.format("应付：¥ %s ", price));

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the panel takes half the screen, for example 960 of 1920 pixels; if no
            // WindowManager is found the width becomes -1, which a layout reads as MATCH_PARENT.
            mRlBg.getLayoutParams().width = getScreenWidth() / 2;
        }
        mPayAmount.setText(String.format("¥ %s", mPayParams.getPrice()));
        mPayName.setText(mPayParams.getProductname());
        showPayType();
    }


    private int getScreenWidth() {
        @SuppressWarnings("all")
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * The platform coin row stays visible only when the pay type list has more than two entries;
     * if the string is not a valid JSON array the row is left visible.
     */
    private void showPayType() {
        try {
            JSONArray array = new JSONArray(mPayParams.getPaytype());
            if (array.length() <= 2) {
                mAwPay.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        mUselessCoupon = new ArrayList<>();
        mUsefulCoupon = new ArrayList<>();
        // The lists must exist before this call, since the presenter's answer fills them in
        // getAllCashCoupon.
        mPresenter.getAllCashCoupon(this);
    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mAwPay.setOnClickListener(this);
        mCashCouponLl.setOnClickListener(this);
        mButtonPay.setOnClickListener(this);
        mAlipayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking Alipay first clears WeChat, then toggles Alipay, so a second tap
                // deselects it and leaves no method chosen.
                if (mIsWechatCheckbox) {
                    mIsWechatCheckbox = false;
                    mWechatPayItem.setSelected(false);
                }
                mIsAlipayCheckbox = !mIsAlipayCheckbox;
                mAlipayItem.setSelected(mIsAlipayCheckbox);
            }
        });
        mWechatPayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAlipayCheckbox) {
                    mIsAlipayCheckbox = false;
                    mAlipayItem.setSelected(false);
                }
                mIsWechatCheckbox = !mIsWechatCheckbox;
                mWechatPayItem.setSelected(mIsWechatCheckbox);
            }
        });
    }

    @Override
    protected AWPayPresenter createPresenter() {
        return new AWPayPresenter();
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Clicks within 1000 ms of the last handled one are dropped; only the views routed here
        // are debounced, not the two pay type rows.
        if ((currentTime - mLastClickTime < 1000)) {
            return;
        }
        mLastClickTime = currentTime;

        if (v == mClose) {
            checkIsSimulation();
            finish();
        } else if (v == mAwPay) {
            toPlatformPay();
        } else if (v == mCashCouponLl) {
            if ("1".equals(mPayParams.getDiscount_type())) {//不支持使用
                return;
            }
            CashCouponListActivity.startThisActivity(this, mUsefulCoupon, mPosition);
        } else if (v == mButtonPay) {
            // The pay button stays disabled after this; toPay re-enables it only when no method is
            // chosen, otherwise the screen changes or finishes on the presenter's answer.
            mButtonPay.setClickable(false);
            mButtonPay.setFocusable(false);
            toPay();
        }
    }

    private void checkIsSimulation() {
        boolean isShow = AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_is_simulation");
        // Closing triggers an order check only in simulation mode and only once an order number
        // exists.
        if (isShow && checkOrder != null) {
            mPresenter.checkOrder(this, checkOrder);
            AwSdkConstant.isPay = false;
        }
    }

    private void toPay() {
        if (mIsWechatCheckbox) {
            mPresenter.toPay(this, mPayWeChatType, mOrderData, mCouponuserid);
        } else if (mIsAlipayCheckbox) {
            mPresenter.toPay(this, mPayAliType, mOrderData, mCouponuserid);
        } else {
            AwUtils.showToast(this, "请选择支付方式");
            mButtonPay.setClickable(true);
        }
    }

    private void toPlatformPay() {
        // The platform coin screen needs an amount, so an order without one falls back to the
        // product price.
        if (TextUtils.isEmpty(mOrderData.getProductAmount())) {
            mOrderData.setProductAmount(mPayParams.getPrice());
        }
        AwPlatformCoinPay.startThisActivity(this, mOrderData, mCouponuserid, mShowconcession);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from web pay checks the stored order; on success checkOrderSuccess shows a
        // toast and closes the screen.
        if (requestCode == AwSdkConstant.PAY_WEB_SUCCESS_REQUEST) {
            mPresenter.checkOrder(this, checkOrder);
            AwSdkConstant.isPay = false;
        } else if (requestCode == 20) {
            if (data == null) {
                mCashCouponMinus.setVisibility(View.GONE);
                mCouponuserid = "";
                mShowconcession = "0";
                mPayMoney.setText(String.format("应付：¥ %s ", mPayParams.getPrice()));
                mPosition = -1;
            } else {
                mCouponuserid = data.getStringExtra("couponuserid");
                mShowconcession = data.getStringExtra("showconcession");
                mPosition = data.getIntExtra("position", -1);
                // Amount due is price minus coupon, for example "30" minus "5" gives 25.0, shown
                // as "25.0" because a float formats that way.
                float price = Float.parseFloat(mPayParams.getPrice()) - Float.parseFloat(mShowconcession);
                mPayMoney.setText(String.format("应付：¥ %s ", price));

                mCashCouponMinus.setText(String.format("-%s元", mShowconcession));
                mCashCouponMinus.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void toPaySuccess(AwPaymentInfoBean paymentInfo) {
        // The order number is kept both here, for later checks, and in the pay manager.
        checkOrder = paymentInfo.getCno();
        AwPayManager.getInstance().saveData(paymentInfo.getCno());

        AwSdkConstant.isPay = true;

        AwPayManager.getInstance().cancelTask();

        boolean isShow = AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_is_simulation");

        // Simulation mode hides the form and shows a QR code with a hint matching the chosen app,
        // instead of opening a web page.
        if (isShow) {
            mCashTop.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            mPayButton.setVisibility(View.GONE);
            mQrCodeImage.setVisibility(View.VISIBLE);
            mAwPay.setVisibility(View.GONE);
            mPayText.setVisibility(View.VISIBLE);
            if (mIsAlipayCheckbox) {
                mPayText.setText("打开手机支付宝扫一扫付款");
            } else {
                mPayText.setText("打开手机微信扫一扫付款");
            }
            // createQRCode returns null if encoding fails, which leaves the image view empty.
            Bitmap bitmap = createQRCode(paymentInfo.getUrl(), 300, 300);
            mQrCodeImage.setImageBitmap(bitmap);
        } else {
            // Only WeChat payments pass the extra true flag to the web screen.
            if (mPayWeChatType.equals(paymentInfo.getPayType())) {
                AwPayWebActivity.showBaseWebView(this, paymentInfo.getUrl(), true);
            } else {
                AwPayWebActivity.showBaseWebView(this, paymentInfo.getUrl());
            }
        }
    }

    public Bitmap createQRCode(String url, int width, int height) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            //容错级别
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hintMap);
            // Pixels are filled row by row, so index is y * width + x; with width 300, point (2,
            // 1) lands at 302.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black, all others a light grey background.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = Color.parseColor("#F5F5F5");
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws, so callers get null rather than a blank bitmap.
        return null;
    }

    @Override
    public void toPayFail() {
        finish();
    }

    @Override
    public void checkOrderSuccess() {
        AwUtils.showToast(this, "请检查商品是否到账！");
        finish();
    }

    @Override
    public void getAllCashCoupon(AwPayCashCouponBean allCoupon) {
        List<AwPayCashCouponBean.Coupon> couponList = AwGsonUtils.getInstance().fromJsonArray(allCoupon.getCouponlist(), AwPayCashCouponBean.Coupon.class);
        // A coupon is usable only with status "0" and a quota no larger than the price: with price
        // 30, quota 30 gives 0 and is usable, quota 50 gives -20 and is not.
        for (AwPayCashCouponBean.Coupon coupon : couponList) {
            float price = Float.parseFloat(mPayParams.getPrice()) - Float.parseFloat(coupon.getQuota());
            if ("0".equals(coupon.getStatus()) && price >= 0) {
                mUsefulCoupon.add(coupon);
            } else {
                mUselessCoupon.add(coupon);
            }
        }
    }

    @Override
    public void showPlatformCoin(AwPlatformCoinBean platformCoin) {
    }
}
