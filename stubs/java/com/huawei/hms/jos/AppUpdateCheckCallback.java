// Stand-in for the update check callback of Huawei's update SDK: a plain replacement that lets the
// SDK's code run; not Huawei's code. The names here are the stand-in's own.
package com.huawei.hms.jos;

import android.content.Intent;

public interface AppUpdateCheckCallback {
    /** Boolean extra of the result: whether an update exists. */
    String KEY_HAS_UPDATE = "has_update";
    /** String extra of the result when an update exists: what the update dialog shows. */
    String KEY_UPDATE_INFO = "update_info";

    void onCheckResult(Intent result);
}
