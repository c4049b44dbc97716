/*
 * Tests the H5 user center that is opened from the float button's menu after login. userCenter
 * logs a new account in once per test and opens the center. The tests drive its page in two ways:
 * prompts go through the WebChromeClient, and aiwaclient: URLs go through the WebViewClient's
 * shouldOverrideUrlLoading. They check the header and the page URL's parameters, toasts, dialogs,
 * started intents, the server's log and the game page's last callback, which gamePage reads.
 */
package com.evrolix.gamesdk.ui.activity;

import static com.evrolix.gamesdk.AppHost.next;
import static com.evrolix.gamesdk.AppHost.click;
import static com.evrolix.gamesdk.AppHost.idle;
import static com.evrolix.gamesdk.AppHost.idleFor;
import static com.evrolix.gamesdk.AppHost.toast;
import static com.evrolix.gamesdk.AppHost.waitFor;
import static com.evrolix.gamesdk.ui.activity.AwPath.prompt;
import static com.evrolix.gamesdk.ui.activity.AwPath.text;
import static com.evrolix.gamesdk.ui.activity.AwPath.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.Map;

import stubs.server.StubServer;

/** The H5 user center: its header, its page's prompts and its aiwaclient: URLs. */
@RunWith(RobolectricTestRunner.class)
public class AwUserCenterActivityTest {
    private final StubServer server = AppHost.server();
    private Activity game;
    private StubServer.Account player;

    @After
    public void tearDown() {
        AppHost.clearStubs();
    }

    @Test
    public void opensWithAccountAndUidAndLoadsPageWithParams() throws Exception {
        // The header shows the username and uid. The page URL ends in a URL-encoded JSON parameter
        // with uid, token, game id "1001", username and the saved accounts.
        Activity center = userCenter();
        assertEquals(player.username, text(center, "cysdk_user_username"));
        assertEquals(player.rid, text(center, "cysdk_user_uid"));
        String url = shadowOf(web(center)).getLastLoadedUrl();
        String head = "https://sdk-h5.example/portal/index.html?type=swUserCenter&param=";
        assertTrue(url, url.startsWith(head));
        JSONObject param = new JSONObject(URLDecoder.decode(url.substring(head.length()), "UTF-8"));
        assertEquals(player.rid, param.getString("uid"));
        assertEquals(player.token, param.getString("token"));
        assertEquals("1001", param.getString("game_id"));
        assertEquals(player.username, param.getString("username"));
        assertTrue(param.getString("savingAccounts").contains(player.username));
    }

    @Test
    public void pagePromptsToastLoadingBindServiceAndQuit() throws Exception {
        Activity center = userCenter();
        // showToast confirms the prompt and toasts its value. showLoading and hideLoading show and
        // dismiss the same progress dialog.
        assertTrue(prompt(center, "showToast", "你好").getResult());
        assertEquals("你好", toast());
        prompt(center, "showLoading", "");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        prompt(center, "hideLoading", "");
        assertFalse(loading.isShowing());
        // The player was made with a generated phone, so showBindPhone only reports the phone as
        // bound. showKf opens the service center, and showQuit opens the logout alert.
        prompt(center, "showBindPhone", "");
        assertEquals("已绑定手机号！", toast());
        prompt(center, "showKf", "");
        next(AwServiceCenterActivity.class);
        prompt(center, "showQuit", "");
        View quit = AppHost.dialog();
        assertEquals("退出账号", text(quit, "awsdk_alert_title"));
    }

    @Test
    public void httpPostHandsTheServersAnswerBack() throws Exception {
        Activity center = userCenter();
        // The value holds the address and the form fields, split by "@@@". The prompt's string
        // result is the server's JSON answer, and the request reaches pay/couponList with the
        // player's rid.
        JsPromptResult ok = prompt(center, "httpPost", "https://sdk.example/common/?ct=pay&ac=couponList@@@rid=" + player.rid);
        assertTrue(waitFor(() -> ok.getStringResult() != null));
        JSONObject answer = new JSONObject(ok.getStringResult());
        assertEquals(200, answer.getInt("code"));
        assertTrue(answer.getJSONObject("data").has("couponlist"));
        assertEquals(player.rid, server.received("pay/couponList").get(0).params.get("rid"));
        // For an address that cannot be used, the prompt is still confirmed, but its string result
        // is null.
        JsPromptResult failed = prompt(center, "httpPost", "no-address@@@rid=1");
        assertTrue(waitFor(failed::getResult));
        assertNull(failed.getStringResult());
    }

    @Test
    public void clientUrlsPayOpenWxQqCloseAndLogout() throws Exception {
        Activity center = userCenter();
        // wxpay opens the pay page with its URL and referer true. alipay sets referer false. Both
        // set isPay.
        url(center, "aiwaclient:platformPay?{\"type\":\"wxpay\",\"url\":\"https://pay.example/wx?cno=1\"}");
        Intent pay = shadowOf(center).getNextStartedActivity();
        assertEquals(AwPayWebActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("https://pay.example/wx?cno=1", pay.getStringExtra("url"));
        assertTrue(pay.getBooleanExtra("referer", false));
        url(center, "aiwaclient:platformPay?{\"type\":\"alipay\",\"url\":\"https://pay.example/ali\"}");
        assertFalse(shadowOf(center).getNextStartedActivity().getBooleanExtra("referer", true));
        assertTrue(AwSdkConstant.isPay);
        // openWx and openQQ take URL-encoded JSON and start a VIEW intent for its link.
        url(center, "aiwaclient:openWx?" + Uri.encode("{\"wxUrl\":\"weixin://dl/business\"}"));
        assertEquals("weixin://dl/business", shadowOf(center).getNextStartedActivity().getDataString());
        url(center, "aiwaclient:openQQ?" + Uri.encode("{\"qqUrl\":\"mqqwpa://im/chat?uin=1\"}"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(center).getNextStartedActivity().getAction());
        // Once checkActivities is on, the link resolves to no app and only a toast is shown. It is
        // turned off again so the later URLs start normally.
        shadowOf(center.getApplication()).checkActivities(true); // no app handles the link
        url(center, "aiwaclient:openWx?" + Uri.encode("{\"wxUrl\":\"weixin://dl/business\"}"));
        assertEquals("请检查设备是否安装了微信", toast());
        shadowOf(center.getApplication()).checkActivities(false);
        url(center, "aiwaclient:close?");
        // close finishes the center after the idle of 300 ms.
        idleFor(300);
        assertTrue(center.isFinishing());
        // The second opening reuses the logged-in game and only goes through the menu again.
        Activity again = userCenter();
        url(again, "aiwaclient:logout?");
        click(AppHost.dialog(), "awsdk_alert_submit");
        assertTrue(gamePage().endsWith("clientCallback('registerLogout','success',{})"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void repasswordKeepsNewPasswordAndLogsOut() throws Exception {
        Activity center = userCenter();
        // The new password is kept in aw_xml and appears in no log. UID and the auto token are
        // cleared, and the image is saved. Then the page gets the logout and the center finishes.
        url(center, "aiwaclient:repassword?" + Uri.encode("{\"account\":\"" + player.username + "\",\"password\":\"np2024\"}"));
        assertEquals("np2024", AWSharedPreferencesUtils.getString(center, "aw_xml", "password"));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("np2024")));
        assertEquals("", AwSdkConstant.UID);
        assertEquals("", AWSharedPreferencesUtils.getString(center, "aw_xml", "auto_token"));
        assertEquals("账号密码保存至手机相册！", toast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(center.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(gamePage().endsWith("clientCallback('registerLogout','success',{})"));
        assertTrue(center.isFinishing());
    }

    /** The page navigates to a URL (Android hands the client a WebResourceRequest). */
    private static void url(Activity center, String url) {
        // The request is a main-frame GET with a gesture. idle then runs what the client posted.
        shadowOf(web(center)).getWebViewClient().shouldOverrideUrlLoading(web(center), new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        idle();
    }

    // ---- the way in ----

    /** A player logs in and opens the user center from the float button's menu. */
    private Activity userCenter() throws Exception {
        // On the first call of a test this logs in a new account with a generated name and phone.
        // Later calls keep that game.
        if (game == null) {
            player = AwPath.account(null, null);
            game = AwPath.logIn(null, player, true);
        }
        // The menu waits the 5 s that the icon takes to collapse, taps it open, and presses the
        // personal account button.
        AwPath.menu("cysdk_btn_personal_account");
        return next(AwUserCenterActivity.class);
    }

    private String gamePage() {
        return String.valueOf(AppHost.lastPageUrl(game));
    }
}
