package com.ls.lishi.business.http.bean;

import java.util.List;

/**
 * Data of the shared purchase page (invest_index).
 */
public class ShareBean {
    public List<HomePageAddsBean> adlists;
    public Link guide_url;
    public Link invest_1_url;
    public Link invest_3_url;
    public Link goods_more_url;
    public Link old_goods_more_url;
    public List<ShareGoodsBean> goods;
    public List<ShareGoodsHistoryBean> old_goods;

    /**
     * A link; person is the text shown instead when url is empty.
     */
    public static class Link {
        public String url;
        public String person;
    }
}
