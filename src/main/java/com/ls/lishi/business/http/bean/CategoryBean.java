/*
 * Holds the category page's reply data: notice and search links, notice count, menu categories,
 * their children, and ads.
 */
package com.ls.lishi.business.http.bean;

import java.util.List;

/**
 * Data of the category page (goods_cate).
 */
public class CategoryBean {
    public String notice_url;
    public String search_url;
    public int notice_total;
    public List<CategoryMenuBean> cats;
    public List<CategoryListBean> all_categorys;
    public List<HomePageAddsBean> adlists;
}
