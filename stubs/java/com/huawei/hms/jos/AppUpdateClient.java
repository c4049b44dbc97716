// Stand-in for Huawei Mobile Services' app update client: a plain replacement that lets the SDK's
// code run; not Huawei's code. The check reports an update when the setting stub.hms.updateInfo is
// set, with that text as the update info, and no update otherwise. The update dialog is a plain
// dialog that shows the info.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class AppUpdateClient {

    public void checkAppUpdate(Context context, final AppUpdateCheckCallback callback) {
        final String info = System.getProperty("stub.hms.updateInfo");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckResult(new Intent().putExtra(AppUpdateCheckCallback.KEY_HAS_UPDATE, info != null)
                        .putExtra(AppUpdateCheckCallback.KEY_UPDATE_INFO, info));
            }
        });
    }

    public void showUpdateDialog(Context context, String updateInfo) {
        new AlertDialog.Builder(context).setMessage(updateInfo).setPositiveButton(android.R.string.ok, null).show();
    }
}
