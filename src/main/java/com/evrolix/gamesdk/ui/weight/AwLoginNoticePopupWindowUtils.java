/*
 * Singleton that shows AwLoginNoticePopupWindow at the top of an Activity for a fixed time: 3 s
 * with a welcome countdown, or 4 s with a bind-phone countdown. Each show starts a CountDownTimer
 * that refreshes the text every second, and a java.util.Timer task that calls hideLoginView when
 * the time is up. hideLoginView dismisses the popup on the UI thread of AwSdkConstant.context()
 * and then clears the singleton.
 */
package com.evrolix.gamesdk.ui.weight;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;

import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AwLoginNoticePopupWindowUtils {

    private static AwLoginNoticePopupWindowUtils instance;
    private AwLoginNoticePopupWindow popupWindow;
    private Timer mTimer;
    private Activity mContext;
    private CountDownTimer downTimer;

    private AwLoginNoticePopupWindowUtils(Activity context, AWLoginActivity.popListener listener) {
        mContext = context;
        popupWindow = new AwLoginNoticePopupWindow(context,listener);
        // Timer tasks run on the Timer's own thread, not the UI thread, which is why hideLoginView
        // switches to the UI thread.
        mTimer = new Timer();
    }

    /**
     * The activity and listener of the call that builds the instance are kept until the popup is
     * done (hidden, or the timer cancelled); arguments on other calls meanwhile are ignored.
     */
    public static AwLoginNoticePopupWindowUtils getInstance(Activity context, AWLoginActivity.popListener listener) {
        if (null == instance) {
            instance = new AwLoginNoticePopupWindowUtils(context,listener);
        }
        return instance;
    }

    public void showLoginView() {
        popupWindow.getContentView().setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // The displayed name is the "account" entry of the aw_xml preferences.
        String account = AWSharedPreferencesUtils.getString(AwSdkConstant.context(), "aw_xml", "account");
        // millisUntilFinished / 1000 truncates, so 2999 ms left shows 2; onFinish is empty because
        // the Timer task does the hiding.
        downTimer = new CountDownTimer(3 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                popupWindow.setUserName(account, millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
            }
        }.start();
        // The hide is scheduled on its own with the same 3000 ms length, so closing does not
        // depend on the countdown.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideLoginView();
            }
        }, 3000);
    }

    public void showBindPhoneView() {
        popupWindow.getContentView().setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        String account = AWSharedPreferencesUtils.getString(AwSdkConstant.context(), "aw_xml", "account");
        // Same flow as showLoginView, but for 4 s, with the stored account passed as the phone
        // argument.
        downTimer = new CountDownTimer(4 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                popupWindow.setBindPhone(account, millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
            }
        }.start();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideLoginView();
            }
        }, 4000);
    }

    /**
     * A cancelled Timer cannot schedule again, so the instance is dropped: the next getInstance
     * builds a new one.
     */
    public void timerCancel(){
        mTimer.cancel();
        instance = null;
    }

    public void hideLoginView(){
        AwSdkConstant.context().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popupWindow.hideLogin();
                // Cleared only after the popup has closed, so the next getInstance builds a new
                // popup with the arguments of that call.
                instance = null;
            }
        });
    }
}
