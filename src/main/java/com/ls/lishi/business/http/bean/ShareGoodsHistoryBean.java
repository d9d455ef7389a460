package com.ls.lishi.business.http.bean;

/**
 * One goods item of the shared purchase history row.
 */
public class ShareGoodsHistoryBean {
    public String thumb1;
    public String name;
    public String url;
}
