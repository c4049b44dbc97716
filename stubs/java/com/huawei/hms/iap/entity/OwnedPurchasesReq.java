// Stand-in for Huawei Mobile Services' owned purchases query: a plain replacement that lets the
// SDK's code run; not Huawei's code.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
