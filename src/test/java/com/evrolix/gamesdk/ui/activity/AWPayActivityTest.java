/*
 * Drives the game's pay call through AwPayFlow, which logs in, asks for a product and returns the
 * pay screen, against StubServer. The tests cover refusal before login and after logout, and how
 * the payable amount is built from a discount and from coupons. They also cover the coupon list
 * and its empty state, order creation and the wechat pay page, a refused order, screens recreated
 * after process death, and the QR code shown on an emulator. Each test gets a fresh flow in setUp
 * and reads the requests that arrived from the flow's server.
 */
package com.evrolix.gamesdk.ui.activity;

import static com.evrolix.gamesdk.AppHost.settle;
import static com.evrolix.gamesdk.ui.activity.AwPath.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.evrolix.gamesdk.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** AW pay, from the game's pay call: product query, the pay screen, coupons, method and order. */
@RunWith(RobolectricTestRunner.class)
public class AWPayActivityTest {
    private AwPayFlow flow;

    @Before
    public void setUp() throws Exception {
        // A new flow for each test, so the game and account it holds never carry over from an
        // earlier test.
        flow = new AwPayFlow();
    }

    @After
    public void tearDown() {
        AppHost.clearStubs();
    }

    @Test
    public void payBeforeLoginIsRefusedWithoutRequest() throws Exception {
        // A game that is started and inited but never logged in; pay must return no screen.
        flow.game = AppHost.startGame(false);
        AppHost.pageCall(flow.game, "aiwaclient:init?");
        assertNull(flow.pay("30"));
        assertEquals("请先登录！", AppHost.toast());
        flow.login();
        AppHost.pageCall(flow.game, "aiwaclient:logout?");
        // Logout asks for confirmation in a dialog; submit on its decor view confirms it, so the
        // second pay meets a logged-out player.
        AppHost.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "awsdk_alert_submit");
        assertNull(flow.pay("30"));
        assertEquals("未登录!", AppHost.toast());
        // Neither refusal reaches the server: no product query was sent.
        assertTrue(flow.server.received("pay/product").isEmpty());
    }

    @Test
    public void productOpensPayScreen() throws Exception {
        Activity pay = flow.login().pay("30");
        assertEquals("60钻石", text(pay, "cysdk_pay_name_txt"));
        assertEquals("¥ 30", text(pay, "cysdk_pay_amount_txt"));
        assertEquals("应付：¥ 30 ", text(pay, "cysdk_pay_money"));
        // With no discount rate from the server, the discount row stays hidden and the
        // platform-coin method is offered.
        assertFalse(AppHost.view(pay, "cycsdk_dicount").isShown());
        assertTrue(AppHost.view(pay, "cysdk_pay_cypay").isShown());
    }

    @Test
    public void discountTurnsCouponsOffAndTwoMethodsHidePlatformCoins() throws Exception {
        // A rate of 0.8 on a price of 30 gives 30 × 0.8 = 24 payable, shown as -¥ 6; with a
        // discount, coupons are turned off.
        System.setProperty("stub.server.discountRate", "0.8");
        // With only wechat and alipay as methods, the platform-coin row is hidden.
        System.setProperty("stub.server.payTypes", "[\"wxpay\",\"alipay\"]");
        Activity pay = flow.login().pay("30");
        assertEquals("¥ 30", text(pay, "cysdk_pay_amount_txt"));
        assertEquals("-¥ 6", text(pay, "cycsdk_dicount_money"));
        assertEquals("应付：¥ 24 ", text(pay, "cysdk_pay_money"));
        assertEquals("不支持使用优惠劵", text(pay, "cysdk_cash_coupon_minus"));
        assertFalse(AppHost.view(pay, "cysdk_pay_cypay").isShown());
        AppHost.click(pay, "cysdk_cash_list");
        // Tapping the coupon list opens no screen while a discount applies.
        assertNull(AppHost.next());
    }

    @Test
    public void usableCouponsAreOfferedChosenAndUnchosen() throws Exception {
        flow.login();
        StubServer server = flow.server;
        // Of the three coupons, the test expects only the threshold-20 one to apply to a price of
        // 30: the threshold-50 one is above the price, and the third has status 1.
        server.giveCoupon(flow.account.rid, "20", "5", "满20减5");
        server.giveCoupon(flow.account.rid, "50", "10", "满50减10");
        server.giveCoupon(flow.account.rid, "10", "2", "已用").status = "1";
        Activity pay = flow.pay("30");
        AwPayFlow.chooseCoupon(pay);
        // 30 minus 5 shows as 25.0, with a decimal place, unlike the plain 30 of an uncouponed
        // price.
        assertEquals("应付：¥ 25.0 ", text(pay, "cysdk_pay_money"));
        assertEquals("-5元", text(pay, "cysdk_cash_coupon_minus"));
        // Waits a second between taps; as the comment at the second pay tap below shows, a tap
        // within a second of the last one is not acted on.
        Thread.sleep(1000);
        AwPayFlow.chooseCoupon(pay);
        // Choosing again takes the coupon off: the price returns to 30 and the minus row hides.
        assertEquals("应付：¥ 30 ", text(pay, "cysdk_pay_money"));
        assertFalse(AppHost.view(pay, "cysdk_cash_coupon_minus").isShown());
    }

    @Test
    public void withoutCouponsTheButtonOpensWechatLink() throws Exception {
        Activity pay = flow.login().pay("30");
        AppHost.click(pay, "cysdk_cash_list");
        // With no coupons, the list screen offers the official-account button, whose ACTION_VIEW
        // link is the server's /wechat/gzh.
        Activity coupons = AppHost.next(CashCouponListActivity.class);
        assertEquals("关注微信公众号", text(coupons, "cycsdk_cash_button"));
        AppHost.click(coupons, "cycsdk_cash_button");
        Intent view = shadowOf(coupons).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(flow.server.baseUrl() + "/wechat/gzh", view.getDataString());
    }

    @Test
    public void payCreatesOrderAndOpensWechatPayPage() throws Exception {
        Activity pay = flow.login().pay("30");
        // Wechat starts selected, so the first click deselects it; pay with no method then toasts,
        // and the button stays clickable for another try.
        assertTrue(AppHost.view(pay, "cysdk_wechat_ll_pay").isSelected());
        AppHost.click(pay, "cysdk_wechat_ll_pay");
        AppHost.click(pay, "cysdk_cash_pay_button");
        assertEquals("请选择支付方式", AppHost.toast());
        assertTrue(AppHost.view(pay, "cysdk_cash_pay_button").isClickable());
        AppHost.click(pay, "cysdk_wechat_ll_pay");
        Thread.sleep(1000);
        AppHost.click(pay, "cysdk_cash_pay_button");
        // flow.order taps pay again within the second and returns the created order, and only one
        // pay/order request may reach the server.
        StubServer.Order order = flow.order(pay); // a second tap within the second
        assertEquals(1, flow.server.received("pay/order").size());
        assertEquals("wxpay", order.paytype);
        ShadowActivity.IntentForResult web = shadowOf(pay).getNextStartedActivityForResult();
        // The pay page is opened for a result with request code 1916. It loads the server's /pay
        // link for this order's cno, with the referer extra set to true.
        assertEquals(1916, web.requestCode);
        assertEquals(flow.server.baseUrl() + "/pay?cno=" + order.cno, web.intent.getStringExtra("url"));
        assertTrue(web.intent.getBooleanExtra("referer", false));
    }

    @Test
    public void orderRefusedAfterPayScreenIsClosed() throws Exception {
        // Set before login so that pay/order is refused; tapThenClose taps pay and closes the
        // screen, and the refusal toast must still appear.
        System.setProperty("stub.server.refuse", "pay/order");
        Activity pay = flow.login().pay("30");
        AwPayFlow.tapThenClose(pay, "cysdk_cash_pay_button");
        assertEquals(1, flow.server.received("pay/order").size());
        assertEquals("服务器拒绝了请求", AppHost.toast());
    }

    @Test
    public void payScreensRecreatedInANewProcessClose() throws Exception {
        Activity pay = flow.login().pay("30");
        AppHost.click(pay, "cysdk_cash_list");
        Activity coupons = AppHost.next(CashCouponListActivity.class);
        // the system kills the process with the picker open: what startThisActivity handed over is gone
        AppHost.set(CashCouponListActivity.class.getName(), "mCouponList", null);
        AppHost.set(CashCouponListActivity.class.getName(), "mPosition", 0);
        AppHost.set(AWPayActivity.class.getName(), "mPayParams", null);
        AppHost.set(AWPayActivity.class.getName(), "mOrderData", null);
        AppHost.set(AwPlatformCoinPay.class.getName(), "mOrderData", null);
        // Android recreates each screen from its saved state as the player comes back to it
        assertTrue(Robolectric.buildActivity(CashCouponListActivity.class, coupons.getIntent()).setup(new Bundle()).get().isFinishing());
        assertTrue(Robolectric.buildActivity(AWPayActivity.class, pay.getIntent()).setup(new Bundle()).get().isFinishing());
        assertTrue(Robolectric.buildActivity(AwPlatformCoinPay.class).setup(new Bundle()).get().isFinishing());
        // settle lets any work the finishing screens posted run before the test ends.
        settle();
    }

    @Test
    public void onEmulatorPayUrlShowsAsQrCodeAndClosingChecksOrder() throws Exception {
        // ranchu is the Android emulator's hardware name; on it the pay link is drawn as a QR code
        // instead of being opened.
        ShadowBuild.setHardware("ranchu");
        Activity pay = flow.login().pay("30");
        StubServer.Order order = flow.order(pay);
        assertNotNull(((ImageView) AppHost.view(pay, "cysdk_qrcode")).getDrawable());
        assertTrue(AppHost.view(pay, "cysdk_qrcode").isShown());
        assertFalse(AppHost.view(pay, "cycsdk_scroll_view").isShown());
        assertEquals("打开手机微信扫一扫付款", text(pay, "cycsdk_pay_text"));
        // No activity is started for the link on the emulator.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Thread.sleep(1000);
        // Closing asks pay/statusNew about this order's cno, then reports pay fail to the page and
        // finishes the screen.
        AppHost.click(pay, "cysdk_pay_close_ttf");
        settle();
        assertEquals(order.cno, flow.server.received("pay/statusNew").get(0).params.get("cno"));
        assertTrue(flow.page().contains("'pay','fail'"));
        assertTrue(pay.isFinishing());
    }
}
