/*
 * DialogFragment whose four views, found by resource name, all send clicks to the single onClick,
 * which tells them apart by identity. The two agreement links open AwWebViewActivity with an
 * address read from meta-data. The accept and decline buttons report to the listener from
 * setAwPopClickLister, which must be set before the dialog is shown.
 */
package com.evrolix.gamesdk.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evrolix.gamesdk.ui.activity.AwWebViewActivity;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 首次启动的用户协议与隐私政策弹窗。
 * 同意后关闭并回调 onSubmitClick；不同意只回调 onCancelClick，弹窗保留。
 */
public class AwPopupsDialog extends DialogFragment implements View.OnClickListener {

    public interface awPopClickLister {
        void onSubmitClick();

        void onCancelClick();
    }

    private awPopClickLister mListener;
    /**
     * Assigned in onCreateView and compared by reference in onClick.
     */
    private View mYhxy, mYsxy, mSubmit, mCancel;

    public static AwPopupsDialog Builder() {
        return new AwPopupsDialog();
    }

    public AwPopupsDialog setAwPopClickLister(awPopClickLister listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the layout is inflated, while the dialog window has no content yet.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close it, so only the accept button dismisses it.
        setCancelable(false);
        View view = inflater.inflate(AwUtils.addRInfo(getActivity(), "layout", "awsdk_popups_dialog"), container, false);
        mYhxy = view.findViewById(AwUtils.addRInfo(getActivity(), "id", "awsdk_popups_yhxy"));
        mYsxy = view.findViewById(AwUtils.addRInfo(getActivity(), "id", "awsdk_popups_ysxy"));
        mSubmit = view.findViewById(AwUtils.addRInfo(getActivity(), "id", "awsdk_popups_submit"));
        mCancel = view.findViewById(AwUtils.addRInfo(getActivity(), "id", "awsdk_popups_cancel"));
        mYhxy.setOnClickListener(this);
        mYsxy.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mYhxy) {
            AwWebViewActivity.showWebView(getActivity(), "用户协议", AwUtils.getSdkParamsStr(getActivity(), "AW_YHXY"));
        } else if (v == mYsxy) {
            AwWebViewActivity.showWebView(getActivity(), "隐私政策", AwUtils.getSdkParamsStr(getActivity(), "AW_YSXY"));
        } else if (v == mSubmit) {
            // Dismissed before notifying, so the dialog is already closing when onSubmitClick
            // runs.
            dismiss();
            mListener.onSubmitClick();
        } else if (v == mCancel) {
            mListener.onCancelClick();
        }
    }
}
