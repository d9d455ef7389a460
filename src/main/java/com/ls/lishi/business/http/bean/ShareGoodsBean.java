/*
 * Holds one goods row of the shared purchase page as read from the reply; every field, prices
 * included, stays text.
 */
package com.ls.lishi.business.http.bean;

/**
 * One goods row of the shared purchase page.
 */
public class ShareGoodsBean {
    public String thumb1;
    public String bcode;
    public String status;
    public String name;
    public String origin;
    public String into_warehouse_price;
    public String sale_price;
    public String profit_price;
    public String shouyi;
    public String up_cycle;
    public String qigoue;
    public String url;
}
