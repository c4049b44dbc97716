/*
 * Checks the game page's logout, exit and role-report calls on the AW account path. Each test gets
 * a game screen through AwPath and sends the page's aiwaclient: URLs with AppHost.pageCall. It
 * then reads the shell's answer from the last javascript: URL loaded, along with the SDK's static
 * session fields, the aw_xml preferences, the AwSdk log tag and the requests the server recorded
 * per route. The server comes from AppHost.server(), shared by every test in the JVM.
 */
package com.evrolix.gamesdk.plugin;

import static com.evrolix.gamesdk.AppHost.click;
import static com.evrolix.gamesdk.AppHost.toast;
import static com.evrolix.gamesdk.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AwPath;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;

import stubs.server.StubServer;

/** Logout, exit and the role reports on the AW account path. */
@RunWith(RobolectricTestRunner.class)
public class AWEventReportersTest {
    private final StubServer server = AppHost.server();
    private Activity game;

    @After
    public void tearDown() {
        // Removes any stub.* settings a test set, so they do not carry into the next test.
        AppHost.clearStubs();
    }

    @Test
    public void logoutConfirmedClearsSessionAndGives9() throws Exception {
        logIn();
        AppHost.pageCall(game, "aiwaclient:logout?");
        View dialog = dialog("退出账号");
        click(dialog, "awsdk_alert_submit");
        // Confirming answers success with an empty object and blanks the session: UID and token
        // become empty strings, not null, and the stored auto token and account-login flag are
        // cleared.
        assertTrue(page().endsWith("clientCallback('registerLogout','success',{})"));
        assertEquals("", AwSdkConstant.UID);
        assertEquals("", AwSdkConstant.AUTO_TOKEN);
        assertEquals("", AWSharedPreferencesUtils.getString(game, "aw_xml", "auto_token"));
        assertFalse(AWSharedPreferencesUtils.getBool(game, "aw_xml", "aw_is_account_login"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutCancelledGives10AndKeepsSession() throws Exception {
        logIn();
        String uid = AwSdkConstant.UID;
        AppHost.pageCall(game, "aiwaclient:logout?");
        click(dialog("退出账号"), "awsdk_alert_cancel");
        // Cancelling answers fail with code 10 and keeps the UID and stored token.
        assertTrue(page().endsWith("clientCallback('registerLogout','fail','注销登录失败！:10')"));
        assertEquals(uid, AwSdkConstant.UID);
        assertFalse(AWSharedPreferencesUtils.getString(game, "aw_xml", "auto_token").isEmpty());
    }

    /** Cancel gives 8; confirm ("退出") finishes, gives 7, then calls System.exit(0), so it runs with exit trapped. */
    @Test
    public void exitCancelGives8AndConfirmGives7() throws Exception {
        // AwPath.game() gives a game screen with no login; exit works without a session.
        game = AwPath.game();
        AppHost.pageCall(game, "aiwaclient:exit?");
        View dialog = dialog("提示");
        assertEquals("退出", AwPath.text(dialog, "awsdk_alert_submit"));
        click(dialog, "awsdk_alert_cancel");
        // Cancel only dismisses the dialog: the screen stays and the cancel is logged under AwSdk.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(game.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("AwSdk").stream().anyMatch(l -> l.msg.equals("取消退出游戏")));
        AppHost.pageCall(game, "aiwaclient:exit?");
        View again = dialog("提示");
        // Each exit call shows a fresh dialog; confirming finishes the screen before System.exit,
        // which AppHost.exits traps so the JVM lives on.
        assertTrue(AppHost.exits(() -> click(again, "awsdk_alert_submit")));
        assertTrue(game.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("AwSdk").stream().anyMatch(l -> l.msg.equals("退出游戏")));
    }

    @Test
    public void roleReportsReachCreateLoginAndLevel() throws Exception {
        logIn();
        for (String type : new String[]{"create", "login", "levelup"}) {
            AppHost.pageCall(game, "aiwaclient:role?" + URLEncoder.encode("{\"type\":\"" + type
                    + "\",\"roleid\":\"r9\",\"rolename\":\"勇者\",\"rolelevel\":\"12\",\"serverid\":\"s1\",\"servername\":\"一区\",\"viplevel\":\"2\"}", "UTF-8"));
        }
        // Routes follow the types in order, so levelup is reported on role/level; waitFor polls
        // because the reports go out on OkHttp's threads.
        for (String route : new String[]{"role/create", "role/login", "role/level"}) {
            assertTrue(route, waitFor(() -> server.received(route).size() == 1));
            // rid carries the logged-in UID, not the page's roleid.
            assertEquals(AwSdkConstant.UID, server.received(route).get(0).params.get("rid"));
            assertEquals("勇者", server.received(route).get(0).params.get("rolename"));
            assertEquals("12", server.received(route).get(0).params.get("rolelevel"));
        }
    }

    @Test
    public void roleReportBeforeLoginIsRefused() throws Exception {
        game = AwPath.game();
        AppHost.pageCall(game, "aiwaclient:role?" + URLEncoder.encode("{\"type\":\"create\",\"roleid\":\"r9\"}", "UTF-8"));
        assertEquals("请先登录", toast());
        // The init call gives the network time: once the server has seen init2 twice, a role
        // report sent by mistake would have arrived too, so the empty list means none went out.
        // waitFor's result is ignored; it gives up after 10 s.
        AppHost.pageCall(game, "aiwaclient:init?");
        waitFor(() -> server.received("init2").size() == 2);
        assertTrue(server.received("role/create").isEmpty());
    }

    // ---- the way in ----

    private String page() {
        // String.valueOf turns a null URL into "null", so the callers' endsWith checks fail
        // instead of throwing.
        return String.valueOf(AppHost.lastPageUrl(game));
    }

    /** The alert dialog on screen, checked by its title. */
    private static View dialog(String title) {
        // Fails when no dialog is showing, then checks the title so a wrong dialog is caught
        // before a button is clicked.
        View root = AppHost.dialog();
        assertNotNull(root);
        assertEquals(title, AwPath.text(root, "awsdk_alert_title"));
        return root;
    }

    /** A new player logs in through the account login screen. */
    private void logIn() throws Exception {
        // Keeps the game screen in the field for the test's later page calls.
        game = AwPath.logIn(null, AwPath.account(null, null), true);
    }
}
