package com.evrolix.gamesdk.fusion;

import android.app.Activity;
import android.content.Intent;

import com.evrolix.gamesdk.utils.LogUtil;
import com.huawei.hms.jos.AppUpdateCheckCallback;
import com.huawei.hms.jos.JosApps;

/**
 * The Huawei update check's callback: when the check says an update exists, the client shows its
 * update dialog on the activity given here.
 */
public class UpdateCallback implements AppUpdateCheckCallback {
    private final Activity mActivity;

    public UpdateCallback(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onCheckResult(Intent result) {
        if (result != null && result.getBooleanExtra(KEY_HAS_UPDATE, false)) {
            JosApps.getAppUpdateClient(mActivity).showUpdateDialog(mActivity, result.getStringExtra(KEY_UPDATE_INFO));
        } else {
            LogUtil.i("huaweisdk no update");
        }
    }
}
