// Stand-in for Huawei Mobile Services' app update client: a plain replacement that lets the SDK's
// code run; not Huawei's code. The check always reports no update.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class AppUpdateClient {
    /** Recorded for tests: how many times an update dialog was asked for. */
    public static int updateDialogsShown;

    public void checkAppUpdate(Context context, final AppUpdateCheckCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckResult(new Intent().putExtra(AppUpdateCheckCallback.KEY_HAS_UPDATE, false));
            }
        });
    }

    public void showUpdateDialog(Context context, String updateInfo) {
        updateDialogsShown++;
    }
}
