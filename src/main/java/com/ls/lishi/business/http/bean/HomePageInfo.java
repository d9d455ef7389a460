package com.ls.lishi.business.http.bean;

import java.util.List;

/**
 * Data of the home page (index_index).
 */
public class HomePageInfo {
    public int noticeTotal;
    public List<HomePageAddsBean> adlist;
    public List<HomePageNewsDataBean> newsData;
    public List<HomePageCategoryBean> categorys;
    public List<HomePageGoodsBean> goods;
    public Urls urls;

    /**
     * Links of the page: a the search page, b the messages, news_url the news list, and the two
     * jump modules.
     */
    public static class Urls {
        public Link a;
        public Link b;
        public Link news_url;
        public String scanShop;
        public String nearbyShop;
    }

    public static class Link {
        public String url;
    }
}
