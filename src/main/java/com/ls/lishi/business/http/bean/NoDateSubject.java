package com.ls.lishi.business.http.bean;

/**
 * Reply of the form API without a payload: code is "SUCC" on success, result the server's text.
 */
public class NoDateSubject {
    public String code;
    public String result;
}
