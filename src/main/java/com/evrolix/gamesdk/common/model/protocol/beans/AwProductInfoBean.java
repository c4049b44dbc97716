/*
 * Read-only product reply. All six fields are strings, so price and the money amounts need parsing
 * before arithmetic, and paytype needs a second JSON parse into its array.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 商品信息, paytype 为字符串形式的 JSON 数组
 */
public class AwProductInfoBean {

    private String price;
    private String discount_type;
    private String discount_money;
    private String save_money;
    private String productname;
    private String paytype;

    public String getPrice() {
        return price;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public String getDiscount_money() {
        return discount_money;
    }

    public String getSave_money() {
        return save_money;
    }

    public String getProductname() {
        return productname;
    }

    public String getPaytype() {
        return paytype;
    }
}
