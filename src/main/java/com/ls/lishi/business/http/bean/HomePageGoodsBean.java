package com.ls.lishi.business.http.bean;

import java.util.List;

/**
 * One goods block of the home page: the category title and its goods.
 */
public class HomePageGoodsBean {
    public String category_name;
    public String category_url;
    public List<HomePageGoodsItemBean> data;
}
