// Stand-in for Huawei Mobile Services' task failure listener: a plain replacement that lets the
// SDK's code run; not Huawei's code.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
