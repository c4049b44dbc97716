// Stand-in for Huawei Mobile Services' in-app purchases entry point: a plain replacement that lets
// the SDK's code run; not Huawei's code.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
