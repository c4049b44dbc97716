/*
 * Builds a plain Dialog whose layout and view ids are looked up by name through AwUtils.addRInfo
 * during construction, then forwards each button press to the listener together with the dialog
 * itself.
 */
package com.evrolix.gamesdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 通用提示框：标题、内容、确定与取消按钮。
 * 按钮只回调监听，是否关闭由调用方决定；取消文字为空时不显示取消按钮。
 */
public class AwAlertDialog extends Dialog {

    public interface AwDialogClickListener {
        void onSubmitClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }

    public AwAlertDialog(Context context, String title, String content, String submitText, String cancelText,
                         final AwDialogClickListener listener) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AwUtils.addRInfo(context, "layout", "awsdk_alert_dialog"));
        // The back key and outside touches cannot close it, so one of the listener callbacks has
        // to dismiss it.
        setCancelable(false);
        TextView mTitle = findViewById(AwUtils.addRInfo(context, "id", "awsdk_alert_title"));
        TextView mContent = findViewById(AwUtils.addRInfo(context, "id", "awsdk_alert_content"));
        Button mSubmit = findViewById(AwUtils.addRInfo(context, "id", "awsdk_alert_submit"));
        Button mCancel = findViewById(AwUtils.addRInfo(context, "id", "awsdk_alert_cancel"));
        mTitle.setText(title);
        mContent.setText(content);
        mSubmit.setText(submitText);
        // Null and empty text both hide the button, and a hidden button cannot be clicked, so
        // onCancelClick then never fires.
        if (TextUtils.isEmpty(cancelText)) {
            mCancel.setVisibility(View.GONE);
        } else {
            mCancel.setText(cancelText);
        }
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null, or the first click throws NullPointerException
                // here.
                listener.onSubmitClick(AwAlertDialog.this);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick(AwAlertDialog.this);
            }
        });
    }
}
