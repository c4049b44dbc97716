/*
 * Tests the register screen of a game started without a one-tap key. Before each test the page's
 * login opens the register screen. The tests check a new account's success screen, its saved
 * accounts, the image of the credentials and the countdown into the game. They also cover the
 * missing-agreement dialog and a name that is already taken.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.CheckBox;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The register screen (reached with no one-tap key), its success screen and its rules. */
@RunWith(RobolectricTestRunner.class)
public class AwRegisterTest {
    private final StubServer server = AppHost.server();
    private Activity game;
    private Activity reg;

    @Before
    public void openRegister() throws Exception {
        game = AwPath.noKeyGame();
        reg = AwPath.login(game, AWRegisterActivity.class);
    }

    @After
    public void clear() {
        AppHost.clearStubs();
    }

    @Test
    public void newAccountShowsSuccessThenRealName() throws Exception {
        // The screen fills both fields in advance, each "cp" followed by six lowercase letters or
        // digits.
        String account = AwPath.text(reg, "cysdk_reg_user_edit");
        String password = AwPath.text(reg, "cysdk_reg_pwd_edit");
        assertTrue(account.matches("cp[a-z0-9]{6}") && password.matches("cp[a-z0-9]{6}"));
        // An older saved account is seeded first, so the test can see the new account added after
        // it instead of replacing it.
        AWSharedPreferencesUtils.setParams(reg, "aw_xml", "saving_accounts", "[{\"username\":\"older\"}]");
        AppHost.click(reg, "cysdk_reg_checkbox");
        AppHost.click(reg, "cysdk_reg_btn");

        Activity ok = AwPath.next(AwRegSuccessActivity.class);
        assertEquals(account, AwPath.text(ok, "cysdk_tv_account"));
        assertEquals(password, AwPath.text(ok, "cysdk_tv_password"));
        // the account joins the saved ones, and its password is kept nowhere
        JSONArray saved = new JSONArray(AWSharedPreferencesUtils.getString(ok, "aw_xml", "saving_accounts"));
        assertEquals("older", saved.getJSONObject(0).getString("username"));
        assertEquals(account, saved.getJSONObject(1).getString("username"));
        // No value stored in aw_xml contains the password.
        assertFalse(ok.getSharedPreferences("aw_xml", 0).getAll().toString().contains(password));
        assertEquals("账号密码保存至手机相册！", AppHost.toast());
        // The account and password are saved as an image in external storage, as the toast says.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getUri());
        // The countdown starts at 5 or 6 s and shows 2 or 3 after 3 s. It has not finished at 5 s
        // and has finished by 6.1 s.
        assertTrue(AwPath.text(ok, "cysdk_btn_in_game").matches("进入游戏（[56]秒）"));
        AppHost.idleFor(3000);
        assertTrue(AwPath.text(ok, "cysdk_btn_in_game").matches("进入游戏（[23]秒）"));
        AppHost.idleFor(2000);
        assertFalse(ok.isFinishing());
        AppHost.idleFor(1100);
        assertTrue(ok.isFinishing());

        // a new account has no real name yet: the real-name screen comes before the game (AwRealNameTest)
        AwPath.next(AWFcmActivity.class);
    }

    @Test
    public void withoutAgreementTheDialogAndNoRequest() {
        // Without the agreement, the alert is shown and no register request is sent. Confirming
        // the alert ticks the box for the player.
        AppHost.click(reg, "cysdk_reg_btn");
        assertEquals("您需要同意《用户协议》及《隐私政策》才能注册/登录！", AwPath.text(AppHost.dialog(), "awsdk_alert_content"));
        assertTrue(server.received("user/register").isEmpty());
        AppHost.click(AppHost.dialog(), "awsdk_alert_submit");
        assertTrue(((CheckBox) AppHost.view(reg, "cysdk_reg_checkbox")).isChecked());
    }

    @Test
    public void takenNameIsRefused() {
        // The server already holds "cptaken", so registering that name only toasts. No screen is
        // started and the register screen stays open.
        server.addAccount("cptaken", "secret1");
        AwPath.type(reg, "cysdk_reg_user_edit", "cptaken");
        AppHost.click(reg, "cysdk_reg_checkbox");
        AppHost.click(reg, "cysdk_reg_btn");
        AppHost.waitFor(() -> "该账号已被注册".equals(AppHost.toast()));
        assertEquals("该账号已被注册", AppHost.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(reg.isFinishing());
    }
}
