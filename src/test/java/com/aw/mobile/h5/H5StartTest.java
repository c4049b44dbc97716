/*
 * Drives the launcher the way a player would and checks what it opens: the agreement popup first,
 * then the permission request, then, after the splash delay, the H5 main screen with its game URL
 * and both file-URL settings off. Each test begins with AppHost.launch, which resets the SDK's
 * static state and recreates the providers. Outcomes are read from shared preferences, requested
 * permissions, started intents, dialogs and toasts. meta() lets a test steer the launcher through
 * the package metadata.
 */
package com.aw.mobile.h5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrolix.gamesdk.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The launcher (agreement popup, permissions, the delay) opens the game page. */
@RunWith(RobolectricTestRunner.class)
public class H5StartTest {

    /**
     * Returns the live metadata Bundle held by Robolectric's package manager, so a value put here
     * is what the launcher reads on its next launch in the same test.
     */
    private static Bundle meta() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void agreeThenPermissionsThenGamePage() throws Exception {
        Activity splash = AppHost.launch(true);
        AppHost.click(AppHost.dialog(), "awsdk_popups_submit");
        assertTrue(Page.prefs().getBoolean("aw_has_read_user_agreement", false));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull("permissions asked first", request);
        // Letting the splash delay elapse before the grant starts nothing, which shows the game
        // screen waits for the permission answer and not only for the timer.
        AppHost.idleFor(2500);
        assertNull(AppHost.next());
        AppHost.grant(splash, request);
        AppHost.idleFor(2500);
        Activity game = AppHost.next(H5MainActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("https://h5.game.example/awindex.html?platform=android&gameid=1001&adid=2001", Page.last(game));
        assertFalse(AppHost.page(game).getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(AppHost.page(game).getSettings().getAllowFileAccessFromFileURLs());
    }

    @Test
    public void agreedBeforeOrPermissionsOffGoesStraightOn() throws Exception {
        Page.prefs().edit().putBoolean("aw_has_read_user_agreement", true).commit();
        Activity splash = AppHost.launch(true);
        assertNull(AppHost.dialog());
        AppHost.idleFor(2500);
        AppHost.next(H5MainActivity.class);

        // Cleared preferences bring the agreement back; with the metadata flag false the launcher
        // asks for no permissions yet still reaches the game screen after the delay.
        Page.prefs().edit().clear().commit();
        meta().putBoolean("AW_SHOW_PERMISSION_DIALOG", false);
        splash = AppHost.launch(true);
        AppHost.click(AppHost.dialog(), "awsdk_popups_submit");
        assertNull(shadowOf(splash).getLastRequestedPermission());
        AppHost.idleFor(2500);
        AppHost.next(H5MainActivity.class);
    }

    @Test
    public void disagreeAsksWhetherToQuit() throws Exception {
        Activity splash = AppHost.launch(true);
        Dialog agreement = ShadowDialog.getLatestDialog();
        AppHost.click(AppHost.dialog(), "awsdk_popups_cancel");
        View ask = AppHost.dialog();
        assertEquals("提示", AppHost.<TextView>view(ask, "awsdk_alert_title").getText().toString());
        AppHost.click(ask, "awsdk_alert_cancel");
        assertFalse(ask.isShown());
        assertTrue(agreement.isShowing());
        assertFalse(Page.prefs().getBoolean("aw_has_read_user_agreement", false));
        AppHost.idleFor(2500);
        assertNull(AppHost.next());

        // AppHost.dialog() looks only at the latest dialog, which is now the hidden confirmation,
        // so the agreement is reached through the reference kept at the start.
        AppHost.click(agreement.getWindow().getDecorView(), "awsdk_popups_cancel");
        // Confirming quits through System.exit, trapped by AppHost.exits; the splash is not
        // finished first.
        assertTrue(AppHost.exits(() -> AppHost.click(AppHost.dialog(), "awsdk_alert_submit")));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void mainActivityNotAClassStays() throws Exception {
        // A class name that cannot be loaded leaves the player on the splash with a
        // configuration-error toast, and nothing is started.
        meta().putString("AwMainActivity", "com.aw.mobile.h5.NoSuchActivity");
        Page.prefs().edit().putBoolean("aw_has_read_user_agreement", true).commit();
        Activity splash = AppHost.launch(true);
        AppHost.idleFor(2500);
        assertNull(AppHost.next());
        assertFalse(splash.isFinishing());
        assertEquals("游戏配置出错，请检查配置！", AppHost.toast());
    }
}
