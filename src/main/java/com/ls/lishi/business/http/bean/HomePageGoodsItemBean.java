package com.ls.lishi.business.http.bean;

/**
 * One goods cell of a home page goods block. self_get "1" shows the pick-up tag.
 */
public class HomePageGoodsItemBean {
    public String goods_image;
    public String goods_name;
    public String goods_price1;
    public String goods_price2;
    public String self_get;
    public String link_url;
}
