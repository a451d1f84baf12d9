/*
 * Holds a create-order reply: a status code and an order data object whose fields are all kept as
 * strings.
 */
package com.lz.localgamexjdhdzp.bean;

/**
 * 微信支付下单结果
 */
public class WxPayCreateOrderBean {
    private int status;
    /**
     * Starts null and has no setter, so a reply without order data leaves it null; check before
     * reading its fields.
     */
    private OrderDataBean orderData;

    public int getStatus() { return status; }
    public OrderDataBean getOrderData() { return orderData; }

    public static class OrderDataBean {
        private String appid, partnerid, prepayid, packagevalue, noncestr, timestamp, sign, orderid;

        public String getAppid() { return appid; }
        public String getPartnerid() { return partnerid; }
        public String getPrepayid() { return prepayid; }
        public String getPackagevalue() { return packagevalue; }
        public String getNoncestr() { return noncestr; }
        public String getTimestamp() { return timestamp; }
        public String getSign() { return sign; }
        public String getOrderid() { return orderid; }
    }
}
