/*
 * Top banner shown during auto-login. It displays a countdown either as a welcome-back line or as
 * an unbound-phone notice, and its button calls the listener's switchAccount. Every dismiss,
 * whether from the button, from hideLogin or from elsewhere, also finishes AWLoginActivity through
 * AwAppManager.
 */
package com.evrolix.gamesdk.ui.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrolix.gamesdk.common.manager.AwAppManager;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwLoginNoticePopupWindow extends PopupWindow implements View.OnClickListener {
    private Button mSwitchAccount; //切换账号
    private TextView mContent;
    private Context mContext;
    AWLoginActivity.popListener mListener;


    public AwLoginNoticePopupWindow(final Context context, AWLoginActivity.popListener mListener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(AwUtils.addRInfo(context, "layout", "cysdk_auto_login_view"), null);
        setContentView(view);
        this.mListener = mListener;
        this.mContext = context;
        mSwitchAccount = (Button) view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_autologin_btn"));
        mContent = (TextView) view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_autologin_content"));
        // 0xffffff has a zero alpha byte, so this background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xffffff));
        mSwitchAccount.setOnClickListener(this);
        update();
    }

    @Override
    public void onClick(View v) {
        if (v == mSwitchAccount) {
            mListener.switchAccount();
            dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Hides the content, notifies the listener through onDismiss, then dismisses, which also
     * finishes the login activity.
     */
    public void hideLogin() {
        getContentView().setVisibility(View.GONE);
        mListener.onDismiss();
        dismiss();
    }

    /**
     * time is the whole number of seconds left; each countdown tick rewrites the text.
     */
    public void setUserName(String username, long time) {
        mSwitchAccount.setVisibility(View.VISIBLE);
        mContent.setText(String.format("%s，欢迎回来\n正在登录中,%s秒", username, time));
    }

    public void setBindPhone(String phone, long time) {
        SpannableString spannableString = new SpannableString(String.format("%s | 暂未绑定手机",phone));
        // The red span starts after the phone and the three-character " | " separator. A
        // 5-character phone is red from index 8 to the end, so only the notice text is red. phone
        // must not be null.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED),phone.length()+3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContent.setText(spannableString);
        mSwitchAccount.setVisibility(View.VISIBLE);
        mSwitchAccount.setText(String.format("立即绑定（%s）", time));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AwAppManager.getInstance().finishActivity(AWLoginActivity.class);
    }
}
