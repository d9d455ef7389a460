package com.ls.lishi.business.http.bean;

/**
 * Payload of a push message.
 */
public class PushBean {
    public String title;
    public String content;
    public String forwardUrl;
}
