// Stand-in for Huawei Mobile Services' purchase data: a plain replacement that lets the SDK's code
// run; not Huawei's code. It reads purchaseState and purchaseToken from the JSON it is given.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final int purchaseState;
    private final String purchaseToken;

    public InAppPurchaseData(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        purchaseState = o.optInt("purchaseState", -1);
        purchaseToken = o.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
