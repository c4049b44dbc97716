package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

/** One-tap login through the one-tap stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AwOneTapLoginTest {
    private final StubServer server = AppHost.server();

    @After
    public void clear() {
        AppHost.clearStubs();
    }

    @Test
    public void tokenLogsInThroughTheServer() throws Exception {
        StubServer.Account a = AwPath.account("heidi", "13800000000");
        Activity game = AwPath.game();
        AwPath.login(game, AwAuthLoginActivity.class);
        assertTrue(AwPath.loggedIn(game).contains("{\"mUid\":\"" + a.rid));
        assertTrue(server.received("user/flashLogin").get(0).params.get("token")
                .contains("\"token\":\"onetap-token-13800000000\""));
    }

    @Test
    public void authPageLinkOpensAccountLogin() throws Exception {
        System.setProperty("stub.onetap.phone", "13800000002");
        AwPath.account("ivan", "13800000002");
        Activity game = AwPath.game();
        Activity auth = AwPath.login(game, AwAuthLoginActivity.class);
        AwPath.loggedIn(game);
        // the one-tap SDK hands the page it inflated from the registered layout to the delegate (the stand-in
        // sends the token right away, so the test does it once more); the player taps "account login" on it
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(auth, null);
        Object config = ReflectionHelpers.getField(helper, "xmlConfig");
        View page = LayoutInflater.from(auth).inflate(ReflectionHelpers.<Integer>getField(config, "layoutId"), null);
        ReflectionHelpers.<AbstractPnsViewDelegate>getField(config, "delegate").onViewCreated(page);
        AppHost.click(page, "cysdk_shanyan_gologin_box");
        AwPath.next(AWLoginActivity.class);
    }

    @Test
    public void noKeyFallsBackToRegister() throws Exception {
        Activity game = AwPath.game();
        AppHost.pageCall(game, "aiwaclient:login?");
        // the login asks for the one-tap screen (after its update check); the page calls init again before
        // that screen opens, and this time the server gives no key
        assertTrue(AppHost.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent() != null && AwAuthLoginActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        System.setProperty("stub.server.shanyanSecret", "");
        AppHost.pageCall(game, "aiwaclient:init?");
        AppHost.waitFor(() -> server.received("init2").size() == 2 && "".equals(AwChannelConstant.shanyanSecret));
        AwPath.next(AwAuthLoginActivity.class);
        AwPath.next(AWRegisterActivity.class);
    }
}
