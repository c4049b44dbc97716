/*
 * Read-only single-field reply; money is a string, not a number.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 订单上报金额
 */
public class AwReportBean {

    private String money;

    public String getMoney() {
        return money;
    }
}
