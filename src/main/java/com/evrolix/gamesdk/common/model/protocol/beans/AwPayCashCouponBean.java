/*
 * Coupon list reply. couponlist is a plain string, and a separate parse turns it into Coupon
 * items. Coupon is a nested holder that the outer field's type never refers to.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 优惠券列表, couponlist 为字符串形式的 JSON 数组 (元素为 Coupon)
 */
public class AwPayCashCouponBean {

    private String couponlist;

    public String getCouponlist() {
        return couponlist;
    }

    /**
     * 一张优惠券
     */
    public static class Coupon {

        /**
         * Every Coupon field is a String, including the amounts and endtime, so numeric or date
         * comparisons need an explicit parse first.
         */
        private String quota;
        private String status;
        private String couponuserid;
        private String showconcession;
        private String concession;
        private String endtime;
        private String name;

        public String getQuota() {
            return quota;
        }

        public String getStatus() {
            return status;
        }

        public String getCouponuserid() {
            return couponuserid;
        }

        public String getShowconcession() {
            return showconcession;
        }

        public String getConcession() {
            return concession;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getName() {
            return name;
        }
    }
}
