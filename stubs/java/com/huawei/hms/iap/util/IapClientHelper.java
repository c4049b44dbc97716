// Stand-in for Huawei Mobile Services' in-app purchases result helper: a plain replacement that lets
// the SDK's code run; not Huawei's code.
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.IapClient;

public class IapClientHelper {

    /** The return code a resolution screen handed back (extra returnCode); cancelled when absent. */
    public static int parseRespCodeFromIntent(Intent data) {
        return data.getIntExtra("returnCode", IapClient.CANCELED);
    }
}
