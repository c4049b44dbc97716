/*
 * Read-only reply; cost and coin are strings, so any arithmetic needs parsing first.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 平台币: 需支付的数量与余额
 */
public class AwPlatformCoinBean {

    private String cost;
    private String coin;

    public String getCost() {
        return cost;
    }

    public String getCoin() {
        return coin;
    }
}
