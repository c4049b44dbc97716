/*
 * Runs a Huawei in-app purchase for one product. Constructing HuaweiPay starts three asynchronous
 * IAP tasks one after another: an environment check, a product-info query and a purchase intent,
 * and none of them waits for another's result. When a task returns a resolvable Status, the code
 * opens it with startResolutionForResult, using NOT_LOGIN or PAY_IAP from HuaweiCode as the
 * request code. The Activity then gets the outcome in its result callback. confirmDeal is a
 * separate static step: it checks the purchase data against its signature with CipherUtil, and
 * only if that passes does it consume the purchase by its token.
 */
package com.evrolix.gamesdk.fusion;

import android.app.Activity;
import android.content.IntentSender;

import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.utils.LogUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HuaweiPay {
    /**
     * All the work happens in the constructor and the object keeps no fields, so creating an
     * instance is what starts the flow.
     */
    public HuaweiPay(Activity activity, PayParams params) {
        // 判断iap环境
        Task<IsEnvReadyResult> iapClient = Iap.getIapClient(activity).isEnvReady();
        iapClient
                .addOnSuccessListener((new OnSuccessListener<IsEnvReadyResult>() {
                    @Override
                    public void onSuccess(IsEnvReadyResult result) {
                        // The carrier id is read and then discarded, so a successful check
                        // triggers nothing more.
                        result.getCarrierId();
                    }

                }))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Only IapApiException is examined; any other exception is ignored.
                        if (e instanceof IapApiException) {
                            IapApiException iapApiException = (IapApiException) e;
                            Status status = iapApiException.getStatus();
                            // 60050: 华为账号未登录
                            if (status.getStatusCode() == 60050
                                    && status.hasResolution()) {
                                try {
                                    // Opens the sign-in screen, and the Activity's result callback
                                    // receives it under request code NOT_LOGIN (6666).
                                    status.startResolutionForResult(activity, HuaweiCode.NOT_LOGIN);
                                } catch (IntentSender.SendIntentException exp) {
                                }
                            }
                        }
                    }
                });

        //展示商品
        showProduct(activity, params);
        //开始购买
        startPurchase(activity, params);
    }


    /**
     * 展示商品信息
     *
     * @param activity
     */
    private static void showProduct(Activity activity, PayParams params) {

        // The query holds exactly one id, the product from params.
        List<String> prodouctList = new ArrayList<>();
        prodouctList.add(params.getProductId());
        ProductInfoReq req = new ProductInfoReq();
        // The same price type is set in startPurchase, so the query and the purchase ask for the
        // same kind of product.
        req.setPriceType(0);
        req.setProductIds(prodouctList);
        Task<ProductInfoResult> task = Iap.getIapClient(activity).obtainProductInfo(req);
        //通过Task的addOnSuccessListener、addOnFailureListener回调方法处理订单
        task
                .addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult result) {
                        // 获取返回的商品信息
                        List<ProductInfo> productList = result.getProductInfoList();
                        // The product list is only logged; nothing is returned to the caller.
                        LogUtil.i("huaweisdk productList:"+productList.toString());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            // The status code is read and not used, so a failed query has no
                            // further effect.
                            apiException.getStatusCode();
                        }
                    }
                });
    }

    /**
     * 开始购买
     *
     * @param activity
     */
    private static void startPurchase(Activity activity, PayParams params) {

        PurchaseIntentReq req = new PurchaseIntentReq();
        // Price type 0 again matches showProduct, and the product id comes from the same params.
        req.setProductId(params.getProductId());
        req.setPriceType(0);
        // Sets params.getGameCno() as the developer payload on the purchase request.
        req.setDeveloperPayload(params.getGameCno());

        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        // 通过Task的addOnSuccessListener、addOnFailureListener回调方法处理订单
        task
                .addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        Status status = result.getStatus();
                        // The payment page opens only when the status carries a resolution;
                        // otherwise the success callback ends without any action.
                        if (status.hasResolution()) {
                            try {
                                // 弹出支付页面，传入请求码
                                status.startResolutionForResult(activity, HuaweiCode.PAY_IAP);
                            } catch (IntentSender.SendIntentException exp) {
                                // A failure to launch the payment page is only printed; the caller
                                // is not told.
                                exp.printStackTrace();
                            }
                        }

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Like the other failure handlers, this one reads the status and code
                        // without acting on them.
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            apiException.getStatus();
                            apiException.getStatusCode();
                        }
                    }
                });
    }

    /**
     * 客户端验签
     *
     * @param inAppPurchaseData
     * @param inAppPurchaseDateSignature
     */
    public static void confirmDeal(Activity activity, String inAppPurchaseData, String inAppPurchaseDateSignature) {
        // Verification uses the key from CipherUtil.getPublicKey(); consumption is attempted only
        // when this returns true.
        boolean doCheck = CipherUtil.doCheck(inAppPurchaseData, inAppPurchaseDateSignature, CipherUtil.getPublicKey());
        if (doCheck) {
            // 验签成功后消耗商品
            ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
            // If parsing below throws JSONException, the consume request still goes out carrying
            // this initial value.
            String purchaseToken = "";
            try {
                InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                // 获取购买token
                purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 传入消耗型商品的购买token
            req.setPurchaseToken(purchaseToken);
            // The task is asynchronous, and its result shows up only in the log.
            Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
            // 通过Task的addOnSuccessListener、addOnFailureListener回调方法处理订单
            task
                    .addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                        @Override
                        public void onSuccess(ConsumeOwnedPurchaseResult result) {
                            LogUtil.i("huaweisdk confirm deal success:"+result);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The two branches differ only in the log text, which marks whether
                            // the failure came from the IAP API.
                            if (e instanceof IapApiException) {
                                IapApiException apiException = (IapApiException) e;
                                apiException.getStatus();
                                apiException.getStatusCode();
                                LogUtil.i("huaweisdk confirm deal fail:"+e);
                            } else {
                                LogUtil.i("huaweisdk confirm deal other fail:"+e);
                            }
                        }
                    });
        } else {
            //验签失败
            LogUtil.e("huaweisdk confirm deal fail");
        }
    }
}
