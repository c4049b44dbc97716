package com.evrolix.gamesdk.plugin;

import static com.evrolix.gamesdk.AppHost.click;
import static com.evrolix.gamesdk.AppHost.next;
import static com.evrolix.gamesdk.AppHost.toast;
import static com.evrolix.gamesdk.AppHost.view;
import static com.evrolix.gamesdk.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.ui.activity.AWRegisterActivity;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;

import stubs.server.StubServer;

/** Logout, exit and the role reports on the AW account path (issue 10, items 11 and 14). */
@RunWith(RobolectricTestRunner.class)
public class AWEventReportersTest {
    private final StubServer server = AppHost.server();
    private Activity game;

    @Before
    public void setUp() {
        server.received.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.server.shanyanSecret");
    }

    @Test
    public void logoutConfirmedClearsSessionAndGives9() throws Exception {
        logIn();
        AppHost.pageCall(game, "aiwaclient:logout?");
        View dialog = dialog("退出账号");
        click(dialog, "awsdk_alert_submit");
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
        assertTrue(page().contains("注销登录失败！:10"));
        assertEquals(uid, AwSdkConstant.UID);
        assertFalse(AWSharedPreferencesUtils.getString(game, "aw_xml", "auto_token").isEmpty());
    }

    /** Confirm ("退出") calls System.exit(0) before finish and onExitResult(7): it ends the process, so it is read, not run. */
    @Test
    public void exitCancelledGives8() throws Exception {
        initGame();
        AppHost.pageCall(game, "aiwaclient:exit?");
        View dialog = dialog("提示");
        assertEquals("退出", ((TextView) view(dialog, "awsdk_alert_submit")).getText().toString());
        click(dialog, "awsdk_alert_cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(game.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("AwSdk").stream().anyMatch(l -> l.msg.equals("取消退出游戏")));
    }

    @Test
    public void roleReportsReachCreateLoginAndLevel() throws Exception {
        logIn();
        for (String type : new String[]{"create", "login", "levelup"}) {
            AppHost.pageCall(game, "aiwaclient:role?" + URLEncoder.encode("{\"type\":\"" + type
                    + "\",\"roleid\":\"r9\",\"rolename\":\"勇者\",\"rolelevel\":\"12\",\"serverid\":\"s1\",\"servername\":\"一区\",\"viplevel\":\"2\"}", "UTF-8"));
        }
        for (String route : new String[]{"role/create", "role/login", "role/level"}) {
            assertTrue(route, waitFor(() -> server.received(route).size() == 1));
            assertEquals(AwSdkConstant.UID, server.received(route).get(0).params.get("rid"));
            assertEquals("勇者", server.received(route).get(0).params.get("rolename"));
            assertEquals("12", server.received(route).get(0).params.get("rolelevel"));
        }
    }

    @Test
    public void roleReportBeforeLoginIsRefused() throws Exception {
        initGame();
        AppHost.pageCall(game, "aiwaclient:role?" + URLEncoder.encode("{\"type\":\"create\",\"roleid\":\"r9\"}", "UTF-8"));
        assertEquals("请先登录", toast());
        AppHost.pageCall(game, "aiwaclient:init?");
        waitFor(() -> server.received("init2").size() == 2);
        assertTrue(server.received("role/create").isEmpty());
    }

    // ---- the way in ----

    private String page() {
        return String.valueOf(AppHost.lastPageUrl(game));
    }

    /** The alert dialog on screen, checked by its title. */
    private static View dialog(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        View root = d.getWindow().getDecorView();
        assertEquals(title, ((TextView) view(root, "awsdk_alert_title")).getText().toString());
        return root;
    }

    private void initGame() throws Exception {
        game = AppHost.startGame(false);
        AppHost.pageCall(game, "aiwaclient:init?");
        waitFor(() -> page().contains("'init'"));
    }

    /** A player logs in: the page asks for login, the register screen (no one-tap key) leads to the account login screen. */
    private void logIn() throws Exception {
        StubServer.Account a = server.addAccount("p" + System.nanoTime() % 100000000, "pw1234");
        a.phone = "139" + (10000000 + System.nanoTime() % 90000000);
        a.age = 30;
        System.setProperty("stub.server.shanyanSecret", "");
        initGame();
        AppHost.pageCall(game, "aiwaclient:login?");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        click(next(AWRegisterActivity.class), "cysdk_account_login_box");
        Activity login = next(AWLoginActivity.class);
        ((EditText) view(login, "cysdk_login_user_edit")).setText(a.username);
        ((EditText) view(login, "cysdk_login_pwd_edit")).setText(a.password);
        click(login, "cysdk_login_checkbox");
        click(login, "cysdk_login_btn");
        assertTrue(waitFor(() -> page().contains("'login','success'")));
    }
}
