/*
 * Shows a customer-service screen whose QQ, phone, official-account and WeChat contact values come
 * from static fields in AwChannelConstant. In initEventAndData the QQ, official-account and phone
 * rows are hidden when their value is empty, and the service hours are filled in. onClick sends
 * each tap to its handler: QQ and WeChat open their value as a link, the official-account row
 * opens AwGzhServiceActivity, and the phone row places a call. Calling needs CALL_PHONE; without
 * it the request is made and the call is retried from onRequestPermissionsResult once granted.
 */
package com.evrolix.gamesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwServiceCenterActivity extends AwSimpleActivity implements View.OnClickListener {

    /**
     * Each TextView here is a clickable entry; the matching LinearLayout is the row that may be
     * hidden.
     */
    private TextView mQQService, mPhoneService, mGzhService, mServiceTime, mClose, mWeChatService;
    private LinearLayout mShowGZH, mShowQQ, mShowTel,mShowWeChat;

    public static void startThisActivity(Activity mActivity) {
        Intent mIntent = new Intent();
        mIntent.setClass(mActivity, AwServiceCenterActivity.class);
        mActivity.startActivity(mIntent);
    }

    @Override
    protected String getLayout() {
        return "cysdk_kefu_view";
    }

    @Override
    protected void initEventAndData() {
        mQQService = (TextView) findViewById(resourceId("cysdk_kefu_qq_click", "id"));
        mPhoneService = (TextView) findViewById(resourceId("cysdk_kefu_tel_click", "id"));
        mGzhService = (TextView) findViewById(resourceId("cysdk_kefu_gzh_click", "id"));
        mServiceTime = (TextView) findViewById(resourceId("cysdk_kefu_time", "id"));
        mClose = (TextView) findViewById(resourceId("cysdk_kefu_close_ttf", "id"));
        mShowGZH = (LinearLayout) findViewById(resourceId("cysdk_kefu_show_gzh", "id"));
        mShowQQ = (LinearLayout) findViewById(resourceId("cysdk_kefu_show_qq", "id"));
        mShowTel = (LinearLayout) findViewById(resourceId("cysdk_kefu_show_tel", "id"));


        mWeChatService = (TextView) findViewById(resourceId("cysdk_kefu_wechat_click", "id"));
        // The WeChat row is looked up here, but nothing in this class changes its visibility.
        mShowWeChat = (LinearLayout) findViewById(resourceId("cysdk_wechat_show_gzh", "id"));

        mQQService.setOnClickListener(this);
        mPhoneService.setOnClickListener(this);
        mGzhService.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mWeChatService.setOnClickListener(this);
        if (TextUtils.isEmpty(AwChannelConstant.QQService)) {
            mShowQQ.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(AwChannelConstant.gzhService)) {
            mShowGZH.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(AwChannelConstant.telService)) {
            mShowTel.setVisibility(View.GONE);
        }
        // serviceTime is appended as it is, so a null value would show as the text "null".
        mServiceTime.setText("客服工作时间:"+ AwChannelConstant.serviceTime);

    }

    @Override
    public void onClick(View view) {
        if (view == mClose) {
            finish();
        } else if (view == mQQService) {
            toQQ();
        } else if (view == mGzhService) {
            AwGzhServiceActivity.startThisActivity(this);
        } else if (view == mPhoneService) {
            toPhone();
        }else if(view == mWeChatService){
            toWeChat();
        }
    }

    /**
     * The QQ value is treated as a full URI and opened with ACTION_VIEW, so it must include a
     * scheme that some installed app can handle.
     */
    private void toQQ() {
        String url = AwChannelConstant.QQService;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK starts the target in its own task instead of stacking it on this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Same as toQQ, but reads AwtoWechatKf, which is a separate field from any value used to
     * decide row visibility.
     */
    private void toWeChat() {
        String url = AwChannelConstant.AwtoWechatKf;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * ACTION_CALL dials the number straight away rather than opening the dialer, which is why the
     * permission check comes first; any exception from starting the call is printed and ignored.
     */
    private void toPhone() {
        try {
            if (ifHaveCallPhonePermission()) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number is prefixed with the tel: scheme, so telService must hold just the
                // digits.
                Uri data = Uri.parse("tel:" + AwChannelConstant.telService);
                intent.setData(data);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when CALL_PHONE is already granted; otherwise it starts the request and
     * returns false, and the call resumes from onRequestPermissionsResult.
     */
    private boolean ifHaveCallPhonePermission() {
        int ret = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (ret != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, AwChannelConstant.REQUEST_CALL_PHONE_CODE);
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case AwChannelConstant.REQUEST_CALL_PHONE_CODE:
                // An empty permissions array counts as a grant and calls toPhone again, which
                // re-checks the permission before dialing.
                if (permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toPhone();
                } else {
                    AwUtils.showToast(this,"请添加拨号权限后重试");
                }
                break;

        }

    }
}
