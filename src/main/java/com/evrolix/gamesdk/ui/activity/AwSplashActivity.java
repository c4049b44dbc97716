/*
 * Splash screen that gates entry to the game's main activity. On a first run, when the SDK
 * parameter asks for it, it shows the agreement dialog; accepting stores the agreed flag and
 * either requests permissions or moves on, and declining opens an exit confirmation. Permission
 * completion comes back through allPermissionAgree or onRequestPermissionsResult, and both lead to
 * toMain, which after a delay starts the activity class named in the app metadata. onCreate also
 * stores any incoming launch URI in shared preferences.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.dialog.AwPopupsDialog;
import com.evrolix.gamesdk.utils.AWPermissionUtils;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwSplashActivity  extends AwSimpleActivity implements AWPermissionUtils.AllPermissionAgreeCallback {
    private String tip = "不授权同意《用户协议》和《隐私政策》将无法进行游戏！是否取消授权并退出游戏？";

    @Override
    protected String getLayout() {
        return "awsdk_splash_activity";
    }

    @Override
    protected void initEventAndData() {
        // The agreed flag is written only by onSubmitClick below, so the dialog keeps reappearing
        // until the user accepts.
        boolean aw_user_agreement_agreed = AWSharedPreferencesUtils.getBool(AwSplashActivity.this, "aw_xml", "aw_has_read_user_agreement");
        boolean AW_SHOW_USERAGREEMENT_FIRST_RUN = AwUtils.getSdkParamsBol(this, "AW_SHOW_USERAGREEMENT_FIRST_RUN");
        AWPermissionUtils.getInstance().setActivity(this);
        // This activity is registered as the callback, so allPermissionAgree runs when the
        // permission helper reports that every permission has been accepted.
        AWPermissionUtils.getInstance().initPermission().setAllRequestPermissions(this);

        // The dialog appears only when the user has not agreed yet and the SDK parameter enables
        // it; in every other case the splash goes straight to toMain.
        if (!aw_user_agreement_agreed&&AW_SHOW_USERAGREEMENT_FIRST_RUN) {
            AwPopupsDialog.Builder().setAwPopClickLister(new AwPopupsDialog.awPopClickLister() {
                @Override
                public void onSubmitClick() {
                    AWSharedPreferencesUtils.setParams(AwSplashActivity.this, "aw_xml", "aw_has_read_user_agreement", true);
                    // With the permission-dialog parameter set, moving on waits for the permission
                    // flow; both remaining branches call toMain, so the media-permission flag
                    // makes no difference here.
                    if(AwUtils.getSdkParamsBol(AwSplashActivity.this, "AW_SHOW_PERMISSION_DIALOG")){
                        AWPermissionUtils.getInstance().setActivity(AwSplashActivity.this);
                        AWPermissionUtils.getInstance().initPermission().requestPermission();
                    }else if(AwUtils.getSdkParamsBol(AwSplashActivity.this, "AW_MEDIA_PERMISSION_DIALOG")){

                        toMain();
                    }else {
                        toMain();
                    }
                }

                @Override
                public void onCancelClick() {
                    alert();

                }
            }).show(getFragmentManager(), "");
        }else {
            toMain();
        }
    }
    private void alert(){
        AwUtils.showAlertDialog(this, "提示", tip, "退出游戏", "我再看看", new AwAlertDialog.AwDialogClickListener() {
            @Override
            public void onSubmitClick(Dialog view) {
                // Ends the whole process, not just this activity.
                System.exit(0);
            }

            @Override
            public void onCancelClick(Dialog view) {
                view.dismiss();
            }
        });
    }
    private void toMain() {
        // Waits 2500 ms on a Handler tied to this thread before leaving the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String mainActivity = AwUtils.getStringFromMateData(AwSplashActivity.this, "AwMainActivity");

                Class c = null;
                try {
                    // The metadata value must be a fully qualified class name; if no class has
                    // that name, a toast is shown and the splash stays open because finish is not
                    // reached.
                    c = Class.forName(mainActivity);
                    Intent it = new Intent(AwSplashActivity.this,c);
                    startActivity(it);
                    finish();
                } catch (ClassNotFoundException e) {
                    AwUtils.showToast(AwSplashActivity.this,"游戏配置出错，请检查配置！");
                    e.printStackTrace();
                }

            }
        }, 2500);
    }

    private void checkPermission(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only this request code leads on to toMain, whatever the user granted.
            case AwSdkConstant.REQUEST_PERMISSION_BELOW_29:
                toMain();
                break;

        }

    }

    @Override
    public void allPermissionAgree() {
        toMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // The launch URI is stored as a string under DY_scheme, replacing any earlier value;
            // the getString call on the next line discards its result.
            AWSharedPreferencesUtils.setParams(this,"aw_xml", "DY_scheme", String.valueOf(uri));
            AWSharedPreferencesUtils.getString(this,"aw_xml", "DY_scheme");
        }

    }
}
