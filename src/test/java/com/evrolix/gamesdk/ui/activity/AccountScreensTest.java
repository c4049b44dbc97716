/*
 * Covers the account screens around login against StubServer. These are binding a phone from the
 * register success screen and from the user center, changing and finding a password through the
 * two-pane phone-code form, and the service center. The service center tests cover its
 * official-account QR code, rows hidden when empty and a call gated by a permission. Private
 * helpers at the end open each screen the way a player reaches it, and toSecondPane runs the
 * phone-and-code step the password tests share. Tests that go through the game keep it in the game
 * field so that page can read the last URL the game's page loaded.
 */
package com.evrolix.gamesdk.ui.activity;

import static com.evrolix.gamesdk.AppHost.click;
import static com.evrolix.gamesdk.AppHost.next;
import static com.evrolix.gamesdk.AppHost.shown;
import static com.evrolix.gamesdk.AppHost.toast;
import static com.evrolix.gamesdk.AppHost.view;
import static com.evrolix.gamesdk.AppHost.waitFor;
import static com.evrolix.gamesdk.ui.activity.AwPath.text;
import static com.evrolix.gamesdk.ui.activity.AwPath.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.evrolix.gamesdk.AppHost;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.StubServer;

/** Bind phone, change and find password, service center. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final StubServer server = AppHost.server();
    /**
     * Set by the tests that log in and read by page(); it stays null in tests that never assign
     * it.
     */
    private Activity game;

    @After
    public void tearDown() {
        AppHost.clearStubs();
    }

    @Test
    public void bindsPhoneFromRegisterSuccessScreen() throws Exception {
        Activity bind = bindScreen();
        type(bind, "cysdk_bind_phone_edit", "13900000001");
        click(bind, "cysdk_bind_getphonecode_ttf");
        // The code exists on the server only once the send request is handled, so the test waits
        // for it instead of reading it at once.
        assertTrue(waitFor(() -> server.smsCode("13900000001") != null));
        // Sending starts a countdown on the button, already at 59 seconds, and the button is
        // disabled meanwhile.
        assertEquals("59秒", text(bind, "cysdk_bind_getphonecode_ttf"));
        assertFalse(view(bind, "cysdk_bind_getphonecode_ttf").isEnabled());
        type(bind, "cysdk_bind_phonecode_edit", server.smsCode("13900000001"));
        click(bind, "cysdk_bind_phone_btn");
        assertTrue(waitFor(bind::isFinishing));
        // The bind lands on the server account for the current UID.
        assertEquals("13900000001", server.account(AwSdkConstant.UID).phone);
        assertEquals("绑定手机成功", toast());
    }

    @Test
    public void bindScreenWantsPhoneAndCode() throws Exception {
        Activity bind = bindScreen();
        click(bind, "cysdk_bind_getphonecode_ttf");
        assertEquals("手机号不能为空!", toast());
        type(bind, "cysdk_bind_phone_edit", "13900000005");
        click(bind, "cysdk_bind_phone_btn");
        assertEquals("手机号或验证码不能为空!", toast());
        click(bind, "cysdk_bind_getphonecode_ttf");
        assertTrue(waitFor(() -> server.smsCode("13900000005") != null));
        // Each empty field is caught before any request: the only request is the one code sent
        // after a phone is typed, and no user/bind request was made.
        assertEquals(1, server.received("sms/send").size());
        assertEquals(0, server.received("user/bind").size());
    }

    @Test
    public void closingBindScreenCompletesLoginOnlyWhenOpenedByLogin() throws Exception {
        game = AwPath.logIn(null, AwPath.account(null, ""), false);
        // no phone: the bind-phone popup instead of the welcome; its button opens the bind screen (type "1")
        assertTrue(waitFor(() -> shown("cysdk_autologin_btn") != null));
        shown("cysdk_autologin_btn").performClick();
        AppHost.idle();
        click(next(AwBindPhoneActivity.class), "cysdk_bind_close_ttf");
        // Opened by login, closing the bind screen still finishes the login with success on the
        // page.
        assertTrue(page().contains("'login','success'"));
        // later, from the user center: closing it is no login
        AppHost.page(game).loadUrl("about:blank");
        AwPath.prompt(userCenter(), "showBindPhone", "");
        click(next(AwBindPhoneActivity.class), "cysdk_bind_close_ttf");
        // The page was set to about:blank first, so any callback from this close would have
        // replaced it.
        assertEquals("about:blank", page());
    }

    @Test
    public void changesPasswordFromUserCenterThenLogsOut() throws Exception {
        StubServer.Account a = AwPath.account(null, "13900000002");
        game = AwPath.logIn(null, a, true);
        AwPath.prompt(userCenter(), "showEdiPwd", "");
        Activity modify = next(AwModifyPasswordActivity.class);
        toSecondPane(modify, a.phone);
        // The second pane shows the username of the account that owns this phone.
        assertEquals(a.username, text(modify, "cysdk_get_pwd_user_ttf_2"));
        type(modify, "cysdk_get_pwd_password_edit", "newpw99");
        click(modify, "cysdk_get_pwd_btn");
        // Success logs the player out: the page gets registerLogout and UID is emptied.
        assertTrue(waitFor(() -> page().contains("'registerLogout','success',{}")));
        assertEquals("newpw99", a.password);
        assertEquals("", AwSdkConstant.UID);
    }

    /** Nothing in the program opens the modify screen with type true or the find-password screen: the tests do. */
    @Test
    public void findsPasswordByPhone() throws Exception {
        // System.nanoTime() % 100000000 gives at most eight digits after f, so each call makes a
        // username that is unlikely to exist already.
        StubServer.Account a = server.addAccount("f" + System.nanoTime() % 100000000, "old123");
        a.phone = "13900000003";
        game = AwPath.game();
        // True makes the modify screen a find-password form, where the second pane shows the phone
        // instead of a username.
        AwModifyPasswordActivity.startThisActivity(game, "找回密码", true);
        Activity find = next(AwModifyPasswordActivity.class);
        toSecondPane(find, a.phone);
        assertEquals(a.phone, text(find, "cysdk_get_pwd_user_ttf_2"));
        type(find, "cysdk_get_pwd_password_edit", "found77");
        click(find, "cysdk_get_pwd_btn");
        assertTrue(waitFor(find::isFinishing));
        assertEquals("found77", a.password);
        assertEquals("找回密码成功，返回登录页面！", toast());
        // On success the phone is saved as the account under aw_xml.
        assertEquals(a.phone, AWSharedPreferencesUtils.getString(find, "aw_xml", "account"));
    }

    @Test
    public void findPasswordScreenSendsCodeForItsPhone() throws Exception {
        game = AwPath.game();
        AwFindPasswordActivity.startThisActivity(game);
        Activity find = next(AwFindPasswordActivity.class);
        click(find, "cysdk_get_pwd_getphonecode_ttf");
        assertEquals("手机号不能为空!", toast());
        type(find, "cysdk_get_pwd_phone_edit", "13900000004");
        click(find, "cysdk_get_pwd_getphonecode_ttf");
        assertTrue(waitFor(() -> server.smsCode("13900000004") != null));
        assertEquals(1, server.received("sms/send").size());
        // The code request from this screen carries type find.
        assertEquals("find", server.received("sms/send").get(0).params.get("type"));
    }

    @Test
    public void officialAccountQrLoadsAndSavesToGallery() throws Exception {
        click(serviceCenter(), "cysdk_kefu_gzh_click");
        Activity gzh = next(AwGzhServiceActivity.class);
        ImageView qr = view(gzh, "cysdk_gzh_img");
        assertTrue(waitFor(() -> qr.getDrawable() instanceof BitmapDrawable));
        // A width of 84 shows the server's image was decoded, not just some placeholder drawable.
        assertEquals(84, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        click(gzh, "cysdk_gzh_click");
        assertEquals("公众号二维码已经保存到手机相册", toast());
        // Saving goes to the gallery through a MediaStore insert on external images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(gzh.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void serviceRowsOfEmptySettingsAreHidden() throws Exception {
        // Empty qq and tel settings from the server hide those two rows, while the
        // official-account row stays.
        System.setProperty("stub.server.qqService", "");
        System.setProperty("stub.server.telService", "");
        Activity kefu = serviceCenter();
        assertEquals(View.GONE, view(kefu, "cysdk_kefu_show_qq").getVisibility());
        assertEquals(View.GONE, view(kefu, "cysdk_kefu_show_tel").getVisibility());
        assertEquals(View.VISIBLE, view(kefu, "cysdk_kefu_show_gzh").getVisibility());
        assertEquals("客服工作时间:09:30-20:00", text(kefu, "cysdk_kefu_time"));
    }

    @Test
    public void serviceCallAsksForCallPhoneFirst() throws Exception {
        Activity kefu = serviceCenter();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE); // turned off by the player
        click(kefu, "cysdk_kefu_tel_click");
        ShadowActivity.PermissionsRequest ask = shadowOf(kefu).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, ask.requestedPermissions[0]);
        // With the permission denied, the tap only asks for it; no call is started yet.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(kefu).peekNextStartedActivity().getAction());
        // -1 is PackageManager.PERMISSION_DENIED: a refusal gives a toast and no call.
        kefu.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1});
        assertEquals("请添加拨号权限后重试", toast());
        AppHost.grant(kefu, ask);
        // Once the permission is granted, the call goes to the tel service number that init set.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    // ---- screens ----

    /** Phone, code, then the second pane where the new password goes. */
    private void toSecondPane(Activity screen, String phone) {
        type(screen, "cysdk_get_pwd_phone_edit", phone);
        click(screen, "cysdk_get_pwd_getphonecode_ttf");
        assertTrue(waitFor(() -> server.smsCode(phone) != null));
        type(screen, "cysdk_get_pwd_phonecode_edit", server.smsCode(phone));
        click(screen, "cysdk_get_pwd_btn");
        // The second pane shows only after the code step, so waiting for it also confirms that the
        // code was accepted.
        assertTrue(waitFor(() -> view(screen, "cysdk_get_pwd_layout_2").isShown()));
    }

    /** A new player registers the offered account; on the success screen, "bind phone". */
    private Activity bindScreen() throws Exception {
        AWRegisterActivity reg = AwPath.login(AwPath.noKeyGame(), AWRegisterActivity.class);
        // Ticks the checkbox, then registers the offered account.
        click(reg, "cysdk_reg_checkbox");
        click(reg, "cysdk_reg_btn");
        click(AwPath.next(AwRegSuccessActivity.class), "cysdk_tv_bind_phone");
        return next(AwBindPhoneActivity.class);
    }

    /** From the account login screen's service button. */
    private Activity serviceCenter() throws Exception {
        click(AwPath.loginScreen(AwPath.noKeyGame()), "cysdk_btn_login_service");
        return next(AwServiceCenterActivity.class);
    }

    /** The user center from the float button's menu. */
    private Activity userCenter() throws Exception {
        AwPath.menu("cysdk_btn_personal_account");
        return next(AwUserCenterActivity.class);
    }

    // ---- the way in ----

    private String page() {
        // String.valueOf turns a null URL, as before any page load or with no game set, into the
        // text null, so contains checks fail instead of throwing.
        return String.valueOf(AppHost.lastPageUrl(game));
    }
}
