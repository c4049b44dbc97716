/*
 * Read-only fusion order reply with two string fields, cno and productid.
 */
package com.evrolix.gamesdk.fusion.bean;

/**
 * 融合下单回包: 订单号与渠道商品 id
 */
public class AwFusionpayBean {

    private String cno;
    private String productid;

    public String getCno() {
        return cno;
    }

    public String getProductid() {
        return productid;
    }
}
