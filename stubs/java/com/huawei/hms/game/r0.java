// Stand-in for an internal result-dispatch interface of Huawei Mobile Services' game module, the one
// q0$a implements: a plain replacement that lets the SDK's code run; not Huawei's code.
package com.huawei.hms.game;

import android.content.Intent;

interface r0 {
    void a(int code, Intent responseIntent);

    void a(s0 listener);
}
