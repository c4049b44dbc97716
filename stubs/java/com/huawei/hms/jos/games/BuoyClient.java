// Stand-in for Huawei Mobile Services' float window (buoy) client: a plain replacement that lets the
// SDK's code run; not Huawei's code. It draws nothing and records whether the buoy is shown.
package com.huawei.hms.jos.games;

public class BuoyClient {
    /** Recorded for tests: true after showFloatWindow, false after hideFloatWindow. */
    public static boolean floatWindowShown;

    public void showFloatWindow() {
        floatWindowShown = true;
    }

    public void hideFloatWindow() {
        floatWindowShown = false;
    }
}
