/*
 * Shows a real-name verification form after login and decides whether the login may finish.
 * startThisActivity stores the caller's login listener and login data in static fields before
 * starting the screen. The presenter's bindIdCard receives the entered name, ID number and user
 * id. The answer comes back through bindIdCardSuccess, which either ends the process or passes the
 * stored login data to the listener. While the screen is resumed, a game rotation vector sensor
 * listener switches the requested orientation between portrait and landscape based on compass
 * azimuth.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.mvp.contract.AWFcmContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWFcmPresenter;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 防沉迷
 */
public class AWFcmActivity extends AWBaseMvpActivity<AWFcmContract.View, AWFcmPresenter> implements
        AWFcmContract.View, View.OnClickListener {

    /**
     * Set by startThisActivity before the activity starts and read in bindIdCardSuccess; being
     * static, they hold the values from the most recent launch.
     */
    private static AwLoginListener mListener;
    private static LoginBean mLoginData;
    private TextView mClose;
    private EditText mIdName, mIdCard;
    private Button mSubmit;
    /**
     * Copied from AwSdkConstant in initData; mUid is the user id sent along with the name and ID
     * number.
     */
    private static String mUid, mToken;
    private SensorManager sensorManager;
    private Sensor gyroSensor;
    /**
     * Azimuth in degrees at the last orientation change; starts at 0 and is compared with each new
     * reading.
     */
    private float lastRotation = 0;
    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Each reading becomes a rotation matrix and then an azimuth, which getOrientation
            // gives in radians from -π to π and which is converted to degrees. Only a change of
            // more than 2 degrees from lastRotation acts: with lastRotation at 10, a reading of
            // 11.5 is ignored and 13 is applied.
            float[] rotationVector = event.values;
            float[] rotationMatrix = new float[9];
            float[] rotationAngles = new float[3];

            // 将传感器数据转换为旋转矩阵
            SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);

            // 获取旋转角度
            float azimuth = (float) Math.toDegrees(SensorManager.getOrientation(rotationMatrix, rotationAngles)[0]);

            // 判断旋转角度是否发生变化
            if (Math.abs(azimuth - lastRotation) > 2) {

                lastRotation = azimuth;
                // 改变 Activity 的显示方向
                int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                // An azimuth from 0 up to but not including 90 requests portrait; any other value,
                // such as 120 or -30, requests landscape.
                if (azimuth >= 0 && azimuth < 90) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                setRequestedOrientation(orientation);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static void startThisActivity(Activity activity, AwLoginListener mListener, LoginBean mLoginData) {
        Intent intent = new Intent();
        AWFcmActivity.mListener = mListener;
        AWFcmActivity.mLoginData = mLoginData;
        intent.setClass(activity, AWFcmActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_fcm_close_ttf", "id"));
        mIdName = findViewById(resourceId("cysdk_fcm_uname_edit", "id"));
        mIdCard = findViewById(resourceId("cysdk_fcm_idcard_edit", "id"));
        mSubmit = findViewById(resourceId("cysdk_fcm_btn", "id"));

        // When needFcm is 2 the close control is hidden, so the form offers no close button.
        if (AwSdkConstant.needFcm == 2) {
            mClose.setVisibility(View.GONE);
        }

        // Listens to the game rotation vector sensor; onResume registers the same listener again
        // and onPause removes it.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        sensorManager.registerListener(listener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void initData() {
        mUid = AwSdkConstant.UID;
        mToken = AwSdkConstant.AUTO_TOKEN;
    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    @Override
    protected AWFcmPresenter createPresenter() {
        return new AWFcmPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            finish();
        } else if (v == mSubmit) {
            toReal();
        }
    }

    /**
     * Both trimmed fields must be non-empty before the presenter is asked to bind them to mUid;
     * otherwise only a toast is shown.
     */
    private void toReal() {
        String name = mIdName.getText().toString().trim();
        String idcard = mIdCard.getText().toString().trim();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idcard)) {
            mPresenter.bindIdCard(this, name, idcard, mUid);
        } else {
            AwUtils.showToast(this, "姓名和身份证号码不能为空！");
        }
    }

    @Override
    public void bindIdCardSuccess(int isAdult) {
        // An isAdult of 0 shows a dialog: confirming finishes the screen and ends the process with
        // System.exit(0), while cancelling only dismisses it and leaves the form open. Any other
        // value passes the stored login data to the stored listener and closes the screen.
        if (isAdult == 0) {
            AwUtils.showAlertDialog(this, "提示", "未成年用户，不允许游玩哦!", "同意", "", new AwAlertDialog.AwDialogClickListener() {
                @Override
                public void onSubmitClick(Dialog dialog) {
                    finish();
                    System.exit(0);
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            return;
        }
        mListener.loginSuccess(mLoginData);
        finish();
    }

    @Override
    protected String layoutName() {
        return "cysdk_fcm_view";
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(listener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(listener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A portrait configuration stops sensor updates until the next onResume registers the
        // listener again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sensorManager.unregisterListener(listener);
        }
    }
}
