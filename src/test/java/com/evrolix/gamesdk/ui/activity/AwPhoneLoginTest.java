/*
 * Tests phone login, which is reached from the register screen of a game started without a one-tap
 * key. Before each test the phone login screen is opened. The tests then check the code button's
 * countdown, the request log, the toast and the page's login answer.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrolix.gamesdk.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Phone login, reached from the register screen (no one-tap key). */
@RunWith(RobolectricTestRunner.class)
public class AwPhoneLoginTest {
    private final StubServer server = AppHost.server();
    private Activity game;
    private Activity screen;

    @Before
    public void openPhoneLogin() throws Exception {
        game = AwPath.noKeyGame();
        AppHost.click(AwPath.login(game, AWRegisterActivity.class), "cysdk_reg_phone_box");
        screen = AwPath.next(AWPhoneLoginActivity.class);
    }

    @After
    public void clear() {
        AppHost.clearStubs();
    }

    @Test
    public void phoneAndCodeLogIn() {
        StubServer.Account a = AwPath.account("grace", "13900000011");
        AwPath.type(screen, "cysdk_phone_reg_phone_edit", "13900000011");
        AppHost.click(screen, "cysdk_phone_reg_getphonecode_txt");
        // Once the code is requested the button is disabled and shows a seconds countdown. The
        // pattern allows "59" because a second may already have ticked.
        AppHost.waitFor(() -> !AppHost.view(screen, "cysdk_phone_reg_getphonecode_txt").isEnabled());
        assertTrue(AwPath.text(screen, "cysdk_phone_reg_getphonecode_txt").matches("(60|59)秒"));
        // After 60 s the label goes back to its first text and the button can be tapped again.
        AppHost.idleFor(60_000);
        assertEquals("获取验证码", AwPath.text(screen, "cysdk_phone_reg_getphonecode_txt"));
        assertTrue(AppHost.view(screen, "cysdk_phone_reg_getphonecode_txt").isEnabled());

        // The code comes from the server's record for this phone. After the agreement box is
        // ticked, login answers the page with the account's uid.
        AwPath.type(screen, "cysdk_phone_reg_phonecode_edit", server.smsCode("13900000011"));
        AppHost.click(screen, "cysdk_phone_reg_checkbox");
        AppHost.click(screen, "cysdk_phone_reg_btn");
        assertTrue(AwPath.loggedIn(game).contains("{\"mUid\":\"" + a.rid));
    }

    @Test
    public void emptyPhoneGivesToastAndNoCode() {
        // An empty phone number only toasts: no sms/send request is made and the screen stays
        // open.
        AppHost.click(screen, "cysdk_phone_reg_getphonecode_txt");
        assertEquals("手机号不能为空!", AppHost.toast());
        assertTrue(server.received("sms/send").isEmpty());
        assertFalse(screen.isFinishing());
    }
}
