/*
 * Adapts the SDK's channel contract to Huawei Mobile Services: it initialises the Huawei game
 * client, signs the player in, creates and settles purchases, and saves role data. Huawei init
 * starts only after onInitPlugin's server call succeeds. Its success sets hasInit, shows the
 * floating buoy, reports 1 to the static SDK callback, checks for updates and re-posts owned
 * purchases. Login goes from silent sign-in to getGamePlayer to server validation in
 * validateLogin, falling back to the account page, whose result comes back through
 * onActivityResult. onCreate, onInitPlugin and onLogin must run first, because the async callbacks
 * read the mContext, mSdkListener and mLoginListener they fill.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.fusion.HuaweiCode;
import com.evrolix.gamesdk.fusion.HuaweiPay;
import com.evrolix.gamesdk.fusion.UpdateCallback;
import com.evrolix.gamesdk.fusion.bean.AwFusionLoginBean;
import com.evrolix.gamesdk.fusion.bean.AwFusionpayBean;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerRoleInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @property describe: 华为渠道对接
 */
public class HuaWeiEventReporters implements iFusionReporter {

    /**
     * Activity stored by onCreate; Huawei clients, toasts and login dialogs are built from it, so
     * it must be set before init or login callbacks fire.
     */
    private Activity mContext;
    private String mUid;
    /**
     * Static, so the callback stored by onInitPlugin is shared by every instance; Init's listeners
     * and onLogout call it without a null check, so onInitPlugin must come first.
     */
    private static AwSDKCallBack mSdkListener;
    /**
     * Set only when the Huawei init task succeeds; onPause and onResume test it so the buoy window
     * is never touched before init.
     */
    private static boolean hasInit = false;

    /**
     * Static login values: authorizationCode comes from either sign-in path, while openId, unionId
     * and token come from getGamePlayer; onSubmitExtend later sends openId with role data.
     */
    private static String authorizationCode;
    private static String token;
    private static String openId;
    private static String unionId;
    /**
     * 登录回调接口
     */
    private AwLoginListener mLoginListener;

    //处理onCreate 函数
    @Override
    public void onCreate(Activity mContext, Bundle savedInstanceState) {
        // Kept for the later asynchronous Init, signIn, getGamePlayer and IAP calls, which all
        // take this Activity as context.
        this.mContext = mContext;

    }

    //处理onApplicationCreate 函数
    @Override
    public void onAppCreate(Application mApplication) {
        // Registers the Application with the HMS utilities at app start, ahead of the
        // Activity-based calls below.
        HuaweiMobileServicesUtil.setApplication(mApplication);
    }

    //初始化
    private void Init() {
        // Game default auth params; the anti-addiction AppParams below wrap them for the init
        // call.
        AccountAuthParams mParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient(this.mContext);
        ResourceLoaderUtil.setmContext(this.mContext);
        //防沉迷回调接口
        AppParams appParams = new AppParams(mParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                // Ends the whole process immediately; no SDK callback is reported first.
                System.exit(0);
            }
        });
        // Init runs asynchronously; the listeners below report its outcome through mSdkListener.
        Task<Void> initTask = appsClient.init(appParams);
        initTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Set before the buoy is shown so later onResume and onPause calls can toggle the
                // window.
                hasInit = true;
                Games.getBuoyClient(mContext).showFloatWindow();
                // 1 reports init success to the SDK; the failure path below reports 2.
                mSdkListener.onInitResult(1);
                checkUpdate(); //检测更新
                // Right after init, owned purchases in state 0 are fetched and posted to the
                // server again, so a purchase left unsettled in an earlier session still reaches
                // it.
                replacementOrder();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only ApiException failures are handled; other exception types fall through with
                // no report to mSdkListener.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int throwableErrorCode = apiException.getStatusCode();
                    switch (throwableErrorCode) {
                        // This code calls Init again, with no retry limit; that init reports
                        // the result.
                        case 907135003:
                            AwUtils.showToast(mContext, "取消 HMS Core");
                            Init();
                            return;
                        case 7002:
                            LogUtil.i("Network error");
                            break;
                        case 7401:
                            LogUtil.i("has reject the protocol");
                            // Exiting here means the break and the failure report after the switch
                            // never run.
                            System.exit(0);
                            break;
                        default:
                            AwUtils.showToast(mContext, "初始化失败,错误码:" + throwableErrorCode);
                    }
                    // Reached for 7002 and unknown codes; for example, code 7002 logs, breaks and
                    // reports 2 here, while 907135003 has already returned and reports nothing
                    // itself.
                    mSdkListener.onInitResult(2);
                }
            }
        });
    }

    /**
     * 拉取华为登录通道
     * @return
     */
    private AccountAuthParams getSilentSignInParams() {
        // Built from an empty helper and asks only for the ID and an authorization code, for the
        // no-UI attempt.
        return new AccountAuthParamsHelper()
                .setId()
                .setAuthorizationCode()
                .createParams();
    }

    /**
     * 拉取华为登录通道
     * @return
     */
    private AccountAuthParams getSignInPageParams() {
        // Starts from the game default params and adds an authorization code; used only when
        // silent sign-in fails.
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .setAuthorizationCode()
                .createParams();
    }

    /**
     * 华为登录接口
     */
    private void signIn() {

        // Tries sign-in without UI first; on success the flow continues straight to getGamePlayer.
        Task<AuthAccount> task = AccountAuthManager.getService(mContext, getSilentSignInParams()).silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            /**
             * @param authAccount authAccount.getAuthorizationCode: 一次性授权码
             *                    authAccount.getDisplayName:    账户名
             *                    authAccount.getOpenId:         账号对应的应用ID
             */
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // Same static field the page sign-in path fills in onActivityResult.
                authorizationCode = authAccount.getAuthorizationCode();
                getGamePlayer();
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                // Only ApiException failures fall back to the interactive page; any other failure
                // calls no login callback.
                if (e instanceof ApiException) {
                    //静默登录失败，拉起华为账号登录授权页面
                    Intent intent = AccountAuthManager.getService(mContext, getSignInPageParams()).getSignInIntent();
                    // SIGN_IN_INTENT must match the request code checked in onActivityResult.
                    mContext.startActivityForResult(intent, HuaweiCode.SIGN_IN_INTENT);
                }
            }
        });
    }

    /**
     * 登录验证
     * @param mUid
     * @param AccessToken
     */
    private void validateLogin(String mUid, String AccessToken) {
        // Sends the Huawei openId and access token to the SDK server, which answers with the SDK's
        // own login data.
        LogUtil.e("huawei 登录验证");
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", mUid);
        params.put("token", AccessToken);
        // onStart shows a progress dialog; both onSuccess and getError hide it before calling
        // mLoginListener.
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=user&ac=fusionLogin", params, AwFusionLoginBean.class, new AwResultHandler<AwFusionLoginBean>(mContext) {
            @Override
            public void onSuccess(AwFusionLoginBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                //登录成功返回
                LoginBean mLoginData = new LoginBean();
                mLoginData.setToken(data.getToken());
                // The server's rid becomes the uid the game receives, not the Huawei openId that
                // was sent.
                mLoginData.setUid(data.getRid());
                mLoginData.setVsign(data.getVsign());
                mLoginData.setTime(data.getTime());
                mLoginData.setUserName(data.getUsername());
                mLoginData.setGame_model(data.getGame_model());
                mLoginListener.loginSuccess(mLoginData);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(mContext, "登录中...");
            }

            @Override
            public void getError(int errCode, String errMsg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                //登录失败返回
                mLoginListener.loginFail();
            }

        });
    }

    /**
     * 获取用户信息
     */
    private void getGamePlayer() {
        // Reached after either sign-in path; it fetches the player to get the openId and access
        // token that validateLogin needs.
        PlayersClient gameClient = Games.getPlayersClient(mContext);
        Task<Player> task = gameClient.getGamePlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                unionId = player.getOpenId();
                openId = player.getOpenId();
                token = player.getAccessToken();
                LogUtil.i("huaweisdk Login return UnionId:" + unionId + " openId" + openId);
                /**
                 * 执行校验功能，发送参数到服务器，服务器进行判断，验证。将结构返回给前端。
                 */
                validateLogin(openId, token);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int resultCode = ((ApiException) e).getStatusCode();
                    // Status 7400 or 7018 re-runs Init instead of failing the login, and no login
                    // result is reported from this branch.
                    if (7400 == resultCode || 7018 == resultCode) {
                        Init();
                    } else {
                        //登录失败返回
                        mLoginListener.loginFail();
                    }
                }
            }
        });
    }

    //检测更新
    private void checkUpdate() {
        // Update client bound to the Activity; UpdateCallback receives the check result.
        AppUpdateClient client = JosApps.getAppUpdateClient(mContext);
        //传入客户端对应的Activity，检测到更新时，客户端同时会拉起显示更新消息的对话框
        client.checkAppUpdate(mContext, new UpdateCallback(mContext));
    }

    //处理onBackPressed 函数
    @Override
    public void onBackPressed() {

    }

    //处理onStart函数
    @Override
    public void onStart() {

    }

    //处理onRestart函数
    @Override
    public void onRestart() {

    }

    //处理onPause函数
    @Override
    public void onPause() {
        // hasInit keeps a pause that comes before init finishes from reaching the buoy client.
        if (hasInit) {
            Games.getBuoyClient(mContext).hideFloatWindow();
        }
    }

    //处理onResume函数
    @Override
    public void onResume() {
        // Shows the buoy again after onPause hid it, again only once init has succeeded.
        if (hasInit) {
            Games.getBuoyClient(mContext).showFloatWindow();
        }
    }

    //处理onStop函数
    @Override
    public void onStop() {

    }

    //处理onDestroy函数
    @Override
    public void onDestroy() {

    }

    /**
     * Passes the caller's Activity rather than mContext, so the order dialog and HuaweiPay use it.
     */
    @Override
    public void onPay(Activity mContext, PayParams payParams) {
        //商品购买
        toPay(mContext, payParams);
    }

    @Override
    public void onSubmitExtend(UserExtraParams submitExtentData) {
        // Maps the game's role data onto Huawei's role record; openId stays null until a login has
        // reached getGamePlayer.
        PlayerRoleInfo playerInfo = new PlayerRoleInfo();
        playerInfo.setRoleId(submitExtentData.getPlayer_id()); // 角色Id
        playerInfo.setRoleName(submitExtentData.getPlayer_name()); // 角色名
        playerInfo.setServerId(submitExtentData.getServer_id());
        playerInfo.setServerName(submitExtentData.getServer_name());
        playerInfo.setOpenId(openId);
        PlayersClient client = Games.getPlayersClient(mContext);
        // Both listeners are empty, so the caller never learns whether the role was saved.
        Task<Void> task = client.savePlayerRole(playerInfo);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    //初始化插件
    @Override
    public void onInitPlugin(Activity mContext, final AwSDKCallBack sdkListener) {
        // Stored in the static field before the request, so Init's listeners and onLogout can
        // reach it.
        mSdkListener = sdkListener;
        LogUtil.e("huawei 渠道初始化");
        String url = "https://sdk.example/common/?ct=system&ac=fusionInit";
        // The server init must succeed before Huawei init starts; on getError, 2 is reported
        // directly and Init never runs.
        AwHttpRequestClient.sendPost(url, "", Object.class, new AwResultHandler<Object>(mContext) {
            @Override
            public void onSuccess(Object data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                LogUtil.e(data.toString());
                Init();
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(mContext, "初始化...");
            }

            @Override
            public void getError(int errCode, String errMsg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                //初始化SDK失败回调
                sdkListener.onInitResult(2);
            }

        });
    }

    @Override
    public void onLogin(final Activity activity, AwLoginListener listener) {
        // Kept for the whole async chain: signIn's fallback, getGamePlayer, onActivityResult and
        // validateLogin all report through it.
        mLoginListener = listener;
        LogUtil.e("huawei 渠道开始登录");
        //华为登录
        signIn();
    }

    @Override
    public void onExit() {
        //直接退出游戏的时候调用
    }

    @Override
    public void onLogout(Activity mContext) {
        // Reports only 9 to the SDK callback; no Huawei account call is made here.
        mSdkListener.onLogoutResult(9);
    }

    //处理onRequestPermissionsResult 函数
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the sign-in page opened by signIn's fallback.
        if (HuaweiCode.SIGN_IN_INTENT == requestCode) {
            if (data == null) {
                AwUtils.showToast(mContext, "signIn intent is null");
                //登录失败返回
                mLoginListener.loginFail();
                return;
            }
            // The page returns its result as JSON under this extra; a missing or empty value fails
            // the login.
            String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
            if (TextUtils.isEmpty(jsonSignInResult)) {
                AwUtils.showToast(mContext, "signIn result is empty!");
                //登录失败返回
                mLoginListener.loginFail();
                return;
            }
            LogUtil.i("huaweisdk Login result received");
            try {
                AccountAuthResult signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
                // Status code 0 is taken as success, and the flow then rejoins the silent path at
                // getGamePlayer.
                if (0 == signInResult.getStatus().getStatusCode()) {
                    authorizationCode = signInResult.getAccount().getAuthorizationCode();
                    getGamePlayer();
                } else {
                    AwUtils.showToast(mContext, "Sign in failed:" + signInResult.getStatus().getStatusCode());
                    //登录失败返回
                    mLoginListener.loginFail();

                }
            } catch (JSONException e) {
                AwUtils.showToast(mContext, "sign in failed:" + e.getMessage());
                //登录失败返回
                mLoginListener.loginFail();
            }
        } else if (6666 == requestCode) {
            // For request 6666 the response code is parsed from the intent, but the result is not
            // used.
            if (data != null) {
                IapClientHelper.parseRespCodeFromIntent(data);
            }
        } else if (requestCode == 9999) {
            // Request 9999 is handled as a purchase result; a null intent is only logged.
            if (data == null) {
                LogUtil.i("9999 data is null");
                return;
            }

            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mContext).parsePurchaseResultInfoFromIntent(data);
            switch (purchaseResultInfo.getReturnCode()) {
                // Return code 0 sends the purchase data and signature to reply for the server
                // check and consumption.
                case 0:
                    // 支付成功后，会得到支付数据和签名
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                    reply(mContext,inAppPurchaseData, inAppDataSignature);
                    break;
                // -1, 1 and 60051 start a full replacementOrder pass over owned purchases instead
                // of a single reply; every other code is ignored.
                case -1:
                case 1:
                case 60051:
                    replacementOrder();
                    break;
                default:
                    break;
            }
        }
    }

    //新 的Intent
    @Override
    public void onNewIntent(Intent intent) {

    }


    /**
     * 商品购买接口
     */
    private void toPay(final Activity activity, final PayParams params) {

        // Builds the server order request from the game's pay params; paytype is sent as an empty
        // string.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("rid", params.getUid());//角色id
        maps.put("productid", params.getProductId());//商品id
        maps.put("gamecno", params.getGameCno());//游戏订单号
        maps.put("roleid", params.getRoleId());//角色id
        maps.put("rolename", params.getRoleName());//角色名称
        maps.put("serverid", params.getServerId());//角色服id
        maps.put("servername", params.getServerName());//角色服名称
        maps.put("rolelevel", params.getRoleLevel());//角色等级
        maps.put("extradata", params.getExtraData());//透传参数 扩展字段
        maps.put("paytype", "");//支付id
        maps.put("price", params.getProductAmount());//商品金额
        maps.put("productname", params.getProductName());//商品名
        // The server order comes first; its order number and product id replace the game's values
        // before HuaweiPay is created with them.
        AwHttpRequestClient.sendPost("https://sdk.example/common/?ct=pay&ac=fusionOrder", maps, AwFusionpayBean.class, new AwResultHandler<AwFusionpayBean>(activity) {

            @Override
            public void onSuccess(AwFusionpayBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                params.setGameCno(data.getCno());
                params.setProductId(data.getProductid());
                new HuaweiPay(activity, params);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(activity, "创建订单..");
            }

            @Override
            public void getError(int errCode, String errMsg) {
                // On error the dialog is hidden and nothing is reported back to the game.
                AwProgressDialogUtils.getInstance().hideProgressDialog();

            }

        });
    }

    //补单
    private void replacementOrder() {//补单&&消耗未消耗订单
        // Lists owned purchases so that those not yet settled can be posted to the server again.
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        //购买商品类型
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mContext).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    //获取用户已购数据
                    //用户的已购商品的原始JSON详情
                    List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                    //数字签名，开发者可以使用应用的RSA公开密钥验证签名
                    List<String> inAppSignature = result.getInAppSignature();
                    // The data and signature lists are read in step by index, so entry i of one is
                    // paired with entry i of the other.
                    for(int i = 0; i < inAppPurchaseDataList.size(); i++) {
                        String inAppPurchaseData = inAppPurchaseDataList.get(i);
                        String inAppSign = inAppSignature.get(i);
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            // Only purchase state 0 is re-posted; other states are skipped, and
                            // entries that fail to parse are logged and skipped.
                            if (purchaseState == 0) {
                                reply(mContext, inAppPurchaseData, inAppSign);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    //回调
    private void reply(Activity activity, String inAppPurchaseData,String inAppSign){
        // Posts one purchase's raw data and signature to the server; the purchase is consumed only
        // if the server's JSON code is 200.
        String url = "https://sdk.example/common/index.php/ct/response/ac/fusion/kyPlatform/huawei2";
        LogUtil.e("补单=> data:" + inAppPurchaseData + " sign:" + inAppSign);

        HashMap<String, String> params = new HashMap<>();
        params.put("purchasedata", inAppPurchaseData);
        params.put("purchasesignature", inAppSign);
        // Uses sendPost2 rather than sendPost; onStart and getError are empty, so a failed post
        // leaves the purchase unconsumed.
        AwHttpRequestClient.sendPost2(url, params, Object.class, new AwResultHandler<Object>(activity) {
            @Override
            public void onSuccess(Object data) {
                LogUtil.e("huawei 补单 =>" + data.toString());
                if (data != "") {
                    try {
                        // The response is re-serialised to JSON so its code can be read; a missing
                        // code defaults to 1, so {"code":200} consumes the purchase while
                        // {"msg":"x"} does not.
                        JSONObject data1 = new JSONObject(AwGsonUtils.getInstance().toJson(data));
                        //判断是否验证通过
                        int code = data1.optInt("code", 1);
                        if (code == 200) {
                            LogUtil.i("支付回调成功，消耗掉该笔订单");
                            consumeOwnedPurchase(inAppPurchaseData);
                        } else {
                            LogUtil.i("支付回调成功，不消耗掉该笔订单");
                            LogUtil.i("支付验证失败 result = " + data1.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.i("支付回调结果为空");
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void getError(int errCode, String errMsg) {

            }

        });
    }

    //消耗成功
    private void consumeOwnedPurchase(String inAppPurchaseData) {
        // 构造ConsumeOwnedPurchaseReq对象
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // Stays empty if the purchase JSON cannot be parsed, and that empty token is then sent to
        // consumeOwnedPurchase.
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {
        }
        req.setPurchaseToken(purchaseToken);

        // 调用consumeOwnedPurchase接口
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mContext).consumeOwnedPurchase(req);
        // The consumption result is only logged; nothing is reported to the game.
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {

                // 处理返回结果，可以获取被消耗掉的商品的Token
                String consumePurchaseData = result.getConsumePurchaseData();
                String dataSignature = result.getDataSignature();
                int returnCode = result.getReturnCode();
                LogUtil.d("onSuccess: returnCode = "+ returnCode + "\nconsumePurchaseData="+consumePurchaseData+"\ndataSignature="+ dataSignature);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // An IapApiException supplies a status and a code to log; any other exception logs
                // only its message.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;

                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    LogUtil.d("onFailure: status = "+status+ ", returnCode = "+ returnCode);

                } else {
                    // 处理各外部异常
                    LogUtil.d("onFailure: "+ e.getLocalizedMessage());

                }
            }
        });
    }
}
