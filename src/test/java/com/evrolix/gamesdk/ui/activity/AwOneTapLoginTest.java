package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.constant.AwChannelConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Item 6: one-tap login through the one-tap stand-in. */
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
    public void noKeyFallsBackToRegister() throws Exception {
        Activity game = AwPath.game();
        AppHost.pageCall(game, "aiwaclient:login?");
        // the page calls init again before the one-tap screen opens, and this time the server gives no key
        System.setProperty("stub.server.shanyanSecret", "");
        AppHost.pageCall(game, "aiwaclient:init?");
        AppHost.waitFor(() -> server.received("init2").size() == 2 && "".equals(AwChannelConstant.shanyanSecret));
        AwPath.next(AwAuthLoginActivity.class);
        AwPath.next(AWRegisterActivity.class);
    }
}
