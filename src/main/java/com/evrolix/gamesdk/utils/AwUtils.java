/*
 * Static helpers for the SDK's views and platform calls. Resource ids are found by name at
 * runtime, and SDK settings come from application meta-data, which is read again on every call
 * through one private reader that never returns null. Each typed getter converts whatever object
 * is stored and falls back to 0, "" or false. Opening links and the clipboard use the context from
 * AwSdkConstant rather than a passed one.
 */
package com.evrolix.gamesdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AwUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按名称取资源 id（没有 R 类）。
     */
    public static int addRInfo(Context context, String type, String name) {
        // Returns 0 when no resource of that type and name exists in the app package, and
        // findViewById(0) then finds nothing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * application 的 meta-data；读不到时为空。
     */
    private static Bundle metaData(Context context) {
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                return bundle;
            }
        } catch (Exception e) {
            LogUtil.e("read meta-data failed " + e);
        }
        return new Bundle();
    }

    /**
     * aapt 把数字存为 Integer；数字字符串也可。没有或无法解析时为 0。
     */
    public static int getIntFromMateData(Context context, String key) {
        Object value = metaData(context).get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            // A missing key becomes "null" and gives 0; " 12 " is trimmed to 12; a float 1.5
            // becomes "1.5" and also gives 0, as does a value too large for int.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 存的是什么都转成字符串；没有时为 ""。
     */
    public static String getStringFromMateData(Context context, String key) {
        Object value = metaData(context).get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * SDK 设置，同样写在 application 的 meta-data 中。
     */
    public static String getSdkParamsStr(Context context, String key) {
        return getStringFromMateData(context, key);
    }

    public static boolean getSdkParamsBol(Context context, String key) {
        Object value = metaData(context).get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // parseBoolean ignores case, so "TRUE" gives true; a missing key becomes "null" and gives
        // false.
        return Boolean.parseBoolean(String.valueOf(value));
    }

    public static int dp2px(float dp) {
        // Rounds to nearest: 10dp at density 2.75 is 27.5, plus 0.5 is 28.0, truncated to 28. It
        // uses the system display metrics, not a context's.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 取消文字为空时不显示取消按钮（由 AwAlertDialog 处理）。
     */
    public static void showAlertDialog(Context context, String title, String content, String submitText,
                                       String cancelText, AwAlertDialog.AwDialogClickListener listener) {
        new AwAlertDialog(context, title, content, submitText, cancelText, listener).show();
    }

    public static String getCurrentTimeStr() {
        // A new formatter is made per call because SimpleDateFormat keeps mutable state.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is still connecting also gives
        // false.
        return info != null && info.isConnected();
    }

    public static void jumpIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        AwSdkConstant.context().startActivity(intent);
    }

    public static void copyStr(String str) {
        ClipboardManager manager = (ClipboardManager) AwSdkConstant.context().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("aw", str));
    }

    /**
     * 通过 MediaStore 保存到相册。
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        String name = "aw_" + System.currentTimeMillis();
        // insertImage returns null when the insert fails, which becomes false here.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name) != null;
    }

    /**
     * 截取应用当前显示的画面（经 Falcon）并保存到相册。
     */
    public static void copytocustompicturelib(Context context) throws IOException {
        Bitmap bitmap = Falcon.takeScreenshotBitmap(context);
        if (!saveImageToGallery(context, bitmap)) {
            // A false result from the save becomes an IOException, so callers learn of a failed
            // save only through the exception.
            throw new IOException("save screenshot to gallery failed");
        }
    }
}
