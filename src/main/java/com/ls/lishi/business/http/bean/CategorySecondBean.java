package com.ls.lishi.business.http.bean;

/**
 * One second-level category cell.
 */
public class CategorySecondBean {
    public String gc_name;
    public String gc_image;
    public String url;
}
