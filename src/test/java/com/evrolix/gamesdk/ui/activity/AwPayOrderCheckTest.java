/*
 * Tests AW pay once an order exists: the status check when the player closes the pay page, paying
 * with platform coins, and the cached order numbers that are queried again after a later login.
 * Each test gets a new AwPayFlow, which has no logged-in account, has a cleared queue of started
 * screens and has an emptied server request log. The tests log in, drive the pay screen, and then
 * check four things: the server's request log, the page's last callback URL, the toast, and the
 * "pay_list_order" preference cache.
 */
package com.evrolix.gamesdk.ui.activity;

import static com.evrolix.gamesdk.AppHost.settle;
import static com.evrolix.gamesdk.ui.activity.AwPayFlow.cachedOrders;
import static com.evrolix.gamesdk.ui.activity.AwPath.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evrolix.gamesdk.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** AW pay, after the order: the check on return from the pay page, platform coins, cached orders. */
@RunWith(RobolectricTestRunner.class)
public class AwPayOrderCheckTest {
    /**
     * A new flow is built before every test, so each test's first login() creates a new account on
     * the account login screen.
     */
    private AwPayFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = new AwPayFlow();
    }

    @After
    public void tearDown() {
        AppHost.clearStubs();
    }

    @Test
    public void backFromPayPageChecksOrder() throws Exception {
        // The first order is left unpaid. Closing its pay page must query pay/statusNew for that
        // order number, answer the page with fail, show the check toast and finish the pay screen.
        Activity pay = flow.login().pay("30");
        StubServer.Order unpaid = flow.order(pay);
        closePayPage(pay);
        assertEquals(unpaid.cno, flow.server.received("pay/statusNew").get(0).params.get("cno"));
        assertTrue(flow.page().contains("'pay','fail'"));
        assertEquals("请检查商品是否到账！", AppHost.toast());
        assertTrue(pay.isFinishing());
        // A real one-second pause separates the two orders, as the other tests also leave between
        // pay taps.
        Thread.sleep(1000);
        pay = flow.pay("30");
        StubServer.Order paid = flow.order(pay);
        // The second order is marked paid on the server before its page is closed, so the same
        // check now answers success.
        flow.server.payOrder(paid.cno);
        closePayPage(pay);
        assertTrue(flow.page().contains("'pay','success'"));
        // The cache joins order numbers with "&&". The paid order has been dropped from it and
        // only the unpaid one stays.
        assertEquals(unpaid.cno + "&&", cachedOrders());
    }

    @Test
    public void platformCoinsPayWhenEnough() throws Exception {
        flow.login();
        // A coupon of 5 off from 20 on a price of 30 leaves 30 - 5 = 25, which the coin screen
        // shows as the consumption "25.0".
        flow.server.giveCoupon(flow.account.rid, "20", "5", "满20减5");
        Activity pay = flow.pay("30");
        AwPayFlow.chooseCoupon(pay);
        Thread.sleep(1000);
        AppHost.click(pay, "cysdk_pay_cypay");
        Activity coins = AppHost.next(AwPlatformCoinPay.class);
        settle();
        assertEquals("平台币余额:0", text(coins, "cysdk_coin_platform_balance"));
        assertEquals("平台币消耗:25.0", text(coins, "ysdk_coin_platform_consume"));
        AppHost.click(coins, "cysdk_coin_platform_pay");
        settle();
        // With a balance of 0 the pay tap only toasts, and the coin screen stays open.
        assertEquals("平台币余额不足", AppHost.toast());
        assertFalse(coins.isFinishing());
        // After the account gets 25 coins, the same tap pays, answers the page with success and
        // finishes both the coin screen and the pay screen.
        flow.server.giveCoins(flow.account.rid, "25");
        Thread.sleep(1000);
        AppHost.click(coins, "cysdk_coin_platform_pay");
        settle();
        settle();
        assertTrue(flow.page().contains("'pay','success'"));
        assertEquals("支付成功，请检查是否到账！", AppHost.toast());
        assertTrue(coins.isFinishing());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void platformCoinsRefusedAfterCoinScreenIsClosed() throws Exception {
        Activity pay = flow.login().pay("30");
        AppHost.click(pay, "cysdk_pay_cypay");
        Activity coins = AppHost.next(AwPlatformCoinPay.class);
        settle();
        // The coin screen is destroyed before the server replies. The request is still sent
        // exactly once, and the reply's toast is still shown.
        AwPayFlow.tapThenClose(coins, "cysdk_coin_platform_pay");
        assertEquals(1, flow.server.received("pay/coinPlatformCost").size());
        assertEquals("平台币余额不足", AppHost.toast());
    }

    @Test
    public void cachedOrdersAreRequeriedThreeMinutesAfterLogin() throws Exception {
        // Two orders are made and only the first is paid. Then the process restarts and the saved
        // account logs in again.
        StubServer.Order first = flow.login().order(flow.pay("30"));
        Thread.sleep(1000);
        StubServer.Order second = flow.order(flow.pay("30"));
        flow.server.payOrder(first.cno);
        flow.restart();
        flow.login();
        flow.server.received.clear();
        // At 179 s after login no status query has gone out yet. At 180 s the first cached order
        // is queried, the page gets success, and the cache keeps only the second order.
        AppHost.idleFor(179_000);
        settle();
        assertTrue(flow.server.received("pay/statusNew").isEmpty());
        AppHost.idleFor(1000);
        settle();
        assertEquals(first.cno, flow.server.received("pay/statusNew").get(0).params.get("cno"));
        assertTrue(flow.page().contains("'pay','success'"));
        assertEquals(second.cno + "&&", cachedOrders());
        // Two seconds later the second order is queried as the log's second entry. It stays cached
        // because it is still unpaid.
        AppHost.idleFor(2000);
        settle();
        assertEquals(second.cno, flow.server.received("pay/statusNew").get(1).params.get("cno"));
        assertEquals(second.cno + "&&", cachedOrders());
    }

    /** The player closes the pay page; Android hands its result back to the pay screen. */
    private void closePayPage(Activity pay) throws Exception {
        // The start intent is read with peek, which leaves it queued for AppHost.next.
        // returnResult needs that intent to hand the pay page's result back to the pay screen.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity web = AppHost.next(AwPayWebActivity.class);
        AppHost.click(web, "awsdk_pay_web_close");
        AppHost.returnResult(pay, web, start);
        settle();
    }
}
