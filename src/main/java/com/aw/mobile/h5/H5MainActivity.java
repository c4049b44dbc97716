/*
 * Hosts an HTML5 game page in an X5 WebView and connects it to AwConnectSDK. onCreate starts the
 * X5 core, passes creation to the SDK and sets up the asset/file cache from cache_types.json, in
 * that order. It then builds the view and loads the game page through the cache interceptor. The
 * page reaches native code in two ways: calls on the "awAndroid" script object, which post
 * Messages to mHandler, and navigations to "aiwaclient" URLs, which parseMethodForUrl turns into
 * SDK calls. SDK results return to the page through feedbackToServer, and each lifecycle callback
 * is forwarded to the SDK after the framework call.
 */
package com.aw.mobile.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.aw.mobile.cachewebviewlib.WebViewCacheInterceptor;
import com.aw.mobile.cachewebviewlib.WebViewCacheInterceptorInst;
import com.aw.mobile.cachewebviewlib.config.CacheExtensionConfig;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5MainActivity extends Activity {

    /**
     * Static so that the static pay and roleInfoReport can show toasts; onCreate assigns it before
     * initView loads any page.
     */
    private static Context mContext;
    /**
     * Set only by a login result with code 3. The static pay and roleInfoReport stop with a toast
     * while it is empty, but WebViewJsInterface.pay copies it into PayParams without any check.
     */
    private static String uid;
    private WebView webView;
    private ImageView backGround;
    private AlertDialog alertDialog;

    private H5ErrorDialog errorDialog;

    /**
     * Message.what values that WebViewJsInterface posts and mHandler switches on.
     */
    private final int AWPAY = 0;
    private final int AWSUBMITEXTENDDATA = 1;
    private final int AWLOGIN = 2;
    private final int AWLOGOUT = 3;
    private final int AWIDCARDVERIFY = 4;
    private final int AWOPENSYSTEMWEBVIEW = 5;
    private String url = null;
    /**
     * Kept so the page's "init" request can hand it to AwInitSDK; it is null on a fresh launch.
     */
    private Bundle mSaveInsatanceState;

    /**
     * Set when a page login request must wait for the next "loginStepLogs" resource load;
     * onLoadResource clears it when that load fires the deferred Login.
     */
    private boolean callLogin = false;
    /**
     * Becomes true once a deferred login has fired; after that, login requests call the SDK at
     * once.
     */
    private boolean isInit = false;

    /**
     * Turns true at the first resource URL containing "loginStepLogs". Before that, login requests
     * run immediately; after it, and until isInit is set, they are deferred.
     */
    private boolean changeLoginTime = false;

    /**
     * Result codes for feedbackToServer; FAIL makes it wrap the data as a quoted script string.
     */
    private final int SUCCESS = 0;
    private final int FAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag only exists from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // X5 settings and the environment are set up before initView creates the WebView.
        initX5();

        mContext = H5MainActivity.this;
        // The SDK gets the activity's onCreate before the page can ask it for anything.
        AwConnectSDK.getInstance().onCreate(this, savedInstanceState);
        // The cache interceptor has to be configured here, because initView loads the first page
        // through it.
        initCache();
        mSaveInsatanceState = savedInstanceState;
        initView();
    }

    private void initX5() {
        // Lets the X5 core download over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        // These TBS options are applied before initX5Environment, so the core starts with them.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        map.put("use_private_classloader", true);
        QbSdk.initTbsSettings(map);

        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.i("aiwah5", "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.i("aiwah5", "onViewInitFinished:" + b);
                Log.i("aiwah5", "" + QbSdk.getIsSysWebViewForcedByOuter());
                // If the X5 view failed to start and the system WebView was not forced from
                // outside, the core is reset and downloaded again; the listener below only logs
                // that download's progress.
                if (!b && !QbSdk.getIsSysWebViewForcedByOuter()) {
                    Log.i("aiwah5", "reset X5 webview");
                    QbSdk.reset(getApplicationContext());
                    TbsDownloader.startDownload(getApplicationContext());
                }
            }
        });
        //加载监听
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.i("aiwah5", "onDownloadFinish:" + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.i("aiwah5", "onInstallFinish:" + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.i("aiwah5", "onDownloadProgress:" + i);
            }
        });
    }

    private void initView() {
        // The WebView fills the root, and backGround is added after it, so it draws on top until
        // onPageFinished removes it.
        RelativeLayout rl_root = new RelativeLayout(this);
        rl_root.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView = new WebView(this);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        backGround = new ImageView(this);
        backGround.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rl_root.addView(webView);
        rl_root.addView(backGround);
        setContentView(rl_root);
        initWebView();

        //h5加载失败对话框
        errorDialog = H5ErrorDialog.getInstance(this, new H5ErrorDialog.onRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick() {
                if(url != null){
                    WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
                }
            }
        });
        // Page address built from the manifest metadata AW_GAME_ID and AW_ADID read as ints; with
        // 1001 and 7 the query ends "gameid=1001&adid=7". It is stored in AwSdkConstant.H5URL.
        AwSdkConstant.H5URL = String.format(
                "https://h5.game.example/awindex.html?platform=android&gameid=%s&adid=%s",
                String.valueOf(AwUtils.getIntFromMateData(mContext, "AW_GAME_ID")),
                String.valueOf(AwUtils.getIntFromMateData(mContext, "AW_ADID")));
        LogUtil.e(AwSdkConstant.H5URL);
        url = AwSdkConstant.H5URL; // the page the error dialog's retry loads again
         WebViewCacheInterceptorInst.getInstance().loadUrl(webView, AwSdkConstant.H5URL);
    }

    /**
     * Decodes the asset aw_demo.png into the overlay image; if the asset cannot be read, the stack
     * trace is printed and the image stays empty.
     */
    private void showH5BackGroundView() {
        try {
            InputStream ims = getAssets().open("aw_demo.png");
            Bitmap bitmap = BitmapFactory.decodeStream(ims);
            backGround.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads cache_types.json from assets, joining lines with no separator, and expects an object
     * with a "cacheTypes" string array and a "cacheDir" string.
     */
    private void initCache() {
        String json = null;
        try {
            InputStream is = getApplication().getAssets().open("cache_types.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            json = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing or empty asset leaves json null or empty, so the interceptor is not configured
        // at all.
        if (!TextUtils.isEmpty(json)) {
            Log.i("aw", "cache config:" + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                CacheExtensionConfig config = new CacheExtensionConfig();
                JSONArray cacheTypes = jsonObject.getJSONArray("cacheTypes");
                // Each listed extension is added to the cache config in array order.
                for (int i = 0; i < cacheTypes.length(); i++) {
                    config.addExtension(cacheTypes.getString(i));
                }

                WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(getApplication());
                Log.i("aw", "H5 cache dir:" + jsonObject.getString("cacheDir"));
                // Asset-backed files come from cacheDir and downloaded ones go under
                // filesDir/aw_cache, capped at 1024*1024*1024 = 1,073,741,824 bytes. A missing key
                // throws JSONException, which is caught and skips init.
                builder.setAssetsDir(jsonObject.getString("cacheDir"))
                    .setCachePath(new File(getApplication().getFilesDir(), "aw_cache"))
                    .setCacheExtensionConfig(config)
                    .isAssetsSuffixMod(true)
                    .setCacheSize(1024 * 1024 * 1024)
                    .setDebug(false).build();
                // Asset data is loaded on the singleton before init receives the builder, in this
                // order.
                WebViewCacheInterceptorInst.getInstance().initAssetsData();
                WebViewCacheInterceptorInst.getInstance().init(builder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化sdk
     */
    private void AwInitSDK(Bundle savedInstanceState) {
        // Each SDK callback turns a result code into a feedbackToServer call; codes other than the
        // two listed for each callback send nothing to the page.
        AwConnectSDK.getInstance().InitSDK(this, new AwSDKCallBack() {
            /**
             * SDK初始化结果
             */
            @Override
            public void onInitResult(int code) {
                // Code 1 reports init success and code 2 reports failure.
                if (code == 1) {
                    LogUtil.e("初始化成功");
                    feedbackToServer("init", SUCCESS, null);
                } else if (code == 2) {
                    LogUtil.e("初始化失败");
                    feedbackToServer("init", FAIL, "初始化失败");
                }
            }

            /**
             * SDK登录结果
             */
            @Override
            public void onLoginResult(LoginBean loginBean, int code) {
                // Code 3 is a successful login: uid is stored for later pay and role calls, and
                // the page gets a JSON object with mUid, mVsign, mTime and clientstatus, where
                // clientstatus defaults to "0" when empty.
                if (code == 3) {
                    uid = loginBean.getUid();
                    String vsign = loginBean.getVsign();
                    String time = loginBean.getTime();
                    HashMap<String, String> userInfo = new HashMap<>();
                    userInfo.put("mUid", uid);
                    userInfo.put("mVsign", vsign);
                    userInfo.put("mTime", time);
                    userInfo.put("clientstatus",
                        TextUtils.isEmpty(loginBean.getClientstatus()) ? "0" : loginBean.getClientstatus());
                    feedbackToServer("login", SUCCESS, AwGsonUtils.getInstance().hashMapToJson(userInfo));
                } else if (code == 4) {
                    // Code 4 reports failure with text such as "登录失败:4".
                    feedbackToServer("login", FAIL, "登录失败:" + code);
                }
            }

            /**
             * SDK登出结果
             */
            @Override
            public void onLogoutResult(int code) {
                // Codes 9 and 10 report the logout result under the "registerLogout" action.
                if (code == 9) {
                    feedbackToServer("registerLogout", SUCCESS, null);
                } else if (code == 10) {
                    feedbackToServer("registerLogout", FAIL, "注销登录失败！:" + code);
                }
            }

            /**
             * 退出游戏回调
             */
            @Override
            public void onExitResult(int code) {
                // Exit results are only logged; the page is not told.
                if (code == 7) {
                    LogUtil.e("退出游戏");
                } else if (code == 8) {
                    LogUtil.e("取消退出游戏");
                }
            }

            /**
             * 支付结果
             */
            @Override
            public void onPayResult(int code) {
                // Code 5 reports pay success; code 6 reports failure with its code appended.
                if (code == 5) {
                    feedbackToServer("pay", SUCCESS, null);
                } else if (code == 6) {
                    feedbackToServer("pay", FAIL, "调起支付失败:" + code);
                }
            }
        });
    }

    /**
     * status and data are placed into the script as they are, so data must already be a valid
     * script expression; for example, status 0 and {} give awresultcallback(0,{}).
     */
    private void callback(int status, String data) {
        String json = String.format("javascript:awresultcallback(%s,%s)", status, data);
        webView.evaluateJavascript(json, resultCallback);
    }

    /**
     * The value the script returns is ignored.
     */
    ValueCallback<String> resultCallback = new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String value) {

        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Back goes to the SDK's exit flow instead of closing the activity, and returning true
     * consumes it. Other keys return false without reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            AwConnectSDK.getInstance().exit();
            return true;
        }
        return false;
    }

    /**
     * Created with the activity on the main thread, so SDK calls posted from script interface
     * methods, which the WebView may run off that thread, run here on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AWLOGIN:
                    AwConnectSDK.getInstance().Login();
                    break;
                case AWPAY:
                    PayParams params = (PayParams) msg.obj;
                    AwConnectSDK.getInstance().pay(params);
                    break;
                case AWSUBMITEXTENDDATA:
                    UserExtraParams extraParams = (UserExtraParams) msg.obj;
                    AwConnectSDK.getInstance().submitExtend(extraParams);
                    break;
                case AWLOGOUT:
                    AwConnectSDK.getInstance().logout(H5MainActivity.this);
                    break;
            }
        }
    };

    private void initWebView() {
        //获取WebView设置
        WebSettings webSettings = webView.getSettings();
        // Script must be on for the page, the "awAndroid" bridge and the javascript: callbacks to
        // work.
        webSettings.setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //设置webview不保存密码
        webSettings.setSavePassword(false);
        //保持屏幕常亮
        webView.setKeepScreenOn(true);
        //设置支持访问文件
        webSettings.setAllowFileAccess(true);
        // Pages loaded from file URLs may not read other files or other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        //启用缓存和数据库
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);

        //添加js对象
        webView.addJavascriptInterface(new WebViewJsInterface(), "awAndroid");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                // The first load of a "loginStepLogs" resource marks the point after which login
                // requests are deferred.
                if (url.contains("loginStepLogs")){
                    changeLoginTime = true;
                }

                // A deferred login fires here on the next such load, and isInit makes later
                // requests run at once.
                if (callLogin && url.contains("loginStepLogs")){
                    callLogin = false;
                    isInit = true;
                    AwConnectSDK.getInstance().Login();
                }
            }

            //重定向接口
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.e("重定向地址:" + url);
                // URLs beginning "aiwaclient" are commands, not pages; they are handed to
                // parseMethodForUrl and never loaded.
                if (url.startsWith("aiwaclient")) {
                    LogUtil.e("重定向");
                    parseMethodForUrl(url);
                    return true;
                }
                // Other URLs are loaded by this client itself, and returning true stops the
                // WebView from also loading them by default.
                WebViewCacheInterceptorInst.getInstance().loadUrl(H5MainActivity.this.webView, url);
                webView.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // This overload matches "aiwaclient" anywhere in the URL, not only as a prefix.
                if (url.contains("aiwaclient")) {
                    LogUtil.e("重定向", url);
                    parseMethodForUrl(url);
                    return true;
                }
                WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The error path loads about:blank, so the overlay is only removed once a real
                // page has finished.
                if (!"about:blank".equals(url)) {
                    ((RelativeLayout) H5MainActivity.this.webView.getParent()).removeView(backGround);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorType, String description, String errorUrl) {
                super.onReceivedError(H5MainActivity.this.webView, errorType, description, errorUrl);
                // Only ERROR_PROXY_AUTHENTICATION blanks the page and shows the retry dialog;
                // isShowing stops a second dialog for repeated errors, and other codes are left to
                // the default handling.
                switch (errorType) {
                    //错误码为-5时展示错误页面
                    case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                        H5MainActivity.this.webView.loadUrl("about:blank");
                        if(!errorDialog.isShowing()){
                            errorDialog.show();
                        }
                        break;
                    default: break;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(H5MainActivity.this.webView, request, error);
                switch (error.getErrorCode()) {
                    //错误码为-5时展示错误页面
                    case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                        H5MainActivity.this.webView.loadUrl("about:blank");
                        if(!errorDialog.isShowing()){
                            errorDialog.show();
                        }
                        break;
                    default: break;
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Every request goes to the cache interceptor; under WebViewClient rules, a null
                // result lets the view fetch from the network as usual.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }
        });

        // Every override here only calls super, so the default chrome behaviour applies.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsAlert(arg0, arg1, arg2, arg3);
            }

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }
        };
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * from h5 call jar sdk function
     */
    class WebViewJsInterface {
        /**
         * login
         */
        @JavascriptInterface
        public void login() {
            // Only posts the request; mHandler makes the SDK Login call on the main thread.
            Message message = new Message();
            message.what = AWLOGIN;
            mHandler.sendMessage(message);
        }

        /**
         * self pay
         *
         * @param payJson payparams json string
         */
        @JavascriptInterface
        public void pay(String payJson) {
            // Every listed key must exist, or get throws JSONException, which shows a toast and
            // posts nothing. vip_level is always "0", and "server_name" is copied into the
            // Service_name field.
            try {
                JSONObject jsonObject = new JSONObject(payJson);
                PayParams payParams = new PayParams();
                payParams.setAmount(jsonObject.get("amount").toString());
                payParams.setGoods_id(jsonObject.get("goods_id").toString());
                payParams.setGoods_name(jsonObject.get("goods_name").toString());
                payParams.setLevel(jsonObject.get("level").toString());
                payParams.setVip_level("0");
                payParams.setPlayer_id(jsonObject.get("player_id").toString());
                payParams.setPlayer_name(jsonObject.get("player_name").toString());
                payParams.setServer_id(jsonObject.get("server_id").toString());
                payParams.setService_name(jsonObject.get("server_name").toString());
                payParams.setCallback(jsonObject.get("callback").toString());
                payParams.setUid(uid);
                Message message = new Message();
                message.what = AWPAY;
                message.obj = payParams;
                mHandler.sendMessage(message);
            } catch (JSONException e) {
                AwUtils.showToast(H5MainActivity.this, "支付错误");
                e.printStackTrace();
            }
        }

        /**
         * submit role extend info
         */
        @JavascriptInterface
        public void submitExtend(String extendJson) {
            // The Gson result is posted unchecked, and mHandler passes it straight to
            // submitExtend.
            UserExtraParams extraParams = AwGsonUtils.getInstance().fromJson(extendJson, UserExtraParams.class);
            Message msg = new Message();
            msg.what = AWSUBMITEXTENDDATA;
            msg.obj = extraParams;
            mHandler.sendMessage(msg);
        }

        /**
         * logout
         */
        @JavascriptInterface
        public void logout() {
            // Logout goes through mHandler so the SDK call runs on the main thread.
            Message message = new Message();
            message.what = AWLOGOUT;
            mHandler.sendMessage(message);
        }

        /**
         * jump to service
         */
        @JavascriptInterface
        public void toService(String url) {
            // The string from the page is passed to AwUtils.jumpIntent unchanged.
            AwUtils.jumpIntent(url);
        }

        /**
         * copy service info
         */
        @JavascriptInterface
        public void copyService(String url) {
            // The string from the page is passed to AwUtils.copyStr unchanged.
            AwUtils.copyStr(url);
        }
    }

    private void parseMethodForUrl(String url) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //将字符串分割为方法和参数
        if (url.contains(":") && url.contains("?")) {
            // The method is the text between the first ':' and the first '?'. For example,
            // "aiwaclient:pay?%7B%7D" gives "pay" with the argument "%7B%7D". A URL without both
            // characters, such as "aiwaclient:exit", is ignored.
            int start = url.indexOf(":");
            int end = url.indexOf("?");
            String method = url.substring(start + 1, end);
            // Unknown method names fall through the switch and do nothing.
            switch (method) {
                case "login":
                    // Login waits for the next "loginStepLogs" resource only after one has been
                    // seen and no deferred login has fired yet; otherwise it runs now.
                    if (!isInit && changeLoginTime){
                        callLogin = true;
                    }else {
                        AwConnectSDK.getInstance().Login();
                    }
                    break;
                case "init":
                    AwInitSDK(mSaveInsatanceState);
                    break;
                case "pay":
                    // The argument is URL-decoded into JSON before the static pay maps it.
                    String params = parseParams(url.substring(end + 1));
                    pay(params);
                    break;
                case "copyText":
                    // copyText and openUrl use the raw text after '?' without URL decoding.
                    AwUtils.copyStr(url.substring(end + 1));
                    break;
                case "openUrl":
                    AwUtils.jumpIntent(url.substring(end + 1));
                    break;
                case "role":
                    roleInfoReport(url, end);
                    break;
                case "exit":
                    AwConnectSDK.getInstance().exit();
                    break;
                case "logout":
                    AwConnectSDK.getInstance().logout(H5MainActivity.this);
                    break;
            }
        }
    }

    private static void pay(String payJson) {
        // Payment needs a logged-in uid; without one it shows a toast and returns.
        if (TextUtils.isEmpty(uid)) {
            AwUtils.showToast(mContext, "请先登录！");
            return;
        }
        if (TextUtils.isEmpty(payJson)) {
            return;
        }
        try {
            // Maps the Gson-parsed AwH5Pay fields onto PayParams, with rolePower always "0". Any
            // exception, including bad JSON, shows the product-error toast and skips the pay call.
            AwH5Pay awH5Pay = AwGsonUtils.getInstance().fromJson(payJson, AwH5Pay.class);
            PayParams payParams = new PayParams();
            payParams.setRoleId(awH5Pay.getRoleid());
            payParams.setRoleName(awH5Pay.getRolename());
            payParams.setServerId(awH5Pay.getServerid());
            payParams.setServerName(awH5Pay.getServername());
            payParams.setGameCno(awH5Pay.getGamecno());
            payParams.setRoleLevel(awH5Pay.getRolelevel());
            payParams.setRolePower("0");
            payParams.setProductId(awH5Pay.getProductid());
            payParams.setVipLevel(awH5Pay.getViplevel());
            payParams.setProductName(awH5Pay.getProductname());
            payParams.setProductAmount(awH5Pay.getPrice());
            payParams.setUid(uid);
            payParams.setExtraData(awH5Pay.getExtradata());
            AwConnectSDK.getInstance().pay(payParams);
        } catch (Exception e) {
            AwUtils.showToast(mContext, "商品参数有误！");
        }
    }

    /**
     * role info report
     *
     * @param url url for role info params
     * @param end index
     */
    private static void roleInfoReport(String url, int end) {
        // Role reports need a logged-in uid, and the decoded argument must not be empty.
        if (TextUtils.isEmpty(uid)) {
            AwUtils.showToast(mContext, "请先登录");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String roleParams = parseParams(url.substring(end + 1));
        if (TextUtils.isEmpty(roleParams)) {
            return;
        }
        LogUtil.e("roleInfoReport:" + roleParams);
        UserExtraParams extraParams = null;
        try {
            AwH5Role awH5Role = AwGsonUtils.getInstance().fromJson(roleParams, AwH5Role.class);
            extraParams = new UserExtraParams();
            extraParams.setPower(awH5Role.getPower());
            extraParams.setUserId(uid);
            extraParams.setCreate_time(awH5Role.getRolecreatetime());
            extraParams.setPlayer_id(awH5Role.getRoleid());
            extraParams.setPlayer_name(awH5Role.getRolename());
            extraParams.setLevel(awH5Role.getRolelevel());
            extraParams.setServer_id(awH5Role.getServerid());
            extraParams.setServer_name(awH5Role.getServername());
            extraParams.setCurrency(awH5Role.getCurrency());
            extraParams.setBalance(awH5Role.getBalance());
            extraParams.setVip_level(awH5Role.getViplevel());
            // The role type becomes 1 for "create", 2 for "login" and 3 for any other value, null
            // included.
            if ("create".equals(awH5Role.getType())) {
                extraParams.setType(1);
            } else if ("login".equals(awH5Role.getType())) {
                extraParams.setType(2);
            } else {
                extraParams.setType(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //角色信息提交
            AwConnectSDK.getInstance().submitExtend(extraParams);
        }

    }

    /**
     * decode params
     *
     * @param params encode params
     * @return decoded params
     */
    private static String parseParams(String params) {
        // URL-decodes as UTF-8, so "%7B%22a%22%3A1%7D" becomes {"a":1} and '+' becomes a space; if
        // decoding throws the caught exception, the input is returned unchanged.
        try {
            params = URLDecoder.decode(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("中文乱码转换失败", e.getMessage());
        }
        return params;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("nof", "onstart");
        // Each lifecycle override calls the framework first and then forwards the same event to
        // the SDK.
        AwConnectSDK.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AwConnectSDK.getInstance().OnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AwConnectSDK.getInstance().OnResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AwConnectSDK.getInstance().OnNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AwConnectSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AwConnectSDK.getInstance().OnDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AwConnectSDK.getInstance().OnRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AwConnectSDK.getInstance().OnConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities the SDK starts are passed back to it.
        AwConnectSDK.getInstance().OnActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param requestCode  请求权限的requestCode
     * @param permissions  权限组
     * @param grantResults 权限请求的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to the SDK, which handles its own requests.
        AwConnectSDK.getInstance().OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void feedbackToServer(String action, int code, String data) {
        // Results that arrive before initView creates the WebView are dropped.
        if (null == webView) {
            return;
        }
        // On success an empty data becomes {}, so success data must be a literal the script
        // accepts, such as JSON.
        String result = "success";
        if (code == FAIL) {
            result = "fail";
            // the failure text goes to the page's script as a string
            data = "'" + data + "'";
        } else if (TextUtils.isEmpty(data)) {
            data = "{}";
        }
        LogUtil.i("feedbackToServer: javascript:commonSdkBridge.clientCallback('" + action + "','" + result + "',"+data+")");
        // Runs in the current page. For example, pay FAIL with "调起支付失败:6" gives
        // commonSdkBridge.clientCallback('pay','fail','调起支付失败:6').
        webView.loadUrl("javascript:commonSdkBridge.clientCallback('" + action + "','" + result + "',"+data+")");
    }
}
