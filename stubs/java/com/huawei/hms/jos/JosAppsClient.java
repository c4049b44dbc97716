// Stand-in for Huawei Mobile Services' app services client: a plain replacement that lets the SDK's
// code run; not Huawei's code. Init succeeds, unless the setting stub.hms.initFails holds a status
// code: then the next init fails with it (the setting is used up), as when the player cancels the
// HMS Core install prompt (907135003).
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {

    public Task<Void> init(AppParams params) {
        String status = System.getProperty("stub.hms.initFails");
        if (status != null) {
            System.clearProperty("stub.hms.initFails");
            return Task.failed(new ApiException(new Status(Integer.parseInt(status))));
        }
        return Task.succeeded(null);
    }
}
