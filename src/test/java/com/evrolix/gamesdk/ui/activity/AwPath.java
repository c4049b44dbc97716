package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.StubServer;

/** The AW account path, as a game whose manifest leaves the Huawei provider out runs it. */
public final class AwPath {
    private AwPath() {
    }

    /**
     * Starts the game and lets its page call init; returns the game screen once the page has the answer.
     * The server's log then holds the requests of this start only.
     */
    public static Activity game() throws Exception {
        AppHost.server().received.clear();
        Activity game = AppHost.startGame(false);
        // state in static fields that a new process starts without
        AppHost.set("com.evrolix.gamesdk.constant.AwSdkConstant", "AWIsBindPhone", false);
        AppHost.pageCall(game, "aiwaclient:init?");
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "login_info");
        AppHost.set("com.evrolix.gamesdk.manager.AWAccountManager", "mDirFile", dir);
        AppHost.set("com.evrolix.gamesdk.manager.AWAccountManager", "mFile", new File(dir, "login_info.ini"));
        AppHost.waitFor(() -> said(game, "init") != null);
        return game;
    }

    /** The game, its init answered without a one-tap key (stub.server.shanyanSecret "": callers clear it). */
    public static Activity noKeyGame() throws Exception {
        System.setProperty("stub.server.shanyanSecret", "");
        return game();
    }

    /** The page's login call; returns the first screen that the SDK asks for, which must be of the given class. */
    public static <T extends Activity> T login(Activity game, Class<T> cls) throws Exception {
        AppHost.pageCall(game, "aiwaclient:login?");
        return next(cls);
    }

    /** Waits for the SDK to ask for a screen (intents with no component, such as a URL's view, are no screens), then starts it. */
    public static <T extends Activity> T next(Class<T> cls) throws Exception {
        AppHost.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next != null && next.getComponent() != null;
        });
        return AppHost.next(cls);
    }

    /** A grown-up account on the server stand-in, password "pw-" + name; a null name or phone gets a new one ("" phone: none). */
    public static StubServer.Account account(String name, String phone) {
        long n = System.nanoTime() % 100000000;
        name = name != null ? name : "p" + n;
        StubServer.Account a = AppHost.server().addAccount(name, "pw-" + name);
        a.phone = phone != null ? phone : "139" + (10000000 + n % 90000000);
        a.age = 30;
        return a;
    }

    /** With no one-tap key the page's login opens the register screen, whose link leads to the account login screen. */
    public static Activity loginScreen(Activity game) throws Exception {
        AppHost.click(login(game, AWRegisterActivity.class), "cysdk_account_login_box");
        return next(AWLoginActivity.class);
    }

    /** On the account login screen: the account and password typed, the agreement ticked, login. */
    public static void accountLogin(Activity screen, String name, String password) {
        type(screen, "cysdk_login_user_edit", name);
        type(screen, "cysdk_login_pwd_edit", password);
        if (!((CheckBox) AppHost.view(screen, "cysdk_login_checkbox")).isChecked()) {
            AppHost.click(screen, "cysdk_login_checkbox");
        }
        AppHost.click(screen, "cysdk_login_btn");
    }

    /**
     * A player logs in with the account on the account login screen, in the game given (started without a one-tap
     * key) or, for null, a new one (noKeyGame); waits for the page's login success when asked. Returns the game.
     */
    public static Activity logIn(Activity game, StubServer.Account a, boolean success) throws Exception {
        if (game == null) {
            game = noKeyGame();
        }
        accountLogin(loginScreen(game), a.username, a.password);
        if (success) {
            assertTrue(AppHost.answered(game, "login", "success"));
        }
        return game;
    }

    /** The shell's last answer to the page when it is for this action ("init", "login"), else null. */
    public static String said(Activity game, String action) {
        String url = AppHost.lastPageUrl(game);
        return url != null && url.contains("clientCallback('" + action + "'") ? url : null;
    }

    /** Waits for the page to get the game's login result. */
    public static String loggedIn(Activity game) {
        AppHost.waitFor(() -> said(game, "login") != null);
        return said(game, "login");
    }

    public static void type(Activity a, String id, String text) {
        ((TextView) AppHost.view(a, id)).setText(text);
    }

    public static String text(Activity a, String id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, String id) {
        return ((TextView) AppHost.view(root, id)).getText().toString();
    }

    // ---- after login: the float button and the user center ----

    public static PopupWindow floatPopup() throws Exception {
        java.lang.reflect.Field f = AwFloatButton.class.getDeclaredField("floatPopup");
        f.setAccessible(true);
        return (PopupWindow) f.get(AwFloatButton.getInstance());
    }

    /** A tap on the float icon; taps less than 300 ms apart count as one. */
    public static void tap(View icon) throws InterruptedException {
        Thread.sleep(300);
        icon.performClick();
        AppHost.idle();
    }

    /** The icon collapses after 5 s; a tap opens the menu; the player presses one of its buttons. */
    public static void menu(String button) throws Exception {
        AppHost.idleFor(5000);
        tap(floatPopup().getContentView());
        AppHost.shown(button).performClick();
        AppHost.idle();
    }

    /** The user center's page (the system WebView inside its X5 WebView). */
    public static WebView web(Activity center) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) AppHost.view(center, "cysdk_user_center_web")).getView();
    }

    /** The user-center page calls prompt(message, value); the native side answers through the result. */
    public static JsPromptResult prompt(Activity center, String message, String value) {
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(web(center)).getWebChromeClient().onJsPrompt(web(center), "", message, value, result);
        AppHost.idle();
        return result;
    }
}
