/*
 * Read-only holder of the verification reply's single int field, adult.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * 实名认证结果
 */
public class AWFcmBean {

    private int adult;

    public int getAdult() {
        return adult;
    }
}
