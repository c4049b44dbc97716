package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.TextView;

import com.evrolix.gamesdk.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.StubServer;

/** The service center and the official-account QR screen (issue 10, item 10). */
@RunWith(RobolectricTestRunner.class)
public class AwServiceCenterActivityTest {
    private final StubServer server = AppHost.server();

    @After
    public void tearDown() {
        for (String p : new String[]{"shanyanSecret", "qqService", "telService"}) {
            System.clearProperty("stub.server." + p);
        }
    }

    @Test
    public void officialAccountQrLoadsAndSavesToGallery() throws Exception {
        Activity kefu = serviceCenter();
        AppHost.click(kefu, "cysdk_kefu_gzh_click");
        Activity gzh = AppHost.next(AwGzhServiceActivity.class);
        ImageView qr = AppHost.view(gzh, "cysdk_gzh_img");
        assertTrue(AppHost.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable));
        assertEquals(84, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        AppHost.click(gzh, "cysdk_gzh_click");
        assertEquals("公众号二维码已经保存到手机相册", AppHost.toast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(gzh.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void rowsOfEmptySettingsAreHidden() throws Exception {
        System.setProperty("stub.server.qqService", "");
        System.setProperty("stub.server.telService", "");
        Activity kefu = serviceCenter();
        assertEquals(View.GONE, AppHost.view(kefu, "cysdk_kefu_show_qq").getVisibility());
        assertEquals(View.GONE, AppHost.view(kefu, "cysdk_kefu_show_tel").getVisibility());
        assertEquals(View.VISIBLE, AppHost.view(kefu, "cysdk_kefu_show_gzh").getVisibility());
        assertEquals("客服工作时间:09:30-20:00", ((TextView) AppHost.view(kefu, "cysdk_kefu_time")).getText().toString());
    }

    @Test
    public void callRowAsksForCallPhoneFirst() throws Exception {
        Activity kefu = serviceCenter();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE); // turned off by the player
        AppHost.click(kefu, "cysdk_kefu_tel_click");
        ShadowActivity.PermissionsRequest ask = shadowOf(kefu).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, ask.requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(kefu).peekNextStartedActivity().getAction());
        kefu.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1});
        assertEquals("请添加拨号权限后重试", AppHost.toast());
        AppHost.grant(kefu, ask);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    /** The player opens the service center from the account login screen (the page asked for login). */
    private Activity serviceCenter() throws Exception {
        System.setProperty("stub.server.shanyanSecret", "");
        Activity game = AppHost.startGame(false);
        AppHost.pageCall(game, "aiwaclient:init?");
        AppHost.waitFor(() -> String.valueOf(AppHost.lastPageUrl(game)).contains("'init'"));
        AppHost.pageCall(game, "aiwaclient:login?");
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AppHost.click(AppHost.next(AWRegisterActivity.class), "cysdk_account_login_box");
        AppHost.click(AppHost.next(AWLoginActivity.class), "cysdk_btn_login_service");
        return AppHost.next(AwServiceCenterActivity.class);
    }
}
