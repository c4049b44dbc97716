// Stand-in for Huawei Mobile Services' in-app purchases client: a plain replacement that lets the
// SDK's code run; not Huawei's code. It takes no payment and answers unpaid: the payment screen
// returns cancelled (60000) and nothing is owned. Only test code may set it to paid (testPurchaseData).
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    /** Return code of a payment screen closed without paying. */
    public static final int CANCELED = 60000;
    /**
     * Test hook, set by test code only: the purchase data JSON (purchaseState 0) a paid purchase
     * returns, and its signature. While it is null, the default, every purchase answers cancelled.
     * While set, it is also owned until its purchaseToken is consumed.
     */
    public static String testPurchaseData;
    public static String testPurchaseSignature;
    /** Recorded for tests: the purchase tokens handed to consumeOwnedPurchase. */
    public static final List<String> consumedTokens = new ArrayList<>();

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.succeeded(new IsEnvReadyResult());
    }

    /** The stand-in has no product catalogue: the list is empty. */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        return Task.succeeded(new ProductInfoResult(new ArrayList<ProductInfo>()));
    }

    /**
     * The payment screen's intent has no component; it names the product and the developer payload
     * (extras productId, developerPayload). Whatever result data comes back for it reads as
     * cancelled unless a test set testPurchaseData.
     */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent intent = new Intent("stub.hms.iap.PURCHASE")
                .putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return Task.succeeded(new PurchaseIntentResult(new Status(0, intent)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (testPurchaseData != null) {
            return new PurchaseResultInfo(0, testPurchaseData, testPurchaseSignature);
        }
        return new PurchaseResultInfo(CANCELED, null, null);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        if (testPurchaseData != null && !consumedTokens.contains(tokenOf(testPurchaseData))) {
            data.add(testPurchaseData);
            signatures.add(testPurchaseSignature);
        }
        return Task.succeeded(new OwnedPurchasesResult(data, signatures));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        consumedTokens.add(req.getPurchaseToken());
        return Task.succeeded(new ConsumeOwnedPurchaseResult(0, "{\"purchaseToken\":" + JSONObject.quote(req.getPurchaseToken()) + "}", ""));
    }

    private static String tokenOf(String purchaseData) {
        try {
            return new InAppPurchaseData(purchaseData).getPurchaseToken();
        } catch (JSONException e) {
            return null;
        }
    }
}
