/*
 * Shows a payment page in a WebView that is started for a result, so the launching activity's
 * onActivityResult fires when the close button finishes it. Every navigation is intercepted: http
 * and https addresses reload through loadPage, which applies the Referer header again each time,
 * and any other scheme is sent out through ACTION_VIEW.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页支付页面，以 PAY_WEB_SUCCESS_REQUEST 启动，关闭后由调用方查询订单。
 * weixin:、alipays: 等非 http 链接交给支付客户端打开，其余在页面内加载。
 */
public class AwPayWebActivity extends AwSimpleActivity {

    public interface toPayListener {
        void toPay(String url, String safeUrl);
    }

    private WebView mWebView;
    /**
     * Read once from the intent extra in initEventAndData and reused for every later page load.
     */
    private boolean mReferer;

    public static void showBaseWebView(Activity activity, String url) {
        showBaseWebView(activity, url, false);
    }

    /**
     * 微信支付：页面带 AwSdkConstant.REFERER 作为 Referer 加载
     */
    public static void showBaseWebView(Activity activity, String url, boolean referer) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("referer", referer);
        intent.setClass(activity, AwPayWebActivity.class);
        // The result is delivered to the given Activity under a fixed request code.
        activity.startActivityForResult(intent, AwSdkConstant.PAY_WEB_SUCCESS_REQUEST);
    }

    @Override
    protected String getLayout() {
        return "awsdk_pay_web_activity";
    }

    @Override
    protected void initEventAndData() {
        TextView mClose = findViewById(resourceId("awsdk_pay_web_close", "id"));
        mWebView = findViewById(resourceId("awsdk_pay_web_view", "id"));
        mReferer = getIntent().getBooleanExtra("referer", false);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checking the scheme prefix keeps web navigation in the WebView, while
                // payment-app links, which a WebView cannot open itself, leave it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    loadPage(url);
                } else {
                    toPayApp(url);
                }
                // Returning true after either branch stops the WebView from also loading the
                // address itself, which would skip the Referer header.
                return true;
            }
        });
        loadPage(getIntent().getStringExtra("url"));
    }

    private void loadPage(String url) {
        if (mReferer) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", AwSdkConstant.REFERER);
            mWebView.loadUrl(url, headers);
        } else {
            mWebView.loadUrl(url);
        }
    }

    private void toPayApp(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            AwUtils.showToast(this, "未安装支付客户端");
        }
    }
}
