/*
 * Robolectric tests of the page's pay call through HMS in-app purchase. The shell posts
 * pay/fusionOrder, then starts the purchase screen for result 9999 with the order number as
 * developerPayload. After a paid result it posts the signed purchase to the server's huawei2 route
 * and consumes the token only when the server accepts the signature. setUp publishes GAME_KEY's
 * public key through a system property, so purchases signed with GAME_KEY pass and those signed by
 * a fresh keyPair() fail. tearDown clears the purchase fields and the stub properties.
 */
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

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;

import stubs.server.StubServer;

/** The page's pay, HMS purchase and its verification; no key, no consume. */
@RunWith(RobolectricTestRunner.class)
public class H5PayTest {
    /**
     * The pay request in URL form. Its product p6 and price 6 are what the order checks expect.
     */
    private static final String PAY = "{\"roleid\":\"r1\",\"rolename\":\"Hero\",\"serverid\":\"s1\",\"servername\":\"S1\","
            + "\"gamecno\":\"g-1\",\"rolelevel\":\"10\",\"productid\":\"p6\",\"viplevel\":\"0\",\"productname\":\"60 gems\","
            + "\"price\":\"6\",\"extradata\":\"x\"}";
    /**
     * One RSA pair is made when the class loads, and every setUp sets its public half as the
     * server's key.
     */
    private static final KeyPair GAME_KEY = keyPair();
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.server();
        server.received.clear();
        IapClient.consumedTokens.clear();
        // the game's purchase key, which the server verifies purchases against (test code only)
        System.setProperty("stub.server.iapPublicKey", Base64.getEncoder().encodeToString(GAME_KEY.getPublic().getEncoded()));
    }

    @After
    public void tearDown() {
        IapClient.testPurchaseData = null;
        IapClient.testPurchaseSignature = null;
        AppHost.clearStubs();
    }

    private static KeyPair keyPair() {
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The purchase as HMS hands it back once the player paid, signed with signer (test code only). */
    private static void owned(String cno, PrivateKey signer) throws Exception {
        // The purchase data carries cno as developerPayload and the token tok1. Its UTF-8 bytes
        // are signed with SHA256WithRSA, so the signature matches exactly this string.
        IapClient.testPurchaseData = "{\"developerPayload\":\"" + cno + "\",\"purchaseToken\":\"tok1\",\"purchaseState\":0,\"productId\":\"p6\"}";
        Signature sign = Signature.getInstance("SHA256WithRSA");
        sign.initSign(signer);
        sign.update(IapClient.testPurchaseData.getBytes(StandardCharsets.UTF_8));
        IapClient.testPurchaseSignature = Base64.getEncoder().encodeToString(sign.sign());
    }

    private static void payUrl(Activity game, String json) throws Exception {
        AppHost.pageCall(game, "aiwaclient:pay?" + URLEncoder.encode(json, "UTF-8"));
    }

    /** Waits for the HMS purchase screen started for result 9999, which follows the server order. */
    private ShadowActivity.IntentForResult purchase(Activity game) {
        // the latest start comes first; the splash's start of the game screen is in the list too
        assertTrue(AppHost.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null
                && shadowOf(game).peekNextStartedActivityForResult().requestCode == 9999));
        // peekNext only looks, which lets the wait poll until the 9999 start appears. getNext then
        // removes that same intent.
        return shadowOf(game).getNextStartedActivityForResult();
    }

    /** The player pays (test code only) for the purchase given, then the screen returns. */
    private void paid(Activity game, ShadowActivity.IntentForResult r, PrivateKey signer) throws Exception {
        // The signed data takes the order number from the purchase intent, so it matches this
        // order. Waiting for huawei2 ensures the shell has posted the purchase for checking.
        owned(r.intent.getStringExtra("developerPayload"), signer);
        shadowOf(game).receiveResult(r.intent, Activity.RESULT_OK, r.intent);
        assertTrue(AppHost.waitFor(() -> !server.received("huawei2").isEmpty()));
    }

    @Test
    public void payBeforeLoginAsksToLogIn() throws Exception {
        Activity game = Page.initialized();
        payUrl(game, PAY);
        // Before login, pay only shows a toast. The pause gives any stray order request time to
        // arrive before checking that none did.
        assertEquals("请先登录！", AppHost.toast());
        Thread.sleep(200);
        assertTrue(server.received("pay/fusionOrder").isEmpty());
    }

    @Test
    public void jsPayOrderCarriesPageValues() throws Exception {
        Activity game = Page.loggedIn();
        // The JavaScript fields amount, goods_id, goods_name, level, player_id, player_name,
        // server_id, server_name and callback must appear in the order as price, productid,
        // productname, rolelevel, roleid, rolename, serverid, servername and extradata.
        Page.js(game, "pay", "{\"amount\":\"12\",\"goods_id\":\"gold12\",\"goods_name\":\"12 gold\",\"level\":\"7\","
                + "\"player_id\":\"pl7\",\"player_name\":\"Kai\",\"server_id\":\"3\",\"server_name\":\"Three\",\"callback\":\"cb-77\"}");
        purchase(game);
        Map<String, String> order = server.received("pay/fusionOrder").get(0).params;
        assertEquals(server.players.get("hms-player-1001"), order.get("rid"));
        String[][] sent = {{"price", "12"}, {"productid", "gold12"}, {"productname", "12 gold"}, {"rolelevel", "7"}, {"roleid", "pl7"},
                {"rolename", "Kai"}, {"serverid", "3"}, {"servername", "Three"}, {"extradata", "cb-77"}};
        for (String[] kv : sent) {
            assertEquals(kv[0], kv[1], order.get(kv[0]));
        }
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
        // RESULT_OK with no purchase data set must send nothing to huawei2, consume no token and
        // leave the order unpaid.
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
        payUrl(game, PAY);
        ShadowActivity.IntentForResult r = purchase(game);
        String cno = r.intent.getStringExtra("developerPayload");
        paid(game, r, GAME_KEY.getPrivate());
        // With GAME_KEY's signature the server marks the order paid and the shell consumes tok1.
        assertTrue(AppHost.waitFor(() -> IapClient.consumedTokens.contains("tok1")));
        assertTrue(server.orders.get(cno).paid);
    }

    @Test
    public void forgedSignatureRefusedAndNotConsumed() throws Exception {
        Activity game = Page.loggedIn();
        payUrl(game, PAY);
        ShadowActivity.IntentForResult r = purchase(game);
        // A signature from a fresh key is refused. The shell must log 支付验证失败 (payment verification
        // failed), leave tok1 unconsumed and leave the order unpaid.
        paid(game, r, keyPair().getPrivate());
        assertTrue(AppHost.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("支付验证失败"))));
        assertTrue(IapClient.consumedTokens.isEmpty());
        assertFalse(server.orders.get(r.intent.getStringExtra("developerPayload")).paid);
    }

    @Test
    public void nextInitReplaysOwnedPurchase() throws Exception {
        Activity game = Page.loggedIn();
        payUrl(game, PAY);
        String cno = purchase(game).intent.getStringExtra("developerPayload");
        // paid, but the purchase screen's answer never came back
        owned(cno, GAME_KEY.getPrivate());
        // The next init must find the owned purchase, post it to huawei2 and consume it. The regex
        // pulls developerPayload out of the posted purchasedata to show it is the same order.
        AppHost.pageCall(game, "aiwaclient:init?");
        assertTrue(AppHost.waitFor(() -> IapClient.consumedTokens.contains("tok1")));
        assertEquals(cno, server.received("huawei2").get(0).params.get("purchasedata").replaceAll(".*\"developerPayload\":\"([^\"]+)\".*", "$1"));
    }

    @Test
    public void malformedPayJsonToasts() throws Exception {
        Activity game = Page.loggedIn();
        // Cut-off JSON must be refused with the bad product parameters toast.
        payUrl(game, "{\"roleid\":");
        assertEquals("商品参数有误！", AppHost.toast());
    }

    @Test
    public void confirmDealWithoutKeyConsumesNothing() throws Exception {
        Activity game = Page.initialized();
        // confirmDeal called directly with this purchase data and signature string must consume no
        // token.
        HuaweiPay.confirmDeal(game, "{\"purchaseToken\":\"tok1\",\"purchaseState\":0}", "c2ln");
        AppHost.idle();
        assertTrue(IapClient.consumedTokens.isEmpty());
    }
}
