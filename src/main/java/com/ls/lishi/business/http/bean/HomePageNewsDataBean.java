package com.ls.lishi.business.http.bean;

/**
 * One line of the home page news ticker.
 */
public class HomePageNewsDataBean {
    public String title;
    public String url;
}
