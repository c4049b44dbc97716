// Stand-in for Huawei Mobile Services' in-app purchases environment check result: a plain
// replacement that lets the SDK's code run; not Huawei's code.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {

    public String getCarrierId() {
        return "";
    }
}
