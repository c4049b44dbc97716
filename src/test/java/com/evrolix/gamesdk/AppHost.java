package com.evrolix.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;

import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stubs.server.StubServer;

/**
 * The host's part, as Android does it, for the start command and the tests: the server stand-in on
 * loopback, the manifest's content providers at process start, the launcher activity, and each
 * screen that the SDK asks Android to start.
 */
public final class AppHost {
    private static StubServer server;

    private AppHost() {
    }

    /** Starts the server stand-in once per JVM and points the SDK's `aw.server` setting at it. */
    public static StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("aw.server", server.baseUrl());
        }
        return server;
    }

    /**
     * Process start: creates the providers that the manifest declares; a game whose manifest leaves
     * the Huawei provider out (huaweiChannel false) gets the AW account path.
     */
    @SuppressWarnings("unchecked")
    public static void createProviders(boolean huaweiChannel) throws Exception {
        server();
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : providers) {
            if (!huaweiChannel && p.name.endsWith(".HuaWeiProvider")) {
                continue;
            }
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(p.name), p.authority);
        }
    }

    /**
     * A new process: the SDK keeps its state in static fields, which Robolectric does not reset between
     * the tests of one class (each class runs in a JVM of its own).
     */
    private static void newProcess() throws Exception {
        settle(); // a new process has no requests in flight: the last test's replies land first
        for (String cls : new String[]{"com.evrolix.gamesdk.plugin.AwFusionEventReporter", "com.evrolix.gamesdk.plugin.AwEventReporter"}) {
            Object reporter = Class.forName(cls).getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = reporter.getClass().getDeclaredField("reporters");
            f.setAccessible(true);
            ((java.util.List<?>) f.get(reporter)).clear();
        }
        set("com.evrolix.gamesdk.constant.AwSdkConstant", "isFusionPluginInit", false);
        set("com.evrolix.gamesdk.constant.AwSdkConstant", "isPluginInit", false);
        set("com.evrolix.gamesdk.constant.AwSdkConstant", "UID", null);
        set("com.evrolix.gamesdk.constant.AwSdkConstant", "AUTO_TOKEN", null);
        set("com.evrolix.gamesdk.constant.AwSdkConstant", "context", null);
        set("com.aw.mobile.h5.H5MainActivity", "uid", null);
        set("com.evrolix.gamesdk.ui.weight.AwFloatButton", "instance", null);
        set("com.evrolix.gamesdk.ui.weight.AwLoginNoticePopupWindowUtils", "instance", null);
        set("com.evrolix.gamesdk.constant.AwChannelConstant", "isFirstLogin", false);
        set("com.evrolix.gamesdk.connect.AwConnectSDK", "instance", null);
        set("com.huawei.hms.iap.IapClient", "testPurchaseData", null);
        set("com.huawei.hms.iap.IapClient", "testPurchaseSignature", null);
    }

    /** Sets a static field, whatever its access. */
    public static void set(String cls, String field, Object value) throws Exception {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Launches the package's launcher activity (the splash screen) as the home screen would. */
    public static Activity launch(boolean huaweiChannel) throws Exception {
        createProviders(huaweiChannel);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /**
     * The player's way in: the launcher, the agreement popup agreed to and the permissions granted
     * where they show, the splash's delay, then the game's main screen.
     */
    public static Activity startGame(boolean huaweiChannel) throws Exception {
        Activity splash = launch(huaweiChannel);
        if (dialog() != null) {
            click(dialog(), "awsdk_popups_submit");
        }
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            grant(splash, request);
        }
        idleFor(2500);
        return next();
    }

    /** The player allows what the permission dialog asks, and Android hands the answer back. */
    public static void grant(Activity activity, ShadowActivity.PermissionsRequest request) {
        String[] permissions = request.requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the permission dialog, answered
        activity.onRequestPermissionsResult(request.requestCode, permissions, results);
        idle();
    }

    /** The view with this id name under root. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        T v = (T) root.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + idName);
        }
        return v;
    }

    public static <T extends View> T view(Activity activity, String idName) {
        return view(activity.getWindow().getDecorView(), idName);
    }

    public static void click(View root, String idName) {
        view(root, idName).performClick();
        idle();
    }

    public static void click(Activity activity, String idName) {
        click(activity.getWindow().getDecorView(), idName);
    }

    /** Creates, starts and resumes the activity an intent names. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** Starts the screen that the SDK last asked Android to start; null when it asked for none. */
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** Starts the next requested screen and checks that it is of the given class. */
    public static <T extends Activity> T next(Class<T> cls) throws Exception {
        Activity a = next();
        if (!cls.isInstance(a)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + a);
        }
        return cls.cast(a);
    }

    /** Hands a finished screen's result back to the one that started it for a result. */
    public static void returnResult(Activity caller, Activity finished, Intent startIntent) {
        shadowOf(caller).receiveResult(startIntent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by ms, running what falls due. */
    public static void idleFor(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the condition holds (network replies arrive from OkHttp's threads). */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        idle();
        return done.getAsBoolean();
    }

    /** Idles until the SDK's requests in flight have been answered. */
    public static void settle() throws Exception {
        java.lang.reflect.Field f = AwHttpRequestClient.class.getDeclaredField("client");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(null);
        waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        idle();
    }

    /** Clears the stand-ins' settings (the `stub.` system properties) that a test set. */
    public static void clearStubs() {
        System.getProperties().stringPropertyNames().stream().filter(p -> p.startsWith("stub.")).forEach(System::clearProperty);
    }

    /** Runs the action; true when it called System.exit (trapped, so the test JVM lives on). */
    @SuppressWarnings("removal")
    public static boolean exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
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

    /** The window of the dialog showing last, or null. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** A view with this id in a window on screen (popups included), or null. */
    public static View shown(String id) {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService("window"));
        for (View root : wm.getViews()) {
            View v = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The system WebView inside the game screen's X5 WebView (its system-WebView fallback). */
    public static android.webkit.WebView page(Activity game) {
        return (android.webkit.WebView) find(game.getWindow().getDecorView()).getView();
    }

    static com.tencent.smtt.sdk.WebView find(View v) {
        if (v instanceof com.tencent.smtt.sdk.WebView) {
            return (com.tencent.smtt.sdk.WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                com.tencent.smtt.sdk.WebView found = find(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page navigates to a URL, such as `aiwaclient:login?`, as the game page's script does. */
    public static boolean pageCall(Activity game, String url) {
        android.webkit.WebView sys = page(game);
        boolean handled = shadowOf(sys).getWebViewClient().shouldOverrideUrlLoading(sys, url);
        idle();
        return handled;
    }

    /** The page's `awAndroid` JavaScript interface. */
    public static Object awAndroid(Activity game) {
        return shadowOf(page(game)).getJavascriptInterface("awAndroid");
    }

    /** The last URL the page was given: the shell answers with `javascript:commonSdkBridge.clientCallback(...)`. */
    public static String lastPageUrl(Activity game) {
        return shadowOf(page(game)).getLastLoadedUrl();
    }

    /** Waits for the page's answer `commonSdkBridge.clientCallback('action','result',...)`. */
    public static boolean answered(Activity game, String action, String result) {
        String start = "javascript:commonSdkBridge.clientCallback('" + action + "','" + result + "',";
        return waitFor(() -> String.valueOf(lastPageUrl(game)).startsWith(start));
    }
}
