/*
 * Process-wide holder of one WebViewCacheInterceptor that WebView clients call into. init builds
 * the interceptor, initAssetsData asks for the asset list early, and the interceptRequest
 * overloads forward to it, returning null while init hasn't run. A request for early listing made
 * before init is remembered in mLoadAssets and carried out inside init.
 */
package com.aw.mobile.cachewebviewlib;

import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/**
 * The H5 shell's one page cache. Before init it intercepts nothing.
 */
public class WebViewCacheInterceptorInst {

    /**
     * Double-checked locking, with volatile so other threads see the fully built instance.
     */
    private static volatile WebViewCacheInterceptorInst INSTANCE;
    private volatile WebViewCacheInterceptor mInterceptor;
    private boolean mLoadAssets;

    public static WebViewCacheInterceptorInst getInstance() {
        if (INSTANCE == null) {
            synchronized (WebViewCacheInterceptorInst.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WebViewCacheInterceptorInst();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Calling init again replaces the interceptor, and its asset list is built afresh.
     */
    public void init(WebViewCacheInterceptor.Builder builder) {
        mInterceptor = builder.build();
        if (mLoadAssets) {
            mInterceptor.initAssetsData();
        }
    }

    /**
     * Lists the assets now (or at init when called before it), instead of at the first request.
     */
    public void initAssetsData() {
        mLoadAssets = true;
        if (mInterceptor != null) {
            mInterceptor.initAssetsData();
        }
    }

    public void loadUrl(WebView webView, String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        webView.loadUrl(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Only GET is forwarded. Other methods and a null request go to the network untouched.
        if (mInterceptor == null || request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return mInterceptor.interceptRequest(request.getUrl().toString(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptRequest(String url) {
        if (mInterceptor == null) {
            return null;
        }
        // No request headers are available here, so a resulting fetch sends none of the page's
        // headers.
        return mInterceptor.interceptRequest(url, null);
    }
}
