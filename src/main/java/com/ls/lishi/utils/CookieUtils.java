/*
 * Writes and clears cookies in the WebView cookie store. Below API 21 it goes through
 * CookieSyncManager, and on later releases only through CookieManager. Every change ends with
 * flush, so the store is synced or persisted straight away.
 */
package com.ls.lishi.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Writes and clears the web view cookies.
 */
public class CookieUtils {

    /**
     * Writes cookie (name=value) for url; with a domain it holds for that whole domain.
     */
    public static void setCookie(Context context, String url, String domain, String cookie) {
        // Below API 21 the CookieSyncManager instance must exist before flush can call sync on it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Cookie "sid=1" with domain D is stored as "sid=1; path=/; domain=D". An empty domain,
        // including the text "null", leaves the cookie on the url's host only.
        String value = cookie + "; path=/";
        if (!StringUtil.isEmpty(domain)) {
            value += "; domain=" + domain;
        }
        cookieManager.setCookie(url, value);
        flush();
    }

    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
        } else {
            // A null callback means the caller is not told when removal completes.
            CookieManager.getInstance().removeAllCookies(null);
        }
        flush();
    }

    private static void flush() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }
}
