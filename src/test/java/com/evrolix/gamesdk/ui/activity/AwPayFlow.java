package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.ListView;

import com.evrolix.gamesdk.AppHost;

import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import stubs.server.StubServer;

/** The pay tests' way through the program: the game logged in on the AW account path, and its pay call. */
final class AwPayFlow {
    final StubServer server = AppHost.server();
    StubServer.Account account;
    Activity game;

    /** A new process on the AW account path (the statics the login screens keep are the process's). */
    AwPayFlow() throws Exception {
        System.setProperty("stub.server.shanyanSecret", "");
        restart();
        server.received.clear();
    }

    /** The game started anew on the same device data: the old process's screens and login state are gone. */
    void restart() throws Exception {
        game = null;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** The page's init and login: a new account (an adult with a real name) on the login screen, or after restart the saved one. */
    AwPayFlow login() throws Exception {
        if (account == null) {
            account = AwPath.account(null, "");
            game = AwPath.logIn(game, account, true);
            return this;
        }
        // a returning player: the login screen logs in with the saved account by itself
        game = AwPath.game();
        AwPath.login(game, AWLoginActivity.class);
        assertTrue(AppHost.answered(game, "login", "success"));
        return this;
    }

    /** The page's pay call, as H5MainActivity takes it; returns the screen it opens, or null. */
    Activity pay(String price) throws Exception {
        String json = "{\"roleid\":\"r1\",\"rolename\":\"Hero\",\"serverid\":\"s1\",\"servername\":\"S1\",\"gamecno\":\"g1\","
                + "\"rolelevel\":\"10\",\"productid\":\"p60\",\"viplevel\":\"0\",\"productname\":\"60钻石\",\"price\":\""
                + price + "\",\"extradata\":\"x\"}";
        AppHost.pageCall(game, "aiwaclient:pay?" + URLEncoder.encode(json, "UTF-8"));
        AppHost.settle();
        Activity screen = AppHost.next();
        AppHost.settle();
        return screen;
    }

    /** The shell's last answer to the page. */
    String page() {
        return String.valueOf(AppHost.lastPageUrl(game));
    }

    /** Opens the coupon list from the pay screen, taps its one row and confirms. */
    static void chooseCoupon(Activity pay) throws Exception {
        AppHost.click(pay, "cysdk_cash_list");
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity coupons = AppHost.next(CashCouponListActivity.class);
        ListView list = AppHost.view(coupons, "cysdk_cash_coupon_list");
        assertEquals(1, list.getAdapter().getCount());
        AppHost.click(list.getChildAt(0), "cysdk_cash_coupon_item");
        AppHost.click(coupons, "cycsdk_cash_button");
        AppHost.returnResult(pay, coupons, start);
    }

    /** The player taps the button and backs out before the reply: Android destroys the screen, then the reply arrives. */
    static void tapThenClose(Activity screen, String button) throws Exception {
        AppHost.view(screen, button).performClick();
        screen.finish();
        new Instrumentation().callActivityOnDestroy(screen);
        AppHost.settle();
    }

    /** The player taps pay on the pay screen; returns the order the server made. */
    StubServer.Order order(Activity pay) throws Exception {
        AppHost.click(pay, "cysdk_cash_pay_button");
        AppHost.settle();
        String[] cached = cachedOrders().split("&&");
        return server.orders.get(cached[cached.length - 1]);
    }

    /** The order numbers the SDK keeps for re-query. */
    static String cachedOrders() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pay_list_order", 0).getString("cacheOrderId", "");
    }
}
