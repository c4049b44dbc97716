/*
 * Shows the account and password just registered, tries to save a copy to the phone gallery, and
 * counts down before continuing into the game. startThisActivity puts its arguments into static
 * fields rather than Intent extras, and the instance reads them in initEventAndData, so they must
 * be set before the screen is created. When the countdown ends or the button is tapped, inGame
 * closes this screen and hands the login result on through toRealIdCard. The back key is
 * swallowed, so the screen can only be left through that path.
 */
package com.evrolix.gamesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.CountDownTimerExt;
import com.evrolix.gamesdk.utils.Falcon;
import com.evrolix.gamesdk.utils.LogUtil;

import java.io.IOException;

public class AwRegSuccessActivity   extends AwSimpleActivity implements View.OnClickListener {

    private TextView mAccount, mPassword,mBindPhone;
    private Button mSubmit;
    private CountDownTimerExt downTimer;
    /**
     * Static so the values survive from startThisActivity into the new instance; each launch
     * overwrites the previous ones.
     */
    private static String password,Account;
    private static boolean isFcm;
    private static AwLoginListener mListener;
    private static LoginBean mLoginData;

    /**
     * Stores the arguments in the static fields before starting the activity, because the Intent
     * it builds carries no extras.
     */
    public static void startThisActivity(Activity mActivity,boolean is_fcm, String account, String passwordStr,AwLoginListener awlistener, LoginBean loginData) {
        Intent mIntent = new Intent();
        isFcm = is_fcm;
        password = passwordStr;
        Account = account;
        mListener = awlistener;
        mLoginData = loginData;
        mIntent.setClass(mActivity, AwRegSuccessActivity.class);
        mActivity.startActivity(mIntent);
    }
    @Override
    protected  String getLayout()
    {
        return "cysdk_reg_success_view";
    }

    @Override
    protected void initEventAndData() {
        mAccount = (TextView) findViewById(resourceId("cysdk_tv_account","id"));
        mPassword = (TextView) findViewById(resourceId("cysdk_tv_password","id"));
        mBindPhone = (TextView) findViewById(resourceId("cysdk_tv_bind_phone","id"));
        mSubmit = (Button) findViewById(resourceId("cysdk_btn_in_game","id"));
        mSubmit.setOnClickListener(this);
        mBindPhone.setOnClickListener(this);
        // Both values must be non-empty, otherwise both text views keep their layout text.
        if(!TextUtils.isEmpty(Account)&&!TextUtils.isEmpty(password)){
            mAccount.setText(Account);
            mPassword.setText(password);
        }
        saveImg();
        downTime();

    }
    private void downTime() {
        // Runs for 6000 ms with a tick each 1000 ms and calls inGame when it reaches zero.
        downTimer = new CountDownTimerExt(6000, 1000) {
            @Override
            public void onTimerTick(long millisUntilFinished) {
                // Integer division minus one, then i+1 is shown, so the label shows whole seconds
                // left: 5800 ms gives 5 - 1 = 4, displayed as 5.
                int i = (int) (millisUntilFinished / 1000 -1);

                mSubmit.setText(String.format(getResources().getString(AwUtils.addRInfo(AwRegSuccessActivity.this, "string", "cysdk_in_game")), i+1));
            }

            @Override
            public void onTimerFinish() {
                inGame();
            }
        };

        downTimer.start();
    }

    /**
     * The screen is finished before the listener or the next activity is reached.
     */
    private void inGame(){
        finish();
        toRealIdCard(isFcm,mListener, mLoginData);

    }

    /**
     * Runs only when the storage permission is already held; otherwise the permission check starts
     * a request, and onRequestPermissionsResult calls this again.
     */
    private void saveImg() {
        if(ifWriteExternalStoragePermission()){
            // A stored deny flag skips the copy and just asks the user to take a screenshot by
            // hand.
            if (AWSharedPreferencesUtils.getBool(AwRegSuccessActivity.this, "aw_xml", "aw_deny_write_external_permission")) {
                AwUtils.showToast(AwRegSuccessActivity.this,"截图保存失败,请手动截图！");

                return;
            }
            try {
                AwUtils.copytocustompicturelib(AwSdkConstant.context());
                AwUtils.showToast(AwRegSuccessActivity.this,"账号密码保存至手机相册！");
            } catch (IOException e) {
                e.printStackTrace();
                AwUtils.showToast(AwRegSuccessActivity.this,"截图保存失败,请手动截图！");
            } catch (Falcon.UnableToTakeScreenshotException e) {
                e.printStackTrace();
                AwUtils.showToast(AwRegSuccessActivity.this,"截图保存失败,请手动截图！");
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("regsuccess onResume");
        // Assumes initEventAndData has already created downTimer; pausing and resuming keeps the
        // countdown from running out while the screen is hidden.
        downTimer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("regsuccess onPause");
        downTimer.pause();
    }

    @Override
    public void onClick(View view) {
        if(view == mSubmit){
            inGame();
        }else if(view == mBindPhone){
            AwBindPhoneActivity.startThisActivity(this);
        }
    }
    /**
     * A true flag opens AWFcmActivity from the SDK context with the listener and data; false
     * reports loginSuccess to the listener at once.
     */
    private void toRealIdCard(boolean is_fcm, AwLoginListener awlistener, LoginBean loginData) {
        if (is_fcm) {
            AWFcmActivity.startThisActivity(AwSdkConstant.context(), awlistener, loginData);
        } else {
            awlistener.loginSuccess(loginData);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE:
                // An empty permissions array takes the same path as a grant, so saveImg runs again
                // and re-checks the permission.
                if (permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImg();
                } else {
                    AwUtils.showToast(AwRegSuccessActivity.this, "截图保存失败,请手动截图！");
                }
                break;
        }

    }

    /**
     * Returns true only when the permission is held; when it is not, it starts the request and
     * returns false, and the answer arrives in onRequestPermissionsResult.
     */
    private boolean ifWriteExternalStoragePermission() {
        int ret = ActivityCompat.checkSelfPermission(AwRegSuccessActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ret != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AwRegSuccessActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
            return false;
        } else {
            return true;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key marks it handled; other keys return false without
        // calling super.
        return keyCode != KeyEvent.KEYCODE_BACK;
    }
}
