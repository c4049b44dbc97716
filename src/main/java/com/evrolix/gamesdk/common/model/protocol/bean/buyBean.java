/*
 * Read-only order reply: getPay_data gives the nested PayData with two addresses, url and
 * safe_url, and each stays null if it is never assigned.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * 下单结果
 */
public class buyBean {

    private PayData pay_data;

    public PayData getPay_data() {
        return pay_data;
    }

    /**
     * pay_data: 支付地址
     */
    public static class PayData {

        private String url;
        private String safe_url;

        public String getUrl() {
            return url;
        }

        public String getSafe_url() {
            return safe_url;
        }
    }
}
