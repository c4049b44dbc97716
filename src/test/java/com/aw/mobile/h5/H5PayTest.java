package com.aw.mobile.h5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.fusion.HuaweiPay;
import com.huawei.hms.iap.IapClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Map;

import stubs.server.StubServer;

/** Job 4 (the page's pay, HMS purchase and its verification) and job 11 (no key, no consume). */
@RunWith(RobolectricTestRunner.class)
public class H5PayTest {
    private static final String PAY = "{\"roleid\":\"r1\",\"rolename\":\"Hero\",\"serverid\":\"s1\",\"servername\":\"S1\","
            + "\"gamecno\":\"g-1\",\"rolelevel\":\"10\",\"productid\":\"p6\",\"viplevel\":\"0\",\"productname\":\"60 gems\","
            + "\"price\":\"6\",\"extradata\":\"x\"}";
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.server();
        server.received.clear();
        IapClient.consumedTokens.clear();
    }

    @After
    public void tearDown() {
        IapClient.testPurchaseData = null;
        IapClient.testPurchaseSignature = null;
    }

    private static void payUrl(Activity game, String json) throws Exception {
        AppHost.pageCall(game, "aiwaclient:pay?" + URLEncoder.encode(json, "UTF-8"));
    }

    /** Waits for the server order and the HMS purchase screen started for result 9999. */
    private ShadowActivity.IntentForResult purchase(Activity game) {
        assertTrue(AppHost.waitFor(() -> !server.received("pay/fusionOrder").isEmpty()
                && shadowOf(game).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult r = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9999, r.requestCode);
        return r;
    }

    /** The player pays (test code only) for the purchase given, then the screen returns. */
    private void paid(Activity game, ShadowActivity.IntentForResult r, String cno) {
        IapClient.testPurchaseData = "{\"developerPayload\":\"" + cno + "\",\"purchaseToken\":\"tok1\",\"purchaseState\":0,\"productId\":\"p6\"}";
        IapClient.testPurchaseSignature = "sig";
        shadowOf(game).receiveResult(r.intent, Activity.RESULT_OK, r.intent);
        assertTrue(AppHost.waitFor(() -> !server.received("huawei2").isEmpty()));
    }

    @Test
    public void payBeforeLoginAsksToLogIn() throws Exception {
        Activity game = Page.initialized();
        payUrl(game, PAY);
        assertEquals("请先登录！", AppHost.toast());
        ShadowToast.reset();
        Page.js(game, "pay", PAY);
        assertEquals("请先登录！", AppHost.toast());
        Thread.sleep(200);
        assertTrue(server.received("pay/fusionOrder").isEmpty());
    }

    @Test
    public void payUnpaidConsumesNothing() throws Exception {
        Activity game = Page.loggedIn();
        payUrl(game, PAY);
        ShadowActivity.IntentForResult r = purchase(game);
        Map<String, String> order = server.received("pay/fusionOrder").get(0).params;
        assertEquals(server.players.get("hms-player-1001"), order.get("rid"));
        assertEquals("p6", order.get("productid"));
        assertEquals("6", order.get("price"));
        String cno = r.intent.getStringExtra("developerPayload");
        assertTrue(server.orders.containsKey(cno));
        shadowOf(game).receiveResult(r.intent, Activity.RESULT_OK, r.intent);
        Thread.sleep(200);
        AppHost.idle();
        assertTrue(server.received("huawei2").isEmpty());
        assertTrue(IapClient.consumedTokens.isEmpty());
        assertFalse(server.orders.get(cno).paid);
    }

    @Test
    public void paidPurchaseVerifiedThenConsumed() throws Exception {
        Activity game = Page.loggedIn();
        Page.js(game, "pay", PAY);
        ShadowActivity.IntentForResult r = purchase(game);
        String cno = r.intent.getStringExtra("developerPayload");
        paid(game, r, cno);
        assertTrue(AppHost.waitFor(() -> IapClient.consumedTokens.contains("tok1")));
        assertTrue(server.orders.get(cno).paid);
    }

    @Test
    public void refusedVerificationLeavesPurchaseOwned() throws Exception {
        Activity game = Page.loggedIn();
        payUrl(game, PAY);
        paid(game, purchase(game), "no-such-order");
        assertTrue(AppHost.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("支付验证失败"))));
        assertTrue(IapClient.consumedTokens.isEmpty());
    }

    @Test
    public void nextInitReplaysOwnedPurchase() throws Exception {
        Activity game = Page.loggedIn();
        payUrl(game, PAY);
        String cno = purchase(game).intent.getStringExtra("developerPayload");
        // paid, but the purchase screen's answer never came back
        IapClient.testPurchaseData = "{\"developerPayload\":\"" + cno + "\",\"purchaseToken\":\"tok1\",\"purchaseState\":0}";
        IapClient.testPurchaseSignature = "sig";
        AppHost.pageCall(game, "aiwaclient:init?");
        assertTrue(AppHost.waitFor(() -> IapClient.consumedTokens.contains("tok1")));
        assertEquals(cno, server.received("huawei2").get(0).params.get("purchasedata").replaceAll(".*\"developerPayload\":\"([^\"]+)\".*", "$1"));
    }

    @Test
    public void malformedPayJsonToasts() throws Exception {
        Activity game = Page.loggedIn();
        payUrl(game, "{\"roleid\":");
        assertEquals("商品参数有误！", AppHost.toast());
    }

    @Test
    public void confirmDealWithoutKeyConsumesNothing() throws Exception {
        Activity game = Page.initialized();
        HuaweiPay.confirmDeal(game, "{\"purchaseToken\":\"tok1\",\"purchaseState\":0}", "c2ln");
        AppHost.idle();
        assertTrue(IapClient.consumedTokens.isEmpty());
    }
}
