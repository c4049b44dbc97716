/*
 * Tests the real-name screen that follows a one-tap login of a phone with no account yet. realName
 * sets the one-tap phone, starts the game with the key, takes the auth screen, and then waits for
 * AWFcmActivity. Each test uses its own phone, so each gets a new account with no real name. The
 * tests check an adult finishing the login, empty fields, a minor being stopped, an answer that
 * arrives after the screen is destroyed, and the screen's response to a turn of the device.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.evrolix.gamesdk.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubs.server.StubServer;

/** The real-name screen, after a one-tap login of a new phone (an account with no real name). */
@RunWith(RobolectricTestRunner.class)
public class AwRealNameTest {
    private final StubServer server = AppHost.server();
    private Activity game;

    @After
    public void clear() {
        AppHost.clearStubs();
    }

    /**
     * The system property has to be set before the game starts, because the one-tap login reads it
     * for the phone it reports.
     */
    private Activity realName(String phone) throws Exception {
        System.setProperty("stub.onetap.phone", phone);
        game = AwPath.game();
        AwPath.login(game, AwAuthLoginActivity.class);
        return AwPath.next(AWFcmActivity.class);
    }

    /**
     * Types both fields and taps submit without waiting. Callers wait or settle as their case
     * needs.
     */
    private void submit(Activity screen, String name, String id) {
        AwPath.type(screen, "cysdk_fcm_uname_edit", name);
        AwPath.type(screen, "cysdk_fcm_idcard_edit", id);
        AppHost.click(screen, "cysdk_fcm_btn");
    }

    @Test
    public void adultFinishesTheLogin() throws Exception {
        Activity screen = realName("13700000001");
        submit(screen, "张三", "110101199001011234");
        // The login answer carries the uid of the account the server made for this phone, and the
        // real-name screen finishes.
        assertTrue(AwPath.loggedIn(game).contains("{\"mUid\":\"" + server.account("13700000001").rid));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyNameOrIdGivesToast() throws Exception {
        Activity screen = realName("13700000002");
        // Whichever field is empty, the same toast is shown and no user/realName request is made.
        submit(screen, "", "110101199001011234");
        assertEquals("姓名和身份证号码不能为空！", AppHost.toast());
        submit(screen, "李四", "");
        assertEquals("姓名和身份证号码不能为空！", AppHost.toast());
        assertTrue(server.received("user/realName").isEmpty());
    }

    @Test
    public void minorIsShownTheEnd() throws Exception {
        Activity screen = realName("13700000003");
        // The birth year sits right after the ID's first six digits. Setting it ten years before
        // the current year makes the holder a minor.
        String tenYearsAgo = String.valueOf(java.time.LocalDate.now().getYear() - 10);
        submit(screen, "王五", "110101" + tenYearsAgo + "01011234");
        // the progress dialog shows first: wait for the alert itself
        AppHost.waitFor(() -> AppHost.shown("awsdk_alert_content") != null);
        assertEquals("未成年用户，不允许游玩哦!", AwPath.text(AppHost.dialog(), "awsdk_alert_content"));
        // Confirming the minor alert ends the process, and the page never gets a login answer.
        assertTrue(AppHost.exits(() -> AppHost.click(AppHost.dialog(), "awsdk_alert_submit")));
        assertEquals(null, AwPath.said(game, "login"));
    }

    @Test
    public void answerAfterTheScreenIsGoneIsDropped() throws Exception {
        System.setProperty("stub.onetap.phone", "13700000004");
        game = AwPath.game();
        AwPath.login(game, AwAuthLoginActivity.class);
        // The screen is built by hand from the started intent, so the test holds its lifecycle
        // controller and can destroy it at will.
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<AWFcmActivity> screen = Robolectric.buildActivity(AWFcmActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AwPath.type(screen.get(), "cysdk_fcm_uname_edit", "张三");
        AwPath.type(screen.get(), "cysdk_fcm_idcard_edit", "110101199001011234");
        AppHost.view(screen.get(), "cysdk_fcm_btn").performClick();
        // the screen is gone before the server's answer reaches the main thread
        screen.pause().stop().destroy();
        AppHost.settle();
        // The request still went out once, but its answer is dropped: no login answer reaches the
        // page.
        assertEquals(1, server.received("user/realName").size());
        assertEquals(null, AwPath.said(game, "login"));
    }

    @Test
    public void turningTheDeviceComparesTheAzimuthInDegrees() throws Exception {
        Activity screen = realName("13700000005");
        // a turn to an azimuth of 120 degrees: a rotation of -120 degrees about the z axis
        float half = (float) Math.toRadians(-60);
        // The quaternion (x, y, z, w) = (0, 0, sin(-60°), cos(-60°)) rotates -120° about z, since
        // the angle is twice the -60° half angle. For this turn the screen is expected to request
        // landscape.
        SensorEvent turn = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR))
                .setValues(new float[]{0, 0, (float) Math.sin(half), (float) Math.cos(half)}).build();
        shadowOf((SensorManager) screen.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(turn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }
}
