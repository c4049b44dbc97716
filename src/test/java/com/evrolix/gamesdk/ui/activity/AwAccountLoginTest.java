/*
 * Tests the account login screen against StubServer: the welcome and bind-phone popups after a
 * right password, and the empty-field and wrong-password rules. It also tests the saved-accounts
 * drop-down, and that a restart logs in with what was kept rather than the password. loginScreen
 * reaches the screen from a game with no one-tap key and keeps that game in the game field. Later
 * calls use that field to wait for the login callback.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StubServer;

/** The account login screen, its rules, the saved accounts and the saved token. */
@RunWith(RobolectricTestRunner.class)
public class AwAccountLoginTest {
    private final StubServer server = AppHost.server();
    private Activity game;

    @After
    public void clear() {
        AppHost.clearStubs();
    }

    /** The account login screen, as the player reaches it from the register screen (no one-tap key). */
    private Activity loginScreen() throws Exception {
        game = AwPath.noKeyGame();
        return AwPath.loginScreen(game);
    }

    private String popupText() {
        // The welcome and bind-phone messages show in a popup window, taken as the application's
        // latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return AwPath.text(popup.getContentView(), "cysdk_autologin_content");
    }

    @Test
    public void rightPasswordWelcomesThenGame() throws Exception {
        StubServer.Account a = AwPath.account("alice", "13900000001");
        AwPath.accountLogin(loginScreen(), "alice", "pw-alice");
        // Waits for both the login request and the popup, since the popup only appears after the
        // server answers.
        AppHost.waitFor(() -> !server.received("user/login").isEmpty() && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The countdown may already have ticked, so either 3 or 2 seconds is accepted.
        assertTrue(popupText().matches("alice，欢迎回来\n正在登录中,[23]秒"));
        assertTrue(AwPath.loggedIn(game).contains("{\"mUid\":\"" + a.rid));
    }

    @Test
    public void noPhoneShowsBindPopupThenGame() throws Exception {
        StubServer.Account a = AwPath.account("bob", "");
        AwPath.accountLogin(loginScreen(), "bob", "pw-bob");
        AppHost.waitFor(() -> !server.received("user/login").isEmpty() && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // An account with an empty phone gets the not-yet-bound message in place of the welcome.
        assertEquals("bob | 暂未绑定手机", popupText());
        assertTrue(AwPath.loggedIn(game).contains("{\"mUid\":\"" + a.rid));
    }

    @Test
    public void emptyFieldsAndWrongPassword() throws Exception {
        AwPath.account("carol", "13900000003");
        Activity screen = loginScreen();
        AwPath.accountLogin(screen, "carol", "");
        assertEquals("账号或密码不能为空!", AppHost.toast());
        // An empty password is caught on the screen, with no user/login request sent.
        assertTrue(server.received("user/login").isEmpty());
        AwPath.accountLogin(screen, "carol", "wrong");
        AppHost.waitFor(() -> "账号或密码错误".equals(AppHost.toast()));
        assertEquals("账号或密码错误", AppHost.toast());
        // A wrong password gives the page no login callback and leaves the screen open.
        assertNull(AwPath.said(game, "login"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void savedAccountsFillSelectAndDelete() throws Exception {
        StubServer.Account d = AwPath.account("dave", "13900000004");
        AwPath.account("erin", "13900000005");
        AwPath.accountLogin(loginScreen(), "dave", "pw-dave");
        AwPath.loggedIn(game);
        // the next login opens the account login screen, which remembers each account
        AwPath.accountLogin(AwPath.login(game, AWLoginActivity.class), "erin", "pw-erin");
        AppHost.waitFor(() -> server.received("user/login").size() == 2);
        Activity screen = AwPath.login(game, AWLoginActivity.class);
        assertEquals("erin", AwPath.text(screen, "cysdk_login_user_edit"));
        // Both accounts are kept as a two-element JSON array under saving_accounts.
        assertEquals(2, new JSONArray(AWSharedPreferencesUtils.getString(screen, "aw_xml", "saving_accounts")).length());

        AppHost.click(screen, "cysdk_login_down_ttf");
        ListView list = AppHost.view(screen, "cysdk_login_down_list");
        // populateItems lays out the list's children so that getChildAt can return them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        View dave = list.getChildAt(0);
        assertEquals("dave", AwPath.text(dave, "cysdk_down_item_info"));
        dave.performClick();
        assertEquals("dave", AwPath.text(screen, "cysdk_login_user_edit"));
        // Picking a saved account fills the password field with its token, not its password.
        assertEquals(d.token, AwPath.text(screen, "cysdk_login_pwd_edit"));

        AppHost.click(screen, "cysdk_login_down_ttf");
        shadowOf(list).populateItems();
        AppHost.click(list.getChildAt(0), "cysdk_down_item_del");
        // Deleting the account shown in the field clears it, and on the next open the drop-down
        // arrow is invisible.
        assertEquals("", AwPath.text(screen, "cysdk_login_user_edit"));
        screen = AwPath.login(game, AWLoginActivity.class);
        assertEquals(View.INVISIBLE, AppHost.view(screen, "cysdk_login_down_ttf").getVisibility());
    }

    @Test
    public void passwordIsNotKeptAndTheNextStartLogsInWithTheToken() throws Exception {
        StubServer.Account a = AwPath.account("gina", "13900000006");
        AwPath.accountLogin(loginScreen(), "gina", "pw-gina");
        AwPath.loggedIn(game);
        // Both places the login keeps data, the aw_xml preferences and login_info.ini, are joined
        // into one string and searched for the password.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "login_info/login_info.ini");
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("aw_xml", 0).getAll()
                + new String(Files.readAllBytes(saved.toPath()));
        assertFalse(kept.contains("pw-gina"));

        // a new start of the game: the account login screen logs in again with what was kept
        game = AwPath.game();
        AwPath.login(game, AWLoginActivity.class);
        assertTrue(AwPath.loggedIn(game).contains("{\"mUid\":\"" + a.rid));
        // The restart sent no user/login request, so the login went through without the password.
        assertTrue(server.received("user/login").isEmpty());
    }

    @Test
    public void savedTokenLogsInOnTheNextStart() throws Exception {
        StubServer.Account a = AwPath.account("frank", "13800000000");
        game = AwPath.game();
        AwPath.login(game, AwAuthLoginActivity.class);
        AwPath.loggedIn(game);

        // a new start of the game: the account login screen opens and logs in with the saved token
        game = AwPath.game();
        AwPath.login(game, AWLoginActivity.class);
        AppHost.waitFor(() -> !server.received("user/tokenLogin").isEmpty());
        // The tokenLogin request carries the token the server issued to the account.
        assertEquals(a.token, server.received("user/tokenLogin").get(0).params.get("token"));
        assertTrue(AwPath.loggedIn(game).contains("{\"mUid\":\"" + a.rid));
    }
}
