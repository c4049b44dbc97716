/*
 * A lazily created singleton owns one self-rescheduling Runnable on a main-looper Handler.
 * startHeartbeat first cancels any earlier task and then posts a new one. Each run sends an
 * empty-parameter POST and schedules the next run, unless UID is empty, in which case the run
 * returns and the loop ends.
 */
package com.evrolix.gamesdk.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;

/**
 * Heartbeat: posts to BaseApi.GF_HEARTBEAT_UP on the main looper, now and then every INTERVAL ms,
 * while the player is logged in (AwSdkConstant.UID not empty). The uid and token go as common
 * fields.
 */
public class AwHeartbeatUtils {

    /**
     * 60 * 1000 = 60000 ms, which gives one heartbeat per minute.
     */
    private static final long INTERVAL = 60 * 1000;
    private static AwHeartbeatUtils instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable heartbeatTask;

    public static AwHeartbeatUtils getInstance() {
        if (instance == null) {
            instance = new AwHeartbeatUtils();
        }
        return instance;
    }

    public void startHeartbeat(final Context context) {
        // Cancelling first keeps a second start from leaving two loops running side by side.
        stopHeartbeat(context);
        heartbeatTask = new Runnable() {
            @Override
            public void run() {
                // 已退出登录则停止心跳
                if (TextUtils.isEmpty(AwSdkConstant.UID)) {
                    // Returning without postDelayed ends the loop for good, so after a new login
                    // startHeartbeat must be called again.
                    return;
                }
                // Failures still go through onFailure, which shows a toast even though getError
                // below does nothing.
                AwHttpRequestClient.sendPost(BaseApi.GF_HEARTBEAT_UP, new HashMap<String, String>(), Object.class,
                        new AwResultHandler<Object>(context) {
                            @Override
                            public void onSuccess(Object data) {
                                LogUtil.d("heartbeat ok");
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void getError(int code, String error_msg) {
                            }
                        });
                // The next run is scheduled right after enqueueing rather than after the reply, so
                // runs stay INTERVAL apart even when a request is slow or fails.
                handler.postDelayed(this, INTERVAL);
            }
        };
        handler.post(heartbeatTask);
    }

    public void stopHeartbeat(Context context) {
        if (heartbeatTask != null) {
            // This cancels only runs that are still pending; a request an earlier run already
            // enqueued still completes.
            handler.removeCallbacks(heartbeatTask);
            heartbeatTask = null;
        }
    }
}
