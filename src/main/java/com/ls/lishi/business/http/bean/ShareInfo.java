package com.ls.lishi.business.http.bean;

/**
 * What a page asks to share.
 */
public class ShareInfo {
    public String title;
    public String icon;
    public String content;
    public String url;
}
