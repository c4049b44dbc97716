/*
 * Shows a picker over a list of cash coupons and returns the chosen one to the activity that
 * opened it. startThisActivity stores the list and the preselected index in static fields before
 * launching, and the new instance reads them from there. The adapter reports each row tap through
 * cashCouponListener, which updates mCoupon and mPosition. The confirm button then packs those
 * into the result intent, or opens an external link when the list is empty.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.ui.adapter.AWCashCouponAdapter;
import com.evrolix.gamesdk.ui.mvp.contract.AWPayContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWPayPresenter;

import java.util.ArrayList;
import java.util.List;

public class CashCouponListActivity extends AWBaseMvpActivity<AWPayContract.View, AWPayPresenter>
        implements AWPayContract.View, View.OnClickListener {

    private TextView mClose;
    private ListView mListView;
    /**
     * Static so that startThisActivity can hand the list over without putting it in the intent. It
     * outlives the activity and is shared by every instance.
     */
    private static List<AwPayCashCouponBean.Coupon> mCouponList;
    /**
     * Index of the selected coupon, with -1 meaning none. The caller's value lands here first, and
     * each adapter tap overwrites it.
     */
    private static int mPosition;
    private Button mButton;
    private RelativeLayout mRlBg;
    private AwPayCashCouponBean.Coupon mCoupon;

    /**
     * Receives selection changes from the adapter. A second tap on the checked row sends (null,
     * -1), so confirming after that closes without a result.
     */
    CashCouponListener cashCouponListener = new CashCouponListener() {
        @Override
        public void cashInfo(AwPayCashCouponBean.Coupon coupon, int position) {
            mCoupon = coupon;
            mPosition = position;
        }
    };

    public interface CashCouponListener {
        void cashInfo(AwPayCashCouponBean.Coupon coupon, int position);
    }


    /**
     * The statics must be set before startActivityForResult, because the new instance reads them.
     * The caller gets the outcome in onActivityResult under request code 20.
     */
    public static void startThisActivity(Activity activity, List<AwPayCashCouponBean.Coupon> couponList, int position) {
        Intent intent = new Intent();
        mCouponList = couponList;
        mPosition = position;
        intent.setClass(activity, CashCouponListActivity.class);
        activity.startActivityForResult(intent, 20);
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            finish();
        } else if (v == mButton) {
            // An empty list leaves nothing to pick, so the button (relabelled in initView) opens
            // the configured URL in whatever app handles ACTION_VIEW. If no app handles it, the
            // exception is caught and the picker stays open.
            if (mCouponList.isEmpty()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AwChannelConstant.AwToWechatUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no coupon selected the picker closes with no result set, so the caller sees
                // RESULT_CANCELED.
                if (mCoupon == null) {
                    finish();
                    return;
                }
                // The extras carry the coupon user id, its display concession and its list index;
                // for example, the third row gives position 2.
                Intent data = new Intent();
                data.putExtra("couponuserid", mCoupon.getCouponuserid());
                data.putExtra("showconcession", mCoupon.getShowconcession());
                data.putExtra("position", mPosition);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }


    @Override
    protected String layoutName() {
        return "cysdk_cash_coupon_view";
    }

    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_pay_close", "id"));
        mListView = findViewById(resourceId("cysdk_cash_coupon_list", "id"));
        mButton = findViewById(resourceId("cycsdk_cash_button", "id"));
        mRlBg = findViewById(resourceId("cysdk_cash_pay_rel", "id"));
        // In landscape the panel is half the screen width, for example 2400 px gives 1200. If
        // getScreenWidth returns -1, integer division gives 0.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams layoutParams = mRlBg.getLayoutParams();
            layoutParams.width = getScreenWidth() / 2;
        }

        if (mCouponList.isEmpty()) {
            // Falls back to a built-in label when the configured text is empty.
            String text = AwChannelConstant.AwToWechatText.isEmpty() ? "关注微信公众号" : AwChannelConstant.AwToWechatText;
            mButton.setText(text);
        }

        // The adapter gets the same list and start index, so its checked row matches mCoupon.
        AWCashCouponAdapter adapter = new AWCashCouponAdapter(this, mCouponList, mPosition, cashCouponListener);
        mListView.setAdapter(adapter);
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.x;
    }


    @Override
    protected void initData() {
        // In a process the system started anew, the list that startThisActivity set is gone: the
        // picker closes on an empty list, and the caller gets RESULT_CANCELED.
        if (mCouponList == null) {
            mCouponList = new ArrayList<>();
            finish();
            return;
        }

        // -1 means nothing is preselected. Any other value must be a valid index into the list, or
        // get throws.
        if (mPosition != -1) {
            mCoupon = mCouponList.get(mPosition);
        }
    }


    @Override
    protected void initListener() {
        mButton.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    protected AWPayPresenter createPresenter() {
        return null;
    }


    @Override
    public void getAllCashCoupon(AwPayCashCouponBean bean) {

    }

    @Override
    public void toPaySuccess(AwPaymentInfoBean paymentInfo) {

    }

    @Override
    public void checkOrderSuccess() {

    }

    @Override
    public void toPayFail() {

    }

    @Override
    public void showPlatformCoin(AwPlatformCoinBean bean) {

    }
}
