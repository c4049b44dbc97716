/*
 * Displays a titled page, taken from two intent extras, in a WebView with JavaScript enabled; the
 * close button finishes it.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;

/**
 * 网页页面（用户协议、隐私政策等）：标题、网页和关闭按钮
 */
public class AwWebViewActivity extends AwSimpleActivity {

    public static void showWebView(Activity activity, String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setClass(activity, AwWebViewActivity.class);
        // Started without a request code, so unlike the payment page the caller gets no result
        // when it closes.
        activity.startActivity(intent);
    }

    @Override
    protected String getLayout() {
        return "awsdk_webview_activity";
    }

    @Override
    protected void initEventAndData() {
        TextView mTitle = findViewById(resourceId("awsdk_web_title", "id"));
        TextView mClose = findViewById(resourceId("awsdk_web_close", "id"));
        WebView mWebView = findViewById(resourceId("awsdk_web_view", "id"));
        // A missing title extra gives null, which setText shows as an empty title.
        mTitle.setText(getIntent().getStringExtra("title"));
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A default WebViewClient keeps clicked links loading inside this WebView instead of
        // handing them to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
