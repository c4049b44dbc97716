/*
 * Callback pair for an update check: handleUpdate receives the AwUpdateBean, and skipUpdate
 * carries nothing.
 */
package com.evrolix.gamesdk.listener;

import com.evrolix.gamesdk.common.model.protocol.beans.AwUpdateBean;

/**
 * 版本更新检查结果
 */
public interface AwUpdateListener {
    void handleUpdate(AwUpdateBean data);

    void skipUpdate();
}
