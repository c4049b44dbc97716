package com.evrolix.gamesdk.ui.weight;

import static com.evrolix.gamesdk.AppHost.click;
import static com.evrolix.gamesdk.AppHost.idle;
import static com.evrolix.gamesdk.AppHost.idleFor;
import static com.evrolix.gamesdk.AppHost.next;
import static com.evrolix.gamesdk.AppHost.view;
import static com.evrolix.gamesdk.AppHost.waitFor;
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
import android.webkit.JsPromptResult;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.ui.activity.AWRegisterActivity;
import com.evrolix.gamesdk.ui.activity.AwUserCenterActivity;
import com.evrolix.gamesdk.utils.AwUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.server.StubServer;

/** The float button after login on the AW account path (issue 10, item 12). */
@RunWith(RobolectricTestRunner.class)
public class AwFloatButtonTest {
    private final StubServer server = AppHost.server();
    private Activity game;
    /** The collapsed icon's edge (two thirds of 56 dp). */
    private final int small = (int) (AwUtils.dp2px(56f) / 1.5f);

    @After
    public void tearDown() {
        System.clearProperty("stub.server.shanyanSecret");
    }

    @Test
    public void shownAtLeftEdgeCollapsesAfter5sTapOpensMenu() throws Exception {
        logIn();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(0, at.x);
        assertEquals(Resources.getSystem().getDisplayMetrics().heightPixels / 2, at.y);
        View icon = popup.getContentView();
        idleFor(4900);
        assertNotEquals(small, icon.getLayoutParams().width);
        idleFor(100);
        assertEquals(small, icon.getLayoutParams().width);
        tap(icon);
        assertNotNull(shown("cysdk_btn_personal_account"));
        assertNotEquals(small, icon.getLayoutParams().width);
        tap(icon); // the open icon: closes the menu and collapses
        assertNull(shown("cysdk_btn_personal_account"));
        assertEquals(small, icon.getLayoutParams().width);
    }

    @Test
    public void menuButtonsOpenUserCenterServiceGiftOrHide() throws Exception {
        logIn();
        menu("cysdk_btn_personal_account");
        next(AwUserCenterActivity.class);

        menu("cysdk_btn_personal_service");
        Intent kf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, kf.getAction());
        assertEquals(server.baseUrl() + "/wechat/kf", kf.getDataString());

        menu("cysdk_btn_personal_gift");
        Activity center = next(AwUserCenterActivity.class);
        android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) view(center, "cysdk_user_center_web")).getView();
        shadowOf(page).getWebChromeClient().onJsPrompt(page, "", "hideLoading", "", new JsPromptResult(r -> { }));
        assertEquals("javascript:_sdk.showGiftCode()", shadowOf(page).getLastLoadedUrl());

        menu("cysdk_btn_personal_hide");
        assertEquals(small, popup().getContentView().getLayoutParams().width);
    }

    // ---- the float button ----

    private static PopupWindow popup() throws Exception {
        java.lang.reflect.Field f = AwFloatButton.class.getDeclaredField("floatPopup");
        f.setAccessible(true);
        return (PopupWindow) f.get(AwFloatButton.getInstance());
    }

    /** A tap; taps less than 300 ms apart count as one. */
    private static void tap(View icon) throws InterruptedException {
        Thread.sleep(300);
        icon.performClick();
        idle();
    }

    /** The icon collapses after 5 s; a tap opens the menu; the player presses one of its buttons. */
    private static void menu(String button) throws Exception {
        idleFor(5000);
        tap(popup().getContentView());
        shown(button).performClick();
        idle();
    }

    /** A view with this id in a window on screen (popups included), or null. */
    private static View shown(String id) {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService("window"));
        for (View root : wm.getViews()) {
            View v = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    // ---- the way in ----

    /** A player logs in: the page asks for login, the register screen (no one-tap key) leads to the account login screen. */
    private void logIn() throws Exception {
        StubServer.Account a = server.addAccount("p" + System.nanoTime() % 100000000, "pw1234");
        a.phone = "139" + (10000000 + System.nanoTime() % 90000000);
        a.age = 30;
        System.setProperty("stub.server.shanyanSecret", "");
        game = AppHost.startGame(false);
        AppHost.pageCall(game, "aiwaclient:init?");
        waitFor(() -> String.valueOf(AppHost.lastPageUrl(game)).contains("'init'"));
        AppHost.pageCall(game, "aiwaclient:login?");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        click(next(AWRegisterActivity.class), "cysdk_account_login_box");
        Activity login = next(AWLoginActivity.class);
        ((EditText) view(login, "cysdk_login_user_edit")).setText(a.username);
        ((EditText) view(login, "cysdk_login_pwd_edit")).setText(a.password);
        click(login, "cysdk_login_checkbox");
        click(login, "cysdk_login_btn");
        assertTrue(waitFor(() -> String.valueOf(AppHost.lastPageUrl(game)).contains("'login','success'")));
    }
}
