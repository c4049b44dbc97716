/*
 * Shows a title-less, non-cancelable dialog whose layout and retry button ids are resolved by type
 * and name through AwUtils.addRInfo. A click on retry runs the listener and then dismisses the
 * dialog.
 */
package com.aw.mobile.h5;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 游戏页面加载失败提示框，重试按钮回调监听后关闭
 */
public class H5ErrorDialog extends Dialog {

    public interface onRetryButtonClickListener {
        void onRetryButtonClick();
    }

    /**
     * Builds a new dialog on every call; nothing is shared between calls.
     */
    public static H5ErrorDialog getInstance(Context context, onRetryButtonClickListener listener) {
        return new H5ErrorDialog(context, listener);
    }

    private H5ErrorDialog(Context context, final onRetryButtonClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AwUtils.addRInfo(context, "layout", "awsdk_h5_error_dialog"));
        // The back key and outside taps don't close it, so retry is the only way out offered here.
        setCancelable(false);
        findViewById(AwUtils.addRInfo(context, "id", "awsdk_h5_error_retry")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is dereferenced on each click, so it must not be null.
                listener.onRetryButtonClick();
                dismiss();
            }
        });
    }
}
