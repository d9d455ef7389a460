package com.ls.lishi.business.http.bean;

/**
 * QQ's "me" reply, read for its unionid.
 */
public class UnionIdBean {
    public String unionid;
}
