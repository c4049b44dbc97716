/*
 * Robolectric tests of the page's init and login on the Huawei channel. Init must post fusionInit
 * once per call, show the float window, store the MAC time, check for a forced update and activate
 * only once. Without a network, init only shows a toast. The update dialogs either close or exit.
 * Login by silent sign-in, through the sign-in screen, or refused by the server must end in the
 * matching page callback. HMS and server behaviour is steered per test by stub.* system
 * properties, which tearDown resets with AppHost.clearStubs.
 */
package com.aw.mobile.h5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.evrolix.gamesdk.AppHost;
import com.huawei.hms.jos.games.BuoyClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StubServer;

/** The page's init and login on the Huawei channel. */
@RunWith(RobolectricTestRunner.class)
public class H5InitLoginTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.server();
        server.received.clear();
        // The float window flag is static, so each test resets it before checking that init shows
        // it.
        BuoyClient.floatWindowShown = false;
    }

    @After
    public void tearDown() {
        AppHost.clearStubs();
    }

    private int count(String route) {
        return server.received(route).size();
    }

    @Test
    public void initReportsOnceAndShowsFloatWindow() throws Exception {
        Activity game = Page.initialized();
        // After Page.initialized there is one fusionInit and the float window is showing.
        // info/forceUpdate and the first_activate flag arrive later, hence the wait.
        assertEquals(1, count("system/fusionInit"));
        assertTrue(BuoyClient.floatWindowShown);
        assertTrue(Page.prefs().getLong("aw_android_mac_time", 0) > 0);
        assertTrue(AppHost.waitFor(() -> count("info/forceUpdate") == 1 && Page.prefs().getBoolean("first_activate", false)));
        assertEquals(1, count("system/activate"));

        // A second init from the page must repeat forceUpdate and fusionInit while activate stays
        // at one.
        AppHost.pageCall(game, "aiwaclient:init?");
        assertTrue(AppHost.waitFor(() -> count("info/forceUpdate") == 2 && count("system/fusionInit") == 2));
        assertEquals(1, count("system/activate"));
    }

    @Test
    public void initWithoutNetworkOnlyToasts() throws Exception {
        Activity game = AppHost.startGame(true);
        String page = Page.last(game);
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, init must only show the network failure toast. After a pause
        // and idling, no request has reached the server and the page URL is unchanged.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.pageCall(game, "aiwaclient:init?");
        assertEquals("网络链接失败！", AppHost.toast());
        Thread.sleep(300);
        AppHost.idle();
        assertTrue(server.received.toString(), server.received.isEmpty());
        assertEquals(page, Page.last(game));
    }

    @Test
    public void cancelledHmsInstallInitsAgainAndReportsOnce() throws Exception {
        // Makes HMS init fail with the given code. The page must still receive an init success
        // callback and no init failure.
        System.setProperty("stub.hms.initFails", "907135003");
        Page.initialized();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("clientCallback('init','success'")));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("clientCallback('init','fail'")));
    }

    /**
     * Triggers init and waits until the latest showing dialog contains the awsdk_alert_title view,
     * then returns that dialog.
     */
    private Dialog updateDialog(Activity game) {
        AppHost.pageCall(game, "aiwaclient:init?");
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(game.getResources().getIdentifier("awsdk_alert_title", "id", game.getPackageName())) != null));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateDialogCancelClosesOrExits() throws Exception {
        Activity game = AppHost.startGame(true);
        // forceUpdate 2 must give a dialog whose cancel reads 继续登录 (continue login) and just
        // closes it. With 1, a new dialog's cancel reads 立即退出 (exit now) and exits the app.
        System.setProperty("stub.server.forceUpdate", "2");
        Dialog update = updateDialog(game);
        TextView cancel = AppHost.view(update.getWindow().getDecorView(), "awsdk_alert_cancel");
        assertEquals("继续登录", cancel.getText().toString());
        cancel.performClick();
        assertFalse(update.isShowing());

        System.setProperty("stub.server.forceUpdate", "1");
        Dialog forced = updateDialog(game);
        assertNotSame(update, forced);
        assertEquals("立即退出", AppHost.<TextView>view(forced.getWindow().getDecorView(), "awsdk_alert_cancel").getText().toString());
        assertTrue(AppHost.exits(() -> AppHost.click(forced.getWindow().getDecorView(), "awsdk_alert_cancel")));
    }

    @Test
    public void hmsUpdateShowsItsInfo() throws Exception {
        // The HMS update info text must appear unchanged as an AlertDialog message after init.
        System.setProperty("stub.hms.updateInfo", "2.0: new levels");
        Page.initialized();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertEquals("2.0: new levels", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void loginGivesServerRid() throws Exception {
        Activity game = Page.loggedIn();
        String last = Page.last(game);
        // The JSON user object is cut from the last page URL between its first { and last }. mUid
        // must equal the server's rid for the HMS player, and fusionLogin must have received that
        // player's HMS token.
        JSONObject user = new JSONObject(last.substring(last.indexOf('{'), last.lastIndexOf('}') + 1));
        assertEquals(server.players.get("hms-player-1001"), user.getString("mUid"));
        assertFalse(user.getString("mVsign").isEmpty());
        assertFalse(user.getString("mTime").isEmpty());
        assertEquals("hms-token-hms-player-1001", server.received("user/fusionLogin").get(0).params.get("token"));
    }

    @Test
    public void loginThroughSignInPage() throws Exception {
        // With silent sign-in failing, login must start the sign-in screen for result 8888.
        // Returning RESULT_OK must finish the login with a success callback.
        System.setProperty("stub.hms.silentSignInFails", "true");
        Activity game = Page.initialized();
        Page.js(game, "login");
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(8888, signIn.requestCode);
        assertEquals("stub.hms.account.SIGN_IN", signIn.intent.getAction());
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent(signIn.intent));
        assertTrue(Page.last(game), AppHost.answered(game, "login", "success"));
    }

    @Test
    public void loginRefusedFailsPage() throws Exception {
        // The server refuses fusionLogin, so the page must get fail ending in '登录失败:4' and a 登录失败
        // (login failed) toast must appear.
        System.setProperty("stub.server.refuse", "user/fusionLogin");
        Activity game = Page.initialized();
        AppHost.pageCall(game, "aiwaclient:login?");
        assertTrue(Page.last(game), AppHost.answered(game, "login", "fail"));
        assertTrue(Page.last(game), Page.last(game).endsWith("'fail','登录失败:4')"));
        assertEquals("登录失败", AppHost.toast());
    }
}
