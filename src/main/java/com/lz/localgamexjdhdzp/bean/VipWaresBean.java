/*
 * Holds a reply with a status code and a list of membership items. Every item field, prices
 * included, is a string, so arithmetic or formatting needs explicit parsing.
 */
package com.lz.localgamexjdhdzp.bean;

import java.util.List;

/**
 * 会员商品列表（文案为URL编码）
 */
public class VipWaresBean {
    private int status;
    /**
     * Has no setter and starts null, so check it before iterating.
     */
    private List<ItemsBean> items;

    public int getStatus() { return status; }
    public List<ItemsBean> getItems() { return items; }

    public static class ItemsBean {
        private String waresid, waresname, tag, nprice, oprice, des, canbuy, buymsg;

        public String getWaresid() { return waresid; }
        public String getWaresname() { return waresname; }
        public String getTag() { return tag; }
        public String getNprice() { return nprice; }
        public String getOprice() { return oprice; }
        public String getDes() { return des; }
        public String getCanbuy() { return canbuy; }
        public String getBuymsg() { return buymsg; }
    }
}
