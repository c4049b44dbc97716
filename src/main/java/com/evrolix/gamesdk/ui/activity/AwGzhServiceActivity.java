/*
 * Shows a customer-service QR code image and lets the user save it to the phone gallery.
 * initEventAndData binds the views, fills in the optional service-hours text from
 * AwChannelConstant.serviceTime, and starts an asynchronous Glide load of the image URL in
 * AwChannelConstant.gzhService. Tapping the save view runs saveImg, which first checks the
 * write-storage permission. If the permission is missing, it is requested and the save is retried
 * from onRequestPermissionsResult. Saving first writes the bitmap held by the ImageView, and falls
 * back to AwUtils.copytocustompicturelib when that fails.
 */
package com.evrolix.gamesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.utils.AwUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;

/**
 * 公众号客服二维码
 */
public class AwGzhServiceActivity extends AwSimpleActivity implements View.OnClickListener {

    private TextView mClose;

    private ImageView mQrGzh;

    private TextView mContent;

    private ImageView mSaveGzh;

    /**
     * Uses an explicit intent with no extras, because everything shown comes from static
     * AwChannelConstant fields.
     */
    public static void startThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AwGzhServiceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getLayout() {
        return "cysdk_gzh_view";
    }

    @Override
    protected void initEventAndData() {
        mClose = findViewById(resourceId("cysdk_gzh_close_ttf", "id"));
        mQrGzh = findViewById(resourceId("cysdk_gzh_img", "id"));
        mContent = findViewById(resourceId("cysdk_gzh_text", "id"));
        mSaveGzh = findViewById(resourceId("cysdk_gzh_click", "id"));
        mClose.setOnClickListener(this);
        mSaveGzh.setOnClickListener(this);
        // When serviceTime is empty, the layout's own text stays. Otherwise the string resource is
        // treated as a format string whose placeholder receives serviceTime.
        if (!TextUtils.isEmpty(AwChannelConstant.serviceTime)) {
            mContent.setText(String.format(getResources().getString(AwUtils.addRInfo(this, "string", "cysdk_kefu_gzh_tips")), AwChannelConstant.serviceTime));
        }
        // The load is asynchronous, so mQrGzh keeps the layout's drawable until onResourceReady
        // fires. A save tapped before then works on that drawable instead.
        Glide.with(this).load(AwChannelConstant.gzhService).asBitmap()
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                    {
                        mQrGzh.setImageBitmap(resource);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The two clickable views are matched by identity against the fields bound in
        // initEventAndData.
        if (view == mClose) {
            finish();
        } else if (view == mSaveGzh) {
            saveImg();
        }
    }

    private void saveImg() {
        // A false result means a permission request has just been issued, so nothing is saved now
        // and the retry comes through onRequestPermissionsResult.
        if (ifWriteExternalStoragePermission()) {
            boolean result = false;
            try {
                // The cast throws when the drawable is null or is not a BitmapDrawable. The catch
                // leaves result false, which sends control to the fallback branch.
                Bitmap bitmap = ((BitmapDrawable) mQrGzh.getDrawable().getCurrent()).getBitmap();
                result = AwUtils.saveImageToGallery(this, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result) {
                AwUtils.showToast(this, "公众号二维码已经保存到手机相册");
            } else {
                try {
                    // Fallback path. Its toast reports a screenshot-style save, and only an
                    // IOException from this call produces the failure toast.
                    AwUtils.copytocustompicturelib(this);
                    AwUtils.showToast(this, "公众号二维码已经截图保存到手机相册");
                } catch (IOException e) {
                    e.printStackTrace();
                    AwUtils.showToast(this, "公众号二维码保存到手机相册失败");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code used by ifWriteExternalStoragePermission is handled. An empty
        // grantResults, as when the request is interrupted, counts as a denial.
        if (requestCode == AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // saveImg checks the permission again, and since it is now granted it proceeds to
                // write the image.
                saveImg();
            } else {
                AwUtils.showToast(this, "请添加外部存储权限重试！");
            }
        }
    }

    /**
     * This is not a pure check: it also issues the permission request whenever the permission is
     * not yet granted.
     */
    private boolean ifWriteExternalStoragePermission() {
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
            return false;
        } else {
            return true;
        }
    }
}
