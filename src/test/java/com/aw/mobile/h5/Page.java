package com.aw.mobile.h5;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.evrolix.gamesdk.AppHost;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The game page's side of the shell for the tests of this package: its calls and the answers it gets. */
final class Page {
    private Page() {
    }

    /** The page's last answer from the shell (or the last URL loaded). */
    static String last(Activity game) {
        return String.valueOf(AppHost.lastPageUrl(game));
    }

    /** The game started from the launcher, and the page's init answered. */
    static Activity initialized() throws Exception {
        Activity game = AppHost.startGame(true);
        AppHost.pageCall(game, "aiwaclient:init?");
        assertTrue(last(game), AppHost.answered(game, "init", "success"));
        return game;
    }

    /** Initialized, then the page's login answered with success. */
    static Activity loggedIn() throws Exception {
        Activity game = initialized();
        AppHost.pageCall(game, "aiwaclient:login?");
        assertTrue(last(game), AppHost.answered(game, "login", "success"));
        return game;
    }

    /** Calls a method of the page's `awAndroid` interface, as the page's script does. */
    static void js(Activity game, String method, String... args) throws Exception {
        Object bridge = AppHost.awAndroid(game);
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        AppHost.idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("aw_xml", 0);
    }
}
