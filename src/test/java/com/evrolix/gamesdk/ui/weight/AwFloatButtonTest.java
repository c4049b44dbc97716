/*
 * Checks the SDK's float button after an AW account login: where it appears, when it shrinks and
 * what each menu button does. Each test logs in through AwPath, finds the popup with floatPopup
 * and drives it with tap, menu and idleFor. The collapsed state is detected by comparing the
 * icon's layout width with small. The shared StubServer supplies the base URL that the service
 * button opens.
 */
package com.evrolix.gamesdk.ui.weight;

import static com.evrolix.gamesdk.AppHost.idleFor;
import static com.evrolix.gamesdk.AppHost.next;
import static com.evrolix.gamesdk.AppHost.shown;
import static com.evrolix.gamesdk.ui.activity.AwPath.floatPopup;
import static com.evrolix.gamesdk.ui.activity.AwPath.menu;
import static com.evrolix.gamesdk.ui.activity.AwPath.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.ui.activity.AwPath;
import com.evrolix.gamesdk.ui.activity.AwUserCenterActivity;
import com.evrolix.gamesdk.utils.AwUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The float button after login on the AW account path. */
@RunWith(RobolectricTestRunner.class)
public class AwFloatButtonTest {
    private final StubServer server = AppHost.server();
    /** The collapsed icon's edge (two thirds of 56 dp). */
    private final int small = (int) (AwUtils.dp2px(56f) / 1.5f);

    @After
    public void tearDown() {
        // Runs after every test so that stubs set by one test do not carry into the next.
        AppHost.clearStubs();
    }

    @Test
    public void shownAtLeftEdgeCollapsesAfter5sTapOpensMenu() throws Exception {
        AwPath.logIn(null, AwPath.account(null, null), true);
        PopupWindow popup = floatPopup();
        assertTrue(popup.isShowing());
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(0, at.x);
        // The button starts at the vertical middle of the screen, so a 1920 px tall display puts
        // it at y 960.
        assertEquals(Resources.getSystem().getDisplayMetrics().heightPixels / 2, at.y);
        View icon = popup.getContentView();
        // The collapse fires between 4900 and 5000 ms: at 4900 the width still differs from small,
        // and after 100 ms more it equals it.
        idleFor(4900);
        assertNotEquals(small, icon.getLayoutParams().width);
        idleFor(100);
        assertEquals(small, icon.getLayoutParams().width);
        // Tapping the collapsed icon opens the menu and expands the icon again.
        tap(icon);
        assertNotNull(shown("cysdk_btn_personal_account"));
        assertNotEquals(small, icon.getLayoutParams().width);
        tap(icon); // the open icon: closes the menu and collapses
        assertNull(shown("cysdk_btn_personal_account"));
        assertEquals(small, icon.getLayoutParams().width);
    }

    @Test
    public void menuButtonsOpenUserCenterServiceGiftOrHide() throws Exception {
        AwPath.logIn(null, AwPath.account(null, null), true);
        menu("cysdk_btn_personal_account");
        next(AwUserCenterActivity.class);

        menu("cysdk_btn_personal_service");
        // The service button starts a view intent for the stub server's kf page, which is read
        // here as the next started activity.
        Intent kf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, kf.getAction());
        assertEquals(server.baseUrl() + "/wechat/kf", kf.getDataString());

        menu("cysdk_btn_personal_gift");
        Activity center = next(AwUserCenterActivity.class);
        // The gift code call is loaded only after the page reports hideLoading.
        AwPath.prompt(center, "hideLoading", "");
        assertEquals("javascript:_sdk.showGiftCode()", shadowOf(AwPath.web(center)).getLastLoadedUrl());

        menu("cysdk_btn_personal_hide");
        assertEquals(small, floatPopup().getContentView().getLayoutParams().width);
    }
}
