// Stand-in for Huawei Mobile Services' purchase request result: a plain replacement that lets the
// SDK's code run; not Huawei's code.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
