// Stand-in for Huawei Mobile Services' task success listener: a plain replacement that lets the
// SDK's code run; not Huawei's code.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
