/*
 * Read-only order-check reply holder: there are no setters, and report needs a second JSON parse
 * to reach its array items.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * 订单状态, status 2 = 支付成功; report 为字符串形式的 JSON 数组
 */
public class AWCheckOrderBean {

    private int status;
    private String payType;
    private String report;

    public int getStatus() {
        return status;
    }

    public String getPayType() {
        return payType;
    }

    public String getReport() {
        return report;
    }
}
