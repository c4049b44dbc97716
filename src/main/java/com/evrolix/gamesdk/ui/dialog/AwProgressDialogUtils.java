/*
 * Lazily created singleton that holds at most one ProgressDialog; showing a new one first closes
 * the previous one.
 */
package com.evrolix.gamesdk.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框，同一时间只显示一个
 */
public class AwProgressDialogUtils {

    private static AwProgressDialogUtils instance;
    private ProgressDialog mDialog;

    public static AwProgressDialogUtils getInstance() {
        if (instance == null) {
            instance = new AwProgressDialogUtils();
        }
        return instance;
    }

    public void showProgressDialog(Context context, String message) {
        hideProgressDialog();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(message);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void hideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second hide call does nothing.
        mDialog = null;
    }
}
