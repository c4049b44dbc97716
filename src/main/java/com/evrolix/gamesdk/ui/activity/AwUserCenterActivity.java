/*
 * Shows the in-game user center: a native header filled from stored account data, with an H5 page
 * loaded into an embedded WebView. The page talks back to native code in two ways. JS prompt
 * messages go to postEvent, and every handled message must end with a confirm on the
 * JsPromptResult. Navigations to URLs carrying the client marker words go to parseMethodForUrl.
 * The static fields mType and mParams are shared across instances. Every close path runs a
 * downward slide animation that destroys the WebView and then finishes the activity.
 */
package com.evrolix.gamesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwBaseParams;
import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.common.manager.AwAppManager;
import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.plugin.AwEventReporter;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.ui.weight.AwSdkWebView;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AwUserCenterActivity extends AwSimpleActivity implements View.OnClickListener {
    private RelativeLayout mRlUserCenterBg;
    private TextView mClose;
    private TextView mUserName;
    private TextView mUid;
    private TextView mGift;
    private TextView mGzh;
    private TextView mService;
    private AwSdkWebView mWebView;
    /**
     * Starts as the "params" intent extra in initEventAndData, then load() replaces it with the
     * encoded H5 parameter string that is appended to the page URL. Because it is static, the last
     * value written is seen by every instance.
     */
    private static String mParams;
    /**
     * One-shot flag passed in through the two-argument launcher, since the intent carries no extra
     * for it. The "hideLoading" prompt consumes it: it opens the gift code panel once and resets
     * the flag to false. The one-argument launcher leaves any earlier value in place.
     */
    private static boolean mType;

    private static int mViewWidth;

    //代码内部启动这个界面
    public static void startThisActivity(Activity activity) {
        // No extras are put on this intent, so mType keeps whatever value an earlier launch left
        // behind.
        Intent intent = new Intent();
        intent.setClass(activity, AwUserCenterActivity.class);
        activity.startActivity(intent);
    }

    public static void startThisActivity(Activity activity,boolean type) {
        Intent intent = new Intent();
        // Written before startActivity so the flag is already set when the new instance first
        // receives "hideLoading" from its page.
        mType = type;
        intent.setClass(activity, AwUserCenterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getLayout() {
        // The layout, like every view id below, is looked up by resource name rather than by a
        // generated R constant.
        return "cysdk_user_center_view";
    }

    @Override
    protected void initEventAndData() {
        mClose = (TextView) findViewById(resourceId("cysdk_user_close_img", "id"));
        mUserName = (TextView) findViewById(resourceId("cysdk_user_username", "id"));
        mUid = (TextView) findViewById(resourceId("cysdk_user_uid", "id"));
        mGift = (TextView) findViewById(resourceId("cysdk_user_center_gift", "id"));
        mGzh = (TextView) findViewById(resourceId("cysdk_user_center_gzh", "id"));
        mService = (TextView) findViewById(resourceId("cysdk_user_center_kf", "id"));
        mWebView = (AwSdkWebView) findViewById(resourceId("cysdk_user_center_web", "id"));
        mParams = getIntent().getStringExtra("params");
        mRlUserCenterBg = (RelativeLayout) findViewById(resourceId("cysdk_user_center_rl", "id"));
        // The header shows the account stored under "aw_xml"/"account" and the UID held in memory
        // by AwSdkConstant.
        mUserName.setText(AWSharedPreferencesUtils.getString(this, "aw_xml", "account"));
        mUid.setText(AwSdkConstant.UID);
        // In portrait the panel height becomes two thirds of the screen, e.g. 1920 - 1920/3 = 1920
        // - 640 = 1280. In landscape its width becomes half, e.g. 2340/2 = 1170. If
        // getScreenHeight returns -1, then -1 - (-1/3) = -1 - 0 = -1 in integer math, which is the
        // MATCH_PARENT value.
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            mRlUserCenterBg.getLayoutParams().height = getScreenHeight() - getScreenHeight() / 3;
        }else {
            mRlUserCenterBg.getLayoutParams().width = getScreenWidth() / 2;
        }

        // Window-level hardware acceleration is set before initWeb, which also puts the WebView on
        // a hardware layer.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        initWeb();
        mClose.setOnClickListener(this);
        mGift.setOnClickListener(this);
        mGzh.setOnClickListener(this);
        mService.setOnClickListener(this);

    }

    /**
     * Reads the default display size in pixels for the current rotation. It returns -1 when no
     * WindowManager is available.
     */
    private int getScreenHeight() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    private void initWeb() {
        // Clips the WebView's drawing to its outline, and renders it on a hardware layer so it can
        // be animated.
        mWebView.setClipToOutline(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Every JS prompt is consumed here, so no native prompt dialog appears. postEvent decides
        // what to do and confirms the result; for messages it does not know, the result is never
        // confirmed.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                postEvent(message, defaultValue, result);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                // Returning false leaves alerts to the WebView's default handling.
                return false;
            }
        });
        // For the request-based callback, URLs containing either marker word are treated as native
        // commands and are not loaded. All other URLs are loaded into this same WebView. Both
        // branches return true, so the WebView never navigates on its own here.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.contains("aiwaclient") || url.contains("okgameclient")) {
                    // Only the part before '?' is logged. The query can carry a password for the
                    // "repassword" command.
                    LogUtil.e("重定向：" + url.split("\\?")[0]);
                    parseMethodForUrl(url);
                } else {
                    mWebView.loadUrl(url);
                    return true;
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(url.split("\\?")[0]);
                return false;
            }
        });

        // The dialog is hidden right after loadUrl is called in load(), not when the page finishes
        // loading. After that, the page controls it through the showLoading and hideLoading
        // prompts.
        AwProgressDialogUtils.getInstance().showProgressDialog(this, "加载中");
        // Posting defers load() until after the WebView has been laid out, so the measured width
        // and height passed to the page are real sizes rather than 0.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    private void load() {
        // String concatenation turns a missing (null) value into the text "null" for
        // savingAccounts. A null account is put into the map as null.
        String savingAccounts = AWSharedPreferencesUtils.getString(AwSdkConstant.context(), "aw_xml", "saving_accounts");
        String account = AWSharedPreferencesUtils.getString(AwSdkConstant.context(), "aw_xml", "account");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("savingAccounts", "" + savingAccounts);
        params.put("username", account);
        params.put("screenWidth", String.valueOf(mWebView.getMeasuredWidth()));
        params.put("screenHeight", String.valueOf(mWebView.getMeasuredHeight()));
        mParams = new AwBaseParams<>(params).getH5Params();
        String AwToFloatWindow = AwChannelConstant.AwToFloatWindow;
        String url;
        // A channel-supplied URL from AwChannelConstant takes priority over the default page. The
        // URL must already contain a query string, because the code always appends "&param=". For
        // the default page this gives "...index.html?type=swUserCenter&param=...".
        if (null == AwToFloatWindow) {
            url = "https://sdk-h5.example/portal/index.html?type=swUserCenter";
        } else {
            url = AwToFloatWindow;
        }
        LogUtil.e("打开用户中心->" + url + "&param=" + mParams);
        mWebView.loadUrl(url + "&param=" + mParams);
        AwProgressDialogUtils.getInstance().hideProgressDialog();
    }

    /**
     * Configures the X5 web core: class-loader options, download over non-Wi-Fi networks, an init
     * callback, and a listener that logs download and install progress. When the view finishes
     * initialising without X5, and the system WebView was not forced from outside, it resets the
     * core and starts a new download.
     */
    private void initX5() {
        QbSdk.setDownloadWithoutWifi(true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        map.put("use_private_classloader", true);
        QbSdk.initTbsSettings(map);

        Log.e("X5Debug", "" + QbSdk.canLoadX5(getApplicationContext()));
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.i("sdkh5", "onCoreInitFinished");
            }

            /**
             * x5內核初始化完成回调，未使用X5内核时重置并重新下载内核。
             *
             * @param isX5 是否使用X5内核
             */
            @Override
            public void onViewInitFinished(boolean isX5) {
                Log.i("sdkh5", "onViewInitFinished:" + isX5);
                Log.i("sdkh5", "" + QbSdk.getIsSysWebViewForcedByOuter());
                if (!isX5 && !QbSdk.getIsSysWebViewForcedByOuter()) {
                    Log.i("sdkh5", "reset X5 webview");
                    QbSdk.reset(getApplicationContext());
                    TbsDownloader.startDownload(getApplicationContext());
                }
            }
        });
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.i("sdkh5", "onDownloadFinish:" + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.i("sdkh5", "onInstallFinish:" + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.i("sdkh5", "onDownloadProgress:" + i);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 解析url参数
     */
    private void parseMethodForUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!(url.contains(":") && url.contains("?"))) return;
        String methodName = url.substring(url.indexOf(":") + 1, url.indexOf("?"));
        LogUtil.e("methodName" + methodName);
        String params = null;
        switch (methodName) {
            case "logout":
                //直接登出
                AwEventReporter.getInstance().onLogout(this, AWEventReporters.sdkListener);
                break;
            // Clears the in-memory UID, token and auto token, and the stored auto token, then
            // stores the new password. The password key is read with getString, so if it is
            // missing a JSONException is thrown before any state is cleared.
            case "repassword":
                params = parseParams(url.substring(url.indexOf("?") + 1));
                // 参数中含有密码，不写入日志
                LogUtil.e("parseMethodForUrl: " + methodName);
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String account = jsonObject.optString("account");
                    String password = jsonObject.getString("password");
                    AwSdkConstant.UID = "";
                    AwSdkConstant.tokenInfo = null;
                    AwSdkConstant.AUTO_TOKEN = "";
                    AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "auto_token", "");
                    AWSharedPreferencesUtils.setParams(this, "aw_xml", "password", password);

                    // This runs only when storage permission was already granted. Otherwise a
                    // permission request is sent, and onRequestPermissionsResult finishes the same
                    // logout sequence once the user answers.
                    if (ifWriteExternalStoragePermission()) {
                        saveImg();
                        AwFloatButton.getInstance().destroy();
                        // Reports logout code 9 to the SDK listener, then closes this activity
                        // through the app manager instead of calling finish() directly.
                        AWEventReporters.sdkListener.onLogoutResult(9);
                        AwAppManager.getInstance().finishActivity(AwUserCenterActivity.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "openUserAgreementDialog":
                // Opens the agreement page. Its URL is read from the SDK parameter "AW_YHXY"; the
                // policy case below reads "AW_YSXY".
                AwWebViewActivity.showWebView(AwSdkConstant.context, "用户协议", AwUtils.getSdkParamsStr(AwSdkConstant.context(), "AW_YHXY"));
                break;
            // The payload carries a pay type and a URL. Type "wxpay" opens the pay page through
            // the three-argument overload with true. Any other type first sets AwSdkConstant.isPay
            // and then uses the two-argument overload.
            case "platformPay":
                params = parseParams(url.substring(url.indexOf("?") + 1));
                LogUtil.e("parseMethodForUrl: " + methodName + " = " + params);
                try {
                    JSONObject payJsonObject = new JSONObject(params);
                    String type = payJsonObject.optString("type");
                    String payUrl = payJsonObject.optString("url");
                    if("wxpay".equals(type)){
                        AwPayWebActivity.showBaseWebView(this, payUrl, true);
                    }else{
                        AwSdkConstant.isPay = true;
                        AwPayWebActivity.showBaseWebView(this, payUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "openPolicyDialog":
                AwWebViewActivity.showWebView(AwSdkConstant.context, "隐私政策", AwUtils.getSdkParamsStr(AwSdkConstant.context(), "AW_YSXY"));
                break;
            case "openWx":
                params = parseParams(url.substring(url.indexOf("?") + 1));
                LogUtil.e("parseMethodForUrl: " + methodName + " = " + params);
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String wxUrl = jsonObject.optString("wxUrl");
                    // An empty link leaves the whole method at once; the break below is not
                    // reached.
                    if (TextUtils.isEmpty(wxUrl)) {
                        return;
                    }
                    Intent intent = null;
                    try {
                        // Hands the link to whatever app handles ACTION_VIEW for it. When no app
                        // can, a toast asks the user to check that the app is installed.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wxUrl));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AwUtils.showToast(AwUserCenterActivity.this, "请检查设备是否安装了微信");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "openQQ":
                params = parseParams(url.substring(url.indexOf("?") + 1));
                LogUtil.e("parseMethodForUrl: " + methodName + " = " + params);
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String qqUrl = jsonObject.optString("qqUrl");
                    if (TextUtils.isEmpty(qqUrl)) {
                        return;
                    }
                    Intent intent = null;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // The toast appears only for links containing "mqqwpa". Other links that
                        // no app can open fail silently.
                        if (qqUrl.contains("mqqwpa"))
                            AwUtils.showToast(AwUserCenterActivity.this, "请检查设备是否安装了手机QQ");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "close":
                // In portrait the panel slides away before finishing; in landscape the activity
                // finishes at once.
                int orientation = getResources().getConfiguration().orientation;
                if(orientation == Configuration.ORIENTATION_PORTRAIT){
                    hideX5WebViewWithAnimation(mWebView);
                }else {
                    finish();
                }
                break;
        }
    }

    /**
     * Copies the account image into the picture library. A toast reports success, or failure on
     * IOException.
     */
    private void saveImg() {
        try {
            AwUtils.copytocustompicturelib(AwSdkConstant.context());
            AwUtils.showToast(AwUserCenterActivity.this, "账号密码保存至手机相册！");
        } catch (IOException e) {
            AwUtils.showToast(AwUserCenterActivity.this, "账号密码保存至手机相册失败！");
        }
    }

    /**
     * 解析参数，防止中文乱码
     */
    private String parseParams(String params) {
        try {
            if (params.contains("\"url\":")) {
                return params;
            }
            params = URLDecoder.decode(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("中文乱码转换失败", e.getMessage());
        }
        return params;
    }

    /**
     * H5调用原生方法
     */
    private void postEvent(String message, String defaultValue, JsPromptResult result) {
        // The page sends the command as the prompt message and any argument as the default value.
        // "removeOn" and "addOn" are only acknowledged.
        switch (message) {
            case "removeOn":
                result.confirm();
                break;
            case "addOn":
                result.confirm();
                break;
            case "showQuit":
                // Logs out through the connect SDK and then acknowledges the prompt.
                AwConnectSDK.getInstance().logout(this);
                result.confirm();
                break;
            case "showToast":
                AwUtils.showToast(AwUserCenterActivity.this, defaultValue);
                result.confirm();
                break;
            case "showPrivacy":
                AwWebViewActivity.showWebView(AwSdkConstant.context, "隐私协议", AwUtils.getSdkParamsStr(AwSdkConstant.context(),"AW_YSXY"));
                result.confirm();
                break;
            case "showBindPhone":
                // Opens phone binding only when no phone is bound; otherwise it shows a toast and
                // nothing else.
                if (!AwSdkConstant.AWIsBindPhone) {
                    AwBindPhoneActivity.startThisActivity(this);
                } else {
                    AwUtils.showToast(AwUserCenterActivity.this, "已绑定手机号！");
                }
                result.confirm();
                break;
            case "showEdiPwd":
                // Changing the password requires a bound phone. Without one, the user is sent to
                // phone binding with a hint toast.
                if (AwSdkConstant.AWIsBindPhone) {
                    AwModifyPasswordActivity.startThisActivity(this, "修改密码",false);
                } else {
                    AwBindPhoneActivity.startThisActivity(this);
                    AwUtils.showToast(AwUserCenterActivity.this, "未绑定手机，请先绑定手机");
                }
                result.confirm();
                break;
            case "showKf":
                AwServiceCenterActivity.startThisActivity(this);
                result.confirm();
                break;
            case "httpPost":
                // Hides any progress dialog before the request is sent.
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The argument must look like "first@@@second", e.g. "a@@@b" gives ["a", "b"].
                // Without the separator, split[1] throws ArrayIndexOutOfBoundsException.
                String[] split = defaultValue.split("@@@");
                // The prompt is not confirmed here but later, from the listener. A non-empty
                // response body is passed back to the page; an empty body or an error confirms
                // with no value.
                AWGfApi.getInstance().httpPost(AwUserCenterActivity.this, split[0], split[1], new HttpPostResultListener() {
                    @Override
                    public void resultSuccess(String json) {
                        if (!TextUtils.isEmpty(json)) {
                            result.confirm(json);
                        } else {
                            result.confirm();
                        }
                    }

                    @Override
                    public void resultError() {
                        result.confirm();
                    }
                });
                break;
            case "showLoading":
                AwProgressDialogUtils.getInstance().showProgressDialog(this, "加载中...");
                result.confirm();
                break;
            case "hideLoading":
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                result.confirm();
                // Runs the page's gift code function once after the first hideLoading that follows
                // a launch with type true.
                if (mType) {
                    mWebView.loadUrl("javascript:_sdk.showGiftCode()");
                    mType = false;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The close button always animates, whatever the orientation. Gift and service buttons
        // call functions in the page, while the gzh button opens a native screen.
        if (v == mClose) {
            hideX5WebViewWithAnimation(mWebView);
        } else if (v == mGift) {
            mWebView.loadUrl("javascript:_sdk.showGiftCode()");
        } else if (v == mGzh) {
            AwGzhServiceActivity.startThisActivity(this);
        } else if (v == mService) {
            mWebView.loadUrl("javascript:_sdk.showKf()");
        }
    }

    private void hideX5WebViewWithAnimation(final WebView webView) {
        Animation animation = createSlideOutUpAnimation();
        webView.startAnimation(animation);
        // When the animation ends, the WebView is hidden, destroyed and the activity finished.
        // After that the WebView must not be used again.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                webView.setVisibility(View.GONE);
                webView.destroy();
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    private Animation createSlideOutUpAnimation() {
        // Moves the view down by its own full height. Each RELATIVE_TO_SELF value is a fraction of
        // the view's size, and the Y value goes from 0.0 to 1.0.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f
        );

        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        // fillAfter keeps the view at its moved-away position, so it does not jump back before
        // finish() takes effect.
        animation.setFillAfter(true);
        return animation;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request sent by ifWriteExternalStoragePermission is handled here.
        // Granted or not, the float button is destroyed, logout code 9 is reported and this
        // activity is closed. Only the image save or the failure toast differs between the two
        // branches.
        if (requestCode == AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImg();
                AwFloatButton.getInstance().destroy();
                AWEventReporters.sdkListener.onLogoutResult(9);
                AwAppManager.getInstance().finishActivity(AwUserCenterActivity.class);
            } else {
                AwUtils.showToast(AwUserCenterActivity.this, "账号密码保存至手机相册失败！");
                AwFloatButton.getInstance().destroy();
                AWEventReporters.sdkListener.onLogoutResult(9);
                AwAppManager.getInstance().finishActivity(AwUserCenterActivity.class);
            }
        }
    }

    private boolean ifWriteExternalStoragePermission() {

        // Returns true only if the permission is already held. Otherwise it sends an asynchronous
        // request and returns false, and the answer arrives in onRequestPermissionsResult.
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Callback used with AWGfApi.httpPost. resultSuccess receives the response text and
     * resultError signals failure, and postEvent uses either one to confirm the pending JS prompt.
     */
    public interface HttpPostResultListener {
        void resultSuccess(String json);

        void resultError();
    }

}
