// Stand-in for an internal result-listener interface of Huawei Mobile Services' game module, the
// one q0$a dispatches to: a plain replacement that lets the SDK's code run; not Huawei's code.
package com.huawei.hms.game;

import android.content.Intent;

interface s0 {
    void a(int code, Intent responseIntent);
}
