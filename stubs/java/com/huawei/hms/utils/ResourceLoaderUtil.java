// Stand-in for Huawei Mobile Services' resource loader: a plain replacement that lets the SDK's
// code run; not Huawei's code.
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    private static Context context;

    public static void setmContext(Context c) {
        context = c;
    }
}
