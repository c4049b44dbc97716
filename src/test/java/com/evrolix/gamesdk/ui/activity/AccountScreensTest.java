package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.server.StubServer;

/** Bind phone, change password and find password on the AW account path (issue 10, items 8 and 9). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final StubServer server = AppHost.server();
    private Activity game;

    @Before
    public void setUp() {
        server.received.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.server.shanyanSecret");
    }

    @Test
    public void bindsPhoneFromRegisterSuccessScreen() throws Exception {
        Activity bind = bindScreen();
        type(bind, "cysdk_bind_phone_edit", "13900000001");
        AppHost.click(bind, "cysdk_bind_getphonecode_ttf");
        assertTrue(AppHost.waitFor(() -> server.smsCode("13900000001") != null));
        assertEquals("59秒", text(bind, "cysdk_bind_getphonecode_ttf"));
        assertFalse(AppHost.view(bind, "cysdk_bind_getphonecode_ttf").isEnabled());
        type(bind, "cysdk_bind_phonecode_edit", server.smsCode("13900000001"));
        AppHost.click(bind, "cysdk_bind_phone_btn");
        assertTrue(AppHost.waitFor(bind::isFinishing));
        assertEquals("13900000001", server.account(AwSdkConstant.UID).phone);
        assertEquals("绑定手机成功", AppHost.toast());
    }

    @Test
    public void bindScreenWantsPhoneAndCode() throws Exception {
        Activity bind = bindScreen();
        AppHost.click(bind, "cysdk_bind_getphonecode_ttf");
        assertEquals("手机号不能为空!", AppHost.toast());
        type(bind, "cysdk_bind_phone_edit", "13900000005");
        AppHost.click(bind, "cysdk_bind_phone_btn");
        assertEquals("手机号或验证码不能为空!", AppHost.toast());
        AppHost.click(bind, "cysdk_bind_getphonecode_ttf");
        assertTrue(AppHost.waitFor(() -> server.smsCode("13900000005") != null));
        assertEquals(1, server.received("sms/send").size());
        assertEquals(0, server.received("user/bind").size());
    }

    @Test
    public void closingBindScreenCompletesLoginOnlyWhenOpenedByLogin() throws Exception {
        logIn("");
        // no phone: the bind-phone popup instead of the welcome; its button opens the bind screen (type "1")
        assertTrue(AppHost.waitFor(() -> shown("cysdk_autologin_btn") != null));
        shown("cysdk_autologin_btn").performClick();
        AppHost.idle();
        AppHost.click(AppHost.next(AwBindPhoneActivity.class), "cysdk_bind_close_ttf");
        assertTrue(page().contains("'login','success'"));
        // later, from the user center: closing it is no login
        AppHost.page(game).loadUrl("about:blank");
        prompt(userCenter(), "showBindPhone");
        AppHost.click(AppHost.next(AwBindPhoneActivity.class), "cysdk_bind_close_ttf");
        assertEquals("about:blank", page());
    }

    @Test
    public void changesPasswordFromUserCenterThenLogsOut() throws Exception {
        StubServer.Account a = logIn("13900000002");
        assertTrue(AppHost.waitFor(() -> page().contains("'login','success'")));
        Activity center = userCenter();
        prompt(center, "showEdiPwd");
        Activity modify = AppHost.next(AwModifyPasswordActivity.class);
        toSecondPane(modify, a.phone);
        assertEquals(a.username, text(modify, "cysdk_get_pwd_user_ttf_2"));
        type(modify, "cysdk_get_pwd_password_edit", "newpw99");
        AppHost.click(modify, "cysdk_get_pwd_btn");
        assertTrue(AppHost.waitFor(() -> page().contains("'registerLogout','success',{}")));
        assertEquals("newpw99", a.password);
        assertEquals("", AwSdkConstant.UID);
    }

    @Test
    public void findsPasswordByPhone() throws Exception {
        StubServer.Account a = server.addAccount("f" + System.nanoTime() % 100000000, "old123");
        a.phone = "13900000003";
        initGame();
        AwModifyPasswordActivity.startThisActivity(game, "找回密码", true);
        Activity find = AppHost.next(AwModifyPasswordActivity.class);
        toSecondPane(find, a.phone);
        assertEquals(a.phone, text(find, "cysdk_get_pwd_user_ttf_2"));
        type(find, "cysdk_get_pwd_password_edit", "found77");
        AppHost.click(find, "cysdk_get_pwd_btn");
        assertTrue(AppHost.waitFor(find::isFinishing));
        assertEquals("found77", a.password);
        assertEquals("找回密码成功，返回登录页面！", AppHost.toast());
        assertEquals(a.phone, AWSharedPreferencesUtils.getString(find, "aw_xml", "account"));
    }

    @Test
    public void findPasswordScreenSendsCodeForItsPhone() throws Exception {
        initGame();
        AwFindPasswordActivity.startThisActivity(game);
        Activity find = AppHost.next(AwFindPasswordActivity.class);
        AppHost.click(find, "cysdk_get_pwd_getphonecode_ttf");
        assertEquals("手机号不能为空!", AppHost.toast());
        type(find, "cysdk_get_pwd_phone_edit", "13900000004");
        AppHost.click(find, "cysdk_get_pwd_getphonecode_ttf");
        assertTrue(AppHost.waitFor(() -> server.smsCode("13900000004") != null));
        assertEquals(1, server.received("sms/send").size());
        assertEquals("find", server.received("sms/send").get(0).params.get("type"));
    }

    // ---- screens ----

    /** Phone, code, then the second pane where the new password goes. */
    private void toSecondPane(Activity screen, String phone) {
        type(screen, "cysdk_get_pwd_phone_edit", phone);
        AppHost.click(screen, "cysdk_get_pwd_getphonecode_ttf");
        assertTrue(AppHost.waitFor(() -> server.smsCode(phone) != null));
        type(screen, "cysdk_get_pwd_phonecode_edit", server.smsCode(phone));
        AppHost.click(screen, "cysdk_get_pwd_btn");
        assertTrue(AppHost.waitFor(() -> AppHost.view(screen, "cysdk_get_pwd_layout_2").isShown()));
    }

    /** A new player registers the offered account; on the success screen, "bind phone". */
    private Activity bindScreen() throws Exception {
        AWRegisterActivity reg = loginScreen();
        AppHost.click(reg, "cysdk_reg_checkbox");
        AppHost.click(reg, "cysdk_reg_btn");
        AppHost.waitFor(() -> started() != null);
        AppHost.click(AppHost.next(AwRegSuccessActivity.class), "cysdk_tv_bind_phone");
        return AppHost.next(AwBindPhoneActivity.class);
    }

    /** The user center from the float button: it collapses after 5 s, a tap opens its menu, "account". */
    private Activity userCenter() throws Exception {
        AppHost.idleFor(5000);
        java.lang.reflect.Field f = AwFloatButton.class.getDeclaredField("floatPopup");
        f.setAccessible(true);
        ((PopupWindow) f.get(AwFloatButton.getInstance())).getContentView().performClick();
        AppHost.idle();
        shown("cysdk_btn_personal_account").performClick();
        AppHost.idle();
        return AppHost.next(AwUserCenterActivity.class);
    }

    /** The user-center page calls prompt(message, "") on the native side. */
    private static JsPromptResult prompt(Activity center, String message) {
        android.webkit.WebView sys = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) AppHost.view(center, "cysdk_user_center_web")).getView();
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(sys).getWebChromeClient().onJsPrompt(sys, "", message, "", result);
        AppHost.idle();
        return result;
    }

    // ---- the way in ----

    private String page() {
        return String.valueOf(AppHost.lastPageUrl(game));
    }

    private Object started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static void type(Activity a, String id, String text) {
        ((EditText) AppHost.view(a, id)).setText(text);
    }

    private static String text(Activity a, String id) {
        return ((TextView) AppHost.view(a, id)).getText().toString();
    }

    /** A view with this id in a window on screen (popups included), or null. */
    private static View shown(String id) {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService("window"));
        for (View root : wm.getViews()) {
            View v = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The player starts the game; the page inits the SDK. */
    private void initGame() throws Exception {
        game = AppHost.startGame(false);
        AppHost.pageCall(game, "aiwaclient:init?");
        AppHost.waitFor(() -> page().contains("'init'"));
    }

    /** Then the page asks for login: with no one-tap key, the register screen. */
    private AWRegisterActivity loginScreen() throws Exception {
        System.setProperty("stub.server.shanyanSecret", "");
        initGame();
        AppHost.pageCall(game, "aiwaclient:login?");
        AppHost.waitFor(() -> started() != null);
        return AppHost.next(AWRegisterActivity.class);
    }

    /** A new adult account (phone "" for none) logs in on the account login screen, as its player types it. */
    private StubServer.Account logIn(String phone) throws Exception {
        StubServer.Account a = server.addAccount("p" + System.nanoTime() % 100000000, "pw1234");
        a.phone = phone;
        a.age = 30;
        AppHost.click(loginScreen(), "cysdk_account_login_box");
        Activity login = AppHost.next(AWLoginActivity.class);
        type(login, "cysdk_login_user_edit", a.username);
        type(login, "cysdk_login_pwd_edit", a.password);
        AppHost.click(login, "cysdk_login_checkbox");
        AppHost.click(login, "cysdk_login_btn");
        return a;
    }
}
