/*
 * Robolectric tests of the page-to-shell calls made after init or login: role reports, logout and
 * exit, lifecycle forwarding to the channel reporters, the clipboard and browser helpers, ADLoad
 * without its plugin, and the crash report. Calls arrive either as aiwaclient: URLs through
 * AppHost.pageCall or as JavaScript calls through Page.js. Their effects are checked on the
 * StubServer's received requests, PlayersClient.savedRoles, Robolectric shadows and logs. setUp
 * clears the server log and the saved roles so each test counts only its own calls.
 */
package com.aw.mobile.h5;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.connect.AwADListener;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.plugin.AwFusionEventReporter;
import com.evrolix.gamesdk.plugin.iFusionReporter;
import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.hms.jos.games.PlayersClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** Role reports, logout and exit, the lifecycle, the page helpers, ADLoad, the crash report. */
@RunWith(RobolectricTestRunner.class)
public class H5CallsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.server();
        server.received.clear();
        PlayersClient.savedRoles.clear();
    }

    /** A second channel that records the calls reaching the channels. */
    private static List<String> channelCalls() {
        List<String> calls = new ArrayList<>();
        AwFusionEventReporter.getInstance().addReporter((iFusionReporter) Proxy.newProxyInstance(
                iFusionReporter.class.getClassLoader(), new Class<?>[]{iFusionReporter.class}, (p, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        // The handler gives Object methods identity equals, a zero hash and a
                        // fixed name, because returning null for equals or hashCode would fail on
                        // unboxing. Only the interface calls are recorded.
                        return m.getName().equals("equals") ? (Object) (p == a[0]) : m.getName().equals("hashCode") ? 0 : "recorder";
                    }
                    calls.add(m.getName());
                    return null;
                }));
        return calls;
    }

    private static void role(Activity game, String type) throws Exception {
        String json = "{\"roleid\":\"r1\",\"rolename\":\"Hero\",\"rolelevel\":\"10\",\"serverid\":\"s1\",\"servername\":\"S1\","
                + "\"viplevel\":\"0\",\"type\":\"" + type + "\"}";
        // The role JSON travels URL-encoded after aiwaclient:role? in the URL call.
        AppHost.pageCall(game, "aiwaclient:role?" + URLEncoder.encode(json, "UTF-8"));
    }

    @Test
    public void roleReportsByType() throws Exception {
        Activity game = Page.initialized();
        role(game, "create");
        // Before login, a role report only shows the login prompt toast.
        assertEquals("请先登录", AppHost.toast());

        game = Page.loggedIn();
        role(game, "create");
        role(game, "login");
        role(game, "levelup");
        // The types create, login and levelup go to the routes role/create, role/login and
        // role/level. The create carries the server's rid for the HMS player, and all three are
        // also saved to PlayersClient with that player's open ID.
        assertTrue(AppHost.waitFor(() -> server.received("role/create").size() + server.received("role/login").size()
                + server.received("role/level").size() == 3));
        Map<String, String> create = server.received("role/create").get(0).params;
        assertEquals(server.players.get("hms-player-1001"), create.get("rid"));
        assertEquals("r1", create.get("roleid"));
        assertEquals(1, server.received("role/login").size());
        assertEquals(3, PlayersClient.savedRoles.size());
        assertEquals("hms-player-1001", PlayersClient.savedRoles.get(0).getOpenId());
    }

    @Test
    public void logoutAndExit() throws Exception {
        Activity game = Page.loggedIn();
        // pageCall returns true when the shell handles the URL itself. Logout, both as a URL and
        // as Page.js after about:blank is loaded, must answer registerLogout with success.
        assertTrue("the shell takes its own URLs", AppHost.pageCall(game, "aiwaclient:logout?"));
        assertTrue(AppHost.answered(game, "registerLogout", "success"));
        AppHost.page(game).loadUrl("about:blank");
        Page.js(game, "logout");
        assertTrue(AppHost.answered(game, "registerLogout", "success"));

        List<String> calls = channelCalls();
        AppHost.pageCall(game, "aiwaclient:exit?");
        // The exit URL and the back key must each reach the channels as onExit. The key event is
        // consumed, and the activity does not finish.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of("onExit", "onExit"), calls);
        assertFalse(game.isFinishing());
    }

    @Test
    public void lifecycleReachesChannel() throws Exception {
        H5MainActivity game = (H5MainActivity) Page.initialized();
        // Init stores device info in the shared preferences, and starting the activity again must
        // leave the stored value unchanged.
        String device = Page.prefs().getString("aw_device_info", "");
        assertFalse(device.isEmpty());
        List<String> calls = channelCalls();
        // Pause hides the BuoyClient float window and resume shows it. Pause, resume and new
        // intent must reach the channels in that order.
        game.onPause();
        assertFalse(BuoyClient.floatWindowShown);
        game.onResume();
        assertTrue(BuoyClient.floatWindowShown);
        game.onNewIntent(new Intent());
        assertEquals(List.of("onPause", "onResume", "onNewIntent"), calls);

        AppHost.start(new Intent(game, H5MainActivity.class));
        assertEquals(device, Page.prefs().getString("aw_device_info", ""));
    }

    @Test
    public void pageHelpers() throws Exception {
        Activity game = Page.loggedIn();
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The URL form and the JavaScript form both put text on the system clipboard, and the
        // second replaces the first.
        AppHost.pageCall(game, "aiwaclient:copyText?CODE-42");
        assertEquals("CODE-42", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Page.js(game, "copyService", "kf-qq-800");
        assertEquals("kf-qq-800", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Both forms open the URL through an ACTION_VIEW intent, which opened() reads back.
        AppHost.pageCall(game, "aiwaclient:openUrl?https://h5.game.example/help");
        assertEquals("https://h5.game.example/help", opened());
        Page.js(game, "toService", "https://h5.game.example/kf");
        assertEquals("https://h5.game.example/kf", opened());

        // submitExtend with type 2 counts as a role login. Its player_id becomes roleid for both
        // the server and PlayersClient.
        Page.js(game, "submitExtend", "{\"userId\":\"u1\",\"player_id\":\"r2\",\"player_name\":\"Mage\",\"server_id\":\"s1\",\"type\":2}");
        assertTrue(AppHost.waitFor(() -> server.received("role/login").size() == 1));
        assertEquals("r2", server.received("role/login").get(0).params.get("roleid"));
        assertEquals("r2", PlayersClient.savedRoles.get(0).getRoleId());
    }

    /**
     * Takes the next activity started on the application shadow, asserts it is a VIEW intent and
     * returns its URL.
     */
    private static String opened() {
        Intent i = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    @Test
    public void adLoadWithoutPluginDoesNothing() throws Exception {
        Page.initialized();
        // Waiting for info/forceUpdate lets init's requests arrive first, so the baseline count is
        // not raised by init afterwards.
        AppHost.waitFor(() -> !server.received("info/forceUpdate").isEmpty());
        int before = server.received.size();
        // With no ad plugin, ADLoad must send no request and log nothing containing AWADLoad.
        AwConnectSDK.getInstance().ADLoad("ad-1", new AwADListener() {
        });
        AppHost.idle();
        assertEquals(before, server.received.size());
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("AWADLoad")));
    }

    @Test
    public void crashCatcherReportsToServer() throws Exception {
        Page.initialized();
        // the rid an account login leaves (the channel's login keeps it in the shell)
        AppHost.set("com.evrolix.gamesdk.constant.AwSdkConstant", "UID", "100009");
        // AWGlobal.handleThrowable is called through reflection with a test exception. The report
        // posted to system/crash must carry the UID set above as rid, plus a message with the
        // package name, the game ID and the stack trace.
        Method handle = Class.forName("com.evrolix.gamesdk.utils.AWGlobal").getDeclaredMethod("handleThrowable", Throwable.class);
        handle.setAccessible(true);
        handle.invoke(null, new IllegalStateException("boom in game loop"));
        assertTrue(AppHost.waitFor(() -> !server.received("system/crash").isEmpty()));
        Map<String, String> report = server.received("system/crash").get(0).params;
        assertEquals("100009", report.get("rid"));
        String message = report.get("message");
        // The message lines are labelled 包名 (package name) and 游戏ID (game ID), each ending in a
        // newline.
        assertTrue(message, message.contains("包名 = com.evrolix.moblie.huawei\n") && message.contains("游戏ID = 1001\n"));
        assertTrue(message, message.contains("java.lang.IllegalStateException: boom in game loop\n\tat "));
    }
}
