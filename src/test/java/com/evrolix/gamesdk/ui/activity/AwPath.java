package com.evrolix.gamesdk.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evrolix.gamesdk.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;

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
        // the splash's permission request, answered by the host
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        // state in static fields that a new process starts without
        AppHost.set("com.evrolix.gamesdk.constant.AwChannelConstant", "isFirstLogin", false);
        AppHost.set("com.evrolix.gamesdk.constant.AwSdkConstant", "AWIsBindPhone", false);
        AppHost.set("com.evrolix.gamesdk.ui.weight.AwLoginNoticePopupWindowUtils", "instance", null);
        AppHost.pageCall(game, "aiwaclient:init?");
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "login_info");
        AppHost.set("com.evrolix.gamesdk.manager.AWAccountManager", "mDirFile", dir);
        AppHost.set("com.evrolix.gamesdk.manager.AWAccountManager", "mFile", new File(dir, "login_info.ini"));
        AppHost.waitFor(() -> said(game, "init") != null);
        return game;
    }

    /** The page's login call; returns the first screen that the SDK asks for. */
    public static Activity login(Activity game) throws Exception {
        AppHost.pageCall(game, "aiwaclient:login?");
        return next(Activity.class);
    }

    /** Waits for the SDK to ask for a screen, then starts it. */
    public static <T extends Activity> T next(Class<T> cls) throws Exception {
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppHost.next(cls);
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

    /** The window of the dialog showing last, or null. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Runs the action; true when it called System.exit (trapped, so the test JVM lives on). */
    @SuppressWarnings("removal")
    public static boolean exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return e.getMessage().startsWith("exit");
        } finally {
            System.setSecurityManager(before);
        }
    }
}
