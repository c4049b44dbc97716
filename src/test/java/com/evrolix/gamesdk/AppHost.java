package com.evrolix.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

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

    /** Launches the package's launcher activity (the splash screen) as the home screen would. */
    public static Activity launch(boolean huaweiChannel) throws Exception {
        createProviders(huaweiChannel);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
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

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
