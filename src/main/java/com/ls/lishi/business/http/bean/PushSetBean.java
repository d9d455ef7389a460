package com.ls.lishi.business.http.bean;

/**
 * Push setting (common_push): is_push 1 when push is on.
 */
public class PushSetBean {
    public int is_push;
}
