// Stand-in for Huawei Mobile Services' anti-addiction callback: a plain replacement that lets the
// SDK's code run; not Huawei's code. The stand-in never calls it.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
