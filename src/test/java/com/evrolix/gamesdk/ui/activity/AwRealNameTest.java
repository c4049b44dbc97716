package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrolix.gamesdk.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Item 7: the real-name screen, after a one-tap login of a new phone (an account with no real name). */
@RunWith(RobolectricTestRunner.class)
public class AwRealNameTest {
    private final StubServer server = AppHost.server();
    private Activity game;

    @After
    public void clear() {
        AppHost.clearStubs();
    }

    private Activity realName(String phone) throws Exception {
        System.setProperty("stub.onetap.phone", phone);
        game = AwPath.game();
        AwPath.login(game, AwAuthLoginActivity.class);
        return AwPath.next(AWFcmActivity.class);
    }

    private void submit(Activity screen, String name, String id) {
        AwPath.type(screen, "cysdk_fcm_uname_edit", name);
        AwPath.type(screen, "cysdk_fcm_idcard_edit", id);
        AppHost.click(screen, "cysdk_fcm_btn");
    }

    @Test
    public void adultFinishesTheLogin() throws Exception {
        Activity screen = realName("13700000001");
        submit(screen, "张三", "110101199001011234");
        assertTrue(AwPath.loggedIn(game).contains("{\"mUid\":\"" + server.account("13700000001").rid));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyNameOrIdGivesToast() throws Exception {
        Activity screen = realName("13700000002");
        submit(screen, "", "110101199001011234");
        assertEquals("姓名和身份证号码不能为空！", AppHost.toast());
        submit(screen, "李四", "");
        assertEquals("姓名和身份证号码不能为空！", AppHost.toast());
        assertTrue(server.received("user/realName").isEmpty());
    }

    @Test
    public void minorIsShownTheEnd() throws Exception {
        Activity screen = realName("13700000003");
        String tenYearsAgo = String.valueOf(java.time.LocalDate.now().getYear() - 10);
        submit(screen, "王五", "110101" + tenYearsAgo + "01011234");
        // the progress dialog shows first: wait for the alert itself
        AppHost.waitFor(() -> AppHost.shown("awsdk_alert_content") != null);
        assertEquals("未成年用户，不允许游玩哦!", AwPath.text(AppHost.dialog(), "awsdk_alert_content"));
        assertTrue(AppHost.exits(() -> AppHost.click(AppHost.dialog(), "awsdk_alert_submit")));
        assertEquals(null, AwPath.said(game, "login"));
    }
}
