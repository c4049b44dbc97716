// Stand-in for Huawei Mobile Services' app services client: a plain replacement that lets the SDK's
// code run; not Huawei's code. Init always succeeds.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {

    public Task<Void> init(AppParams params) {
        return Task.succeeded(null);
    }
}
