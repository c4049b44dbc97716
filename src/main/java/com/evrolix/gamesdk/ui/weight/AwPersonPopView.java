/*
 * Small 190x50 dp menu next to the floating icon, with account, customer service, gift and hide
 * buttons. AwFloatPopup creates it, sets its side with showLeftOrRight and positions it. Each
 * button click runs its action and then dismisses the menu. Every dismissal calls
 * AwFloatButton.toAlphaState, which restarts the icon's 5 s collapse timer.
 */
package com.evrolix.gamesdk.ui.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AwUserCenterActivity;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwPersonPopView extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    private Context context;
    private View view;
    private Button btnAccount;
    private Button btnService;
    private Button btnGift;
    private TextView tvGiftNotice;
    private Button btnHide;

    public AwPersonPopView(Context context) {
        super(context);
        this.context = context;
        setWidth(AwUtils.dp2px(190f));
        setHeight(AwUtils.dp2px(50f));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable and not outside-touchable, so the game keeps getting key and touch input
        // around the menu.
        setFocusable(false);
        setOutsideTouchable(false);
        view = LayoutInflater.from(context).inflate(AwUtils.addRInfo(context, "layout", "cysdk_pop_personal_view"), null, false);
        btnAccount = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_btn_personal_account"));
        btnService = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_btn_personal_service"));
        btnGift = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_btn_personal_gift"));
        tvGiftNotice = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_tv_personal_notice"));
        btnHide = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_btn_personal_hide"));
        btnAccount.setOnClickListener(this);
        btnService.setOnClickListener(this);
        btnGift.setOnClickListener(this);
        btnHide.setOnClickListener(this);
        setContentView(view);
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens the AwtoWechatKf URI with ACTION_VIEW; a failure, such as no app to handle it, is
        // only printed.
        if (v == btnService) {
            try {
                AwSdkConstant.context().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AwChannelConstant.AwtoWechatKf)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == btnAccount) {
            AwUserCenterActivity.startThisActivity(AwSdkConstant.context());
        } else if (v == btnGift) {
            // Opens the user center with the true flag and hides tvGiftNotice if it is visible.
            AwUserCenterActivity.startThisActivity(AwSdkConstant.context(),true);
            if (tvGiftNotice.getVisibility() == View.VISIBLE) {
                tvGiftNotice.setVisibility(View.GONE);
            }
        } else if (v == btnHide) {
           // Collapses the icon at once; the dismiss below then re-arms its timer through
           // onDismiss.
           AwFloatButton.getInstance().hide();
        }
        // Any click, on a known button or not, closes the menu.
        dismiss();
    }

    /**
     * Left dock lays the buttons out left to right on cysdk_bg_personal_pop with 18 dp of left
     * padding; right dock mirrors the direction and padding and uses the _right background.
     */
    public void showLeftOrRight(boolean showLeft) {
        int padding = AwUtils.dp2px(18f);
        if (showLeft) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            view.setBackgroundResource(AwUtils.addRInfo(context, "drawable", "cysdk_bg_personal_pop"));
            view.setPadding(padding, 0, 0, 0);
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            view.setBackgroundResource(AwUtils.addRInfo(context, "drawable", "cysdk_bg_personal_pop_right"));
            view.setPadding(0, 0, padding, 0);
        }
    }

    @Override
    public void onDismiss() {
        AwFloatButton.getInstance().toAlphaState();
    }

    public void getArticleNotice() {

    }
}
