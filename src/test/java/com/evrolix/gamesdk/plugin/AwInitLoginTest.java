/*
 * Runs the game's init and first login under Robolectric against the StubServer that AppHost
 * holds. The tests check the endpoints and settings that init assigns, a refused init, and the
 * update check and activation report sent by the first login. They also check the register screen
 * on an emulator and both force-update dialogs. Each test builds its game through AwPath, and the
 * private update helper drives the page's login call until the update dialog is up.
 */
package com.evrolix.gamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AWRegisterActivity;
import com.evrolix.gamesdk.ui.activity.AwAuthLoginActivity;
import com.evrolix.gamesdk.ui.activity.AwPath;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import stubs.server.StubServer;

/** The AW account path: init, and the first login up to its first screen. */
@RunWith(RobolectricTestRunner.class)
public class AwInitLoginTest {
    private final StubServer server = AppHost.server();

    /**
     * JUnit runs this after every test, pass or fail; System properties set by a test otherwise
     * stay in the JVM for the tests after it.
     */
    @After
    public void clear() {
        AppHost.clearStubs();
    }

    @Test
    public void initAssignsEndpointsAndSettings() throws Exception {
        Activity game = AwPath.game();
        // Init answers the page by loading a javascript URL that calls
        // commonSdkBridge.clientCallback with init and success. The endpoints below are built on
        // the server's base URL, so they follow whatever address StubServer runs on.
        assertEquals("javascript:commonSdkBridge.clientCallback('init','success',{})", AppHost.lastPageUrl(game));
        assertEquals(server.baseUrl() + "/common/?ct=gf&ac=logout", BaseApi.GF_LOGOUT);
        assertEquals(server.baseUrl() + "/common/?ct=gf&ac=phoneModifyPwd", BaseApi.GF_PHONE_MODIFY_PWD);
        assertEquals("stub-onetap-key", AwChannelConstant.shanyanSecret);
        assertEquals("4000000000", AwChannelConstant.telService);
        assertEquals(1, AwSdkConstant.needFcm);
    }

    @Test
    public void refusedInitGivesFailure() throws Exception {
        // Set before the game starts so that the init2 request is refused; the page then gets init
        // fail, and the player gets the server's refusal message as a toast.
        System.setProperty("stub.server.refuse", "init2");
        Activity game = AwPath.game();
        assertTrue(AwPath.said(game, "init").contains("'init','fail'"));
        assertEquals("服务器拒绝了请求", AppHost.toast());
    }

    @Test
    public void firstLoginChecksUpdateReportsActivationThenOneTap() throws Exception {
        Activity game = AwPath.game();
        // Counted first because starting the game may already send update checks; the login must
        // add exactly one more, e.g. 1 before gives 2 after.
        int checks = server.received("info/forceUpdate").size();
        AwPath.login(game, AwAuthLoginActivity.class);
        assertEquals(checks + 1, server.received("info/forceUpdate").size());
        assertFalse(server.received("system/activateLogin").isEmpty());
    }

    @Test
    public void emulatorGetsRegisterScreen() throws Exception {
        // A build fingerprint that begins with generic, as emulator images report, makes the login
        // end on the register screen rather than the one-tap screen.
        ShadowBuild.setFingerprint("generic/sdk_gphone/emu");
        AwPath.login(AwPath.game(), AWRegisterActivity.class);
    }

    /** The page's login with a force update of this level: its dialog, once its cancel button reads cancel. */
    private static View update(String level, String cancel) throws Exception {
        Activity game = AwPath.game();
        // Set after the game is up and before the login call, so the login's update check sees
        // this level.
        System.setProperty("stub.server.forceUpdate", level);
        AppHost.pageCall(game, "aiwaclient:login?");
        // the progress dialog may show first: wait for the update dialog's cancel button itself
        AppHost.waitFor(() -> AppHost.shown("awsdk_alert_cancel") != null
                && cancel.equals(((TextView) AppHost.shown("awsdk_alert_cancel")).getText().toString()));
        // The root view of the cancel button is the whole dialog, so callers can reach its content
        // and submit views by name.
        return AppHost.shown("awsdk_alert_cancel").getRootView();
    }

    @Test
    public void updateOfTwoLetsCancelGoOnToLogin() throws Exception {
        // At level 2 the cancel button reads as go on to login; at level 1 (the next test) it
        // reads as quit.
        View dialog = update("2", "继续登录");
        assertEquals("发现新版本，请更新后继续游戏", AwPath.text(dialog, "awsdk_alert_content"));
        AppHost.click(dialog, "awsdk_alert_submit");
        // Submit starts an activity whose data is the server's /update link.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/update", browser.getDataString());
        AppHost.click(dialog, "awsdk_alert_cancel");
        // Cancel at this level lets the login go on, so the one-tap login screen must come next.
        AwPath.next(AwAuthLoginActivity.class);
    }

    @Test
    public void updateOfOneEndsTheGameOnCancel() throws Exception {
        View dialog = update("1", "立即退出");
        // AppHost.exits reports whether the click ended the game.
        assertTrue(AppHost.exits(() -> AppHost.click(dialog, "awsdk_alert_cancel")));
    }
}
