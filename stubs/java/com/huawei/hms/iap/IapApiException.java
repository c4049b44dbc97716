// Stand-in for Huawei Mobile Services' in-app purchases failure: a plain replacement that lets the
// SDK's code run; not Huawei's code.
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {

    public IapApiException(Status status) {
        super(status);
    }
}
