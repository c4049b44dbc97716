/*
 * A WebView built on com.tencent.smtt.sdk that applies one fixed set of settings in both
 * constructors. It also clips its drawing so the top two corners are rounded while the bottom edge
 * stays square.
 */
package com.evrolix.gamesdk.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class AwSdkWebView extends WebView {
    /**
     * Radius in pixels, used for both the x and y radius of the two top corners.
     */
    private float cornerRadius = 50f;

    public AwSdkWebView(Context context) {
        super(context);
        init();
    }

    public AwSdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     *  初始化webView代码
     */
    private final void init() {
        // Turns on JavaScript, DOM storage, database and app cache storage, and loads pages with
        // the default cache mode.
        com.tencent.smtt.sdk.WebSettings webSetting = this.getSettings();
        webSetting.setRenderPriority(com.tencent.smtt.sdk.WebSettings.RenderPriority.HIGH);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSavePassword(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setMinimumFontSize(webSetting.getMinimumFontSize());
        webSetting.setAllowFileAccess(false);
        webSetting.setTextSize(com.tencent.smtt.sdk.WebSettings.TextSize.NORMAL);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_DEFAULT);
        webSetting.setAllowFileAccess(true);
        webSetting.setDatabaseEnabled(true);
        this.setVerticalScrollBarEnabled(false);
        webSetting.setDefaultTextEncodingName("UTF-8");
        // Wide viewport with overview mode lets the page use its own viewport width and start
        // zoomed out to fit the view.
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 创建圆角路径
        Path path = new Path();

        // The path is rebuilt on each draw so it follows the current width and height. The radii
        // array lists x,y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // top corners curve.
        path.addRoundRect(0f, 0f,
                getWidth(), getHeight(),
                new float[]{
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius,
                        0, 0, 0, 0},
                Path.Direction.CW
        );

        // 裁剪画布
        canvas.clipPath(path);

        // The clip is set before the content is drawn, so everything the web view draws falls
        // inside the rounded shape.
        super.onDraw(canvas);
    }
}
