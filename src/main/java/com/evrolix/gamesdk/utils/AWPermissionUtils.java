/*
 * Singleton that must be given an Activity through setActivity before calling initPermission,
 * which rebuilds the list of manifest permissions not yet granted, and requestPermission, which
 * asks for all of them in one system request. The callback fires only when nothing is left to ask
 * for or the device runs below Android 6.
 */
package com.evrolix.gamesdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.evrolix.gamesdk.constant.AwSdkConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请清单中声明、尚未授予的权限（请求码 REQUEST_PERMISSION_BELOW_29，结果由 Activity 处理）；
 * 全部已授予时回调 allPermissionAgree。
 */
public class AWPermissionUtils {

    public interface AllPermissionAgreeCallback {
        void allPermissionAgree();
    }

    private static final AWPermissionUtils instance = new AWPermissionUtils();
    private Activity mActivity;
    private AllPermissionAgreeCallback mCallback;
    private final List<String> mPermissions = new ArrayList<>();

    public static AWPermissionUtils getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 收集清单中声明、尚未授予的权限。
     */
    public AWPermissionUtils initPermission() {
        // Cleared first so a repeated call reflects the current grants instead of accumulating
        // entries.
        mPermissions.clear();
        try {
            String[] requested = mActivity.getPackageManager()
                    .getPackageInfo(mActivity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                for (String permission : requested) {
                    // checkPermission with this process's pid and uid gives the same answer as
                    // checkSelfPermission, which needs API 23.
                    if (mActivity.checkPermission(permission, Process.myPid(), Process.myUid())
                            != PackageManager.PERMISSION_GRANTED) {
                        mPermissions.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("initPermission " + e);
        }
        return this;
    }

    public void setAllRequestPermissions(AllPermissionAgreeCallback callback) {
        this.mCallback = callback;
    }

    public void requestPermission() {
        // Below API 23, manifest permissions are granted at install and requestPermissions does
        // not exist, so the callback fires at once.
        if (mPermissions.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (mCallback != null) {
                mCallback.allPermissionAgree();
            }
            return;
        }
        mActivity.requestPermissions(mPermissions.toArray(new String[0]), AwSdkConstant.REQUEST_PERMISSION_BELOW_29);
    }
}
