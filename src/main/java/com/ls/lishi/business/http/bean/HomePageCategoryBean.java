package com.ls.lishi.business.http.bean;

/**
 * One cell of the home page category grid.
 */
public class HomePageCategoryBean {
    public String category_name;
    public String category_image;
    public String category_url;
}
