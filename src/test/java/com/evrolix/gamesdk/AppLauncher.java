/*
 * Runs the start-up path once as a player would and reports it on standard output: the launcher
 * screen and its view tree, any agreement popup (agreed to), any permission request (granted), the
 * game screen after the splash delay, and the URL its WebView loaded. It ends by drawing the game
 * screen's window into target/launch.png; native graphics mode makes that drawing produce real
 * pixels. The channel comes from the launch.channel system property.
 */
package com.evrolix.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: starts the program as its host would (README). Surefire's default pattern skips the
 * name; run it with `mvn -q test -Dtest=AppLauncher`, and `-Dlaunch.channel=aw` for a game whose
 * manifest leaves the Huawei provider out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Any value other than "aw", including no property at all, takes the huawei channel.
        boolean huawei = !"aw".equals(System.getProperty("launch.channel"));
        System.out.println("Server stand-in at " + AppHost.server().baseUrl()
                + (huawei ? " (Huawei channel)" : " (AW account path)"));
        Activity splash = AppHost.launch(huawei);
        show(splash);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup may be absent or already dismissed; only a showing one is dumped and agreed
        // to.
        if (popup != null && popup.isShowing()) {
            System.out.println("Dialog:");
            dump(popup.getWindow().getDecorView(), "  ");
            System.out.println("The player agrees.");
            AppHost.click(popup.getWindow().getDecorView(), "awsdk_popups_submit");
        }
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            System.out.println("Permissions asked: "
                    + String.join(", ", shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                    + "; the player allows them.");
            AppHost.grant(splash, shadowOf(splash).getLastRequestedPermission());
        }
        // Runs the main looper 2500 ms ahead so the splash's delayed start falls due before the
        // next started intent is taken.
        AppHost.idleFor(2500);
        Activity game = AppHost.next();
        show(game);
        for (View v : new View[]{game.getWindow().getDecorView()}) {
            com.tencent.smtt.sdk.WebView x5 = AppHost.find(v);
            if (x5 != null) {
                // The X5 view wraps a system WebView, whose shadow records the last URL given to
                // it.
                System.out.println("WebView loads " + shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl());
            }
        }
        View root = game.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a root never laid out (width 0)
        // still yields a 1x1 image.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/launch.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect on the file.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot " + out.getAbsolutePath() + " (" + w + "x" + h + ")");
    }

    private static void show(Activity a) {
        System.out.println("Activity " + (a == null ? "none" : a.getClass().getName()));
        if (a != null) {
            dump(a.getWindow().getDecorView(), "  ");
        }
        // The latest toast is kept for the whole run, so the same toast can print under both
        // activities.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void dump(View v, String indent) {
        // Views without an id (NO_ID is -1) get no name; a view is printed only when it has a
        // name, some text, or is a group.
        String name = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!name.isEmpty() || !text.isEmpty() || v instanceof ViewGroup) {
            System.out.println(indent + v.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name) + text
                    + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        }
        // The X5 WebView is printed but not entered, which keeps its inner views out of the dump.
        if (v instanceof ViewGroup && !(v instanceof com.tencent.smtt.sdk.WebView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
