/*
 * Keeps the main thread running after an uncaught exception and reports the crash to a server.
 * loop posts a task to the main looper that runs Looper.loop again inside a try, so later
 * main-thread messages are dispatched from there. A throwable that escapes one of them is caught
 * and handled, and the loop then restarts. Handling fills the shared static info map with app,
 * account and Build values, turns the map and the stack trace into text, posts that text, and
 * shows a toast for clipboard-service failures.
 */
package com.evrolix.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwSdkConstant;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述： 在主线自己添加一个loop,捕获崩溃
 */
public class AWGlobal {

    /**
     * Bound to the main looper, so loop can be called from any thread and the nested loop always
     * runs on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shared across crashes and never cleared; each crash overwrites existing keys and keeps ones
     * it does not set again, such as account entries from an earlier crash.
     */
    private static Map<String, String> mInfoMap = new HashMap<>();
    public static void loop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
               //noinspection InfiniteLoopStatement
               while(true) {
                    try {
                        // Returns only by throwing; the while loop re-enters it after each
                        // throwable so message dispatch carries on.
                        Looper.loop();
                    } catch (Throwable e) {
                        handleThrowable(e);
                    }
                }
            }
        });
    }

    private static void handleThrowable(Throwable throwable) {
        LogUtil.e("crash 开始崩溃收集");
        // Info must be collected before getCrashLog, which reads the map.
        collectDeviceInfo(AwSdkConstant.context());
        String errorLog = getCrashLog(throwable);
        CrashLog(AwSdkConstant.context(), errorLog);
            String stack = Log.getStackTraceString(throwable);
            // Matches are made on the printed stack text; the first two cases do nothing beyond
            // the report, and only a clipboard failure shows a message.
            if (stack.contains("Service.startForeground()")) {

            } else if (stack.contains("com.swift.sandhook")) {

            } else if (stack.contains("ClipboardService")) {
                // Runs on the main thread because handling happens inside the posted task, and a
                // Toast needs a looper thread.
                Toast.makeText(AwSdkConstant.context(), "未能访问到剪切板服务", Toast.LENGTH_SHORT).show();
            }
        }

    private static void CrashLog(Context ctx, String log_info) {
        // 将崩溃日志发送至服务器
        HashMap<String, String> param = new HashMap<>();
        param.put("message",log_info);
        // rid carries the current user id, which may be empty; only success is logged, while start
        // and failure are ignored.
        param.put("rid",AwSdkConstant.UID);
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=system&ac=crash", param, Object.class, new AwResultHandler<Object>(ctx) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object objData) {
                LogUtil.e("崩溃日志上报成功");
            }

            @Override
            public void getError(int errorCode, String error_msg) {
            }
        });
    }


    private static void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String appPackageName = pi.applicationInfo.packageName;
                // A missing version name is stored as the text null.
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                String gameId = String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_GAME_ID"));
                String AdId = String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_ADID"));
                String account = AWSharedPreferencesUtils.getString(AwSdkConstant.context(), "aw_xml","account");
                // User id and account name are added only when an account was saved; an empty id
                // is sent as 0.
                if (!TextUtils.isEmpty(account)) {
                    mInfoMap.put("用户ID",  TextUtils.isEmpty(AwSdkConstant.UID) ? "0" : AwSdkConstant.UID);
                    mInfoMap.put("账号名", account);
                }
                mInfoMap.put("手机型号", AwDeviceUtils.getDeviceBrand());
                mInfoMap.put("手机系统版本", AwDeviceUtils.getDeviceVersion());
                mInfoMap.put("包名",appPackageName);
                mInfoMap.put("版本名",versionName);
                mInfoMap.put("版本号",versionCode);
                mInfoMap.put("游戏ID",gameId);
                mInfoMap.put("子包ID",AdId);
            }
        } catch (PackageManager.NameNotFoundException e) {
           LogUtil.e("收集设备信息出错" + e);
        }
        // 收集设备参数信息
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                mInfoMap.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                LogUtil.e("收集奔溃日志出错"+e);
            }
        }
    }
    private static String getCrashLog(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        // HashMap order is not fixed, so lines come out in any order, each written as key = value,
        // for example 包名 = followed by the package name.
        for (Map.Entry<String, String> entry : mInfoMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + " = " + value + "\n");
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        if (cause != null) {
            cause.printStackTrace(printWriter);
        }
        // Closing flushes the PrintWriter into the StringWriter before its text is read.
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        String crashInfo = sb.toString();
        LogUtil.d("test", "crashInfo = " + crashInfo);
        return crashInfo;
    }
}
