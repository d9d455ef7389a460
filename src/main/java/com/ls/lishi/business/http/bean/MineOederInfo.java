package com.ls.lishi.business.http.bean;

/**
 * Order entries of the mine page: a all orders, b to pay, c to receive, d to comment, e service.
 */
public class MineOederInfo {
    public Entry a;
    public Entry b;
    public Entry c;
    public Entry d;
    public Entry e;

    public static class Entry {
        public int total;
        public String url;
    }
}
