package com.ls.lishi.business.http.bean;

/**
 * Reply of the form API carrying a payload in data.
 */
public class BaseSubject<T> extends NoDateSubject {
    public T data;
}
