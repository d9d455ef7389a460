package com.ls.lishi.business.http;

/**
 * Hosts of the shop. The system property "lishi.host" (host[:port]) points all three at another
 * server for a run; without it they are the shop's own host.
 */
public final class Api {
    /** Host of the form API and the tab pages. */
    public static final String HOST = System.getProperty("lishi.host", "mb.storefront.example");
    /** Host of the web pages opened from native entries. */
    public static final String webHost = HOST;
    /** Host of the shop's images. */
    public static final String imageHost = HOST;

    private Api() {
    }
}
