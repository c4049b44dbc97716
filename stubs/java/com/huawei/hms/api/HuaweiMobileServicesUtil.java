// Stand-in for Huawei Mobile Services' utility class: a plain replacement that lets the SDK's code
// run; not Huawei's code.
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
