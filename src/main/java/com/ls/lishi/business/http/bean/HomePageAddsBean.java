package com.ls.lishi.business.http.bean;

/**
 * One ad: its image and the link it opens.
 */
public class HomePageAddsBean {
    public String ad_img;
    public String img_link;
}
