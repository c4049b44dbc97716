/*
 * Read-only order reply; cno, url and payType are all strings with getters only.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 下单结果: 订单号与支付地址
 */
public class AwPaymentInfoBean {

    private String cno;
    private String url;
    private String payType;

    public String getCno() {
        return cno;
    }

    public String getUrl() {
        return url;
    }

    public String getPayType() {
        return payType;
    }
}
