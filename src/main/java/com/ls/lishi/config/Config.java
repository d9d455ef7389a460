/*
 * Static navigation and page-URL tables. The four tab arrays are parallel: index i in tabTitles,
 * tabIcons, tabPages and tabUrls describes the same tab, so all four must keep the same length and
 * order (five entries, home first). pageUrls maps a page's simple class name to its web address.
 */
package com.ls.lishi.config;

import com.ls.lishi.R;
import com.ls.lishi.business.http.Api;
import com.ls.lishi.ui.activity.LSCategoryPage;
import com.ls.lishi.ui.activity.LSHomePage;
import com.ls.lishi.ui.activity.LSMinePage;
import com.ls.lishi.ui.activity.LSOthersPage;
import com.ls.lishi.ui.activity.LSShopCartPage;

import java.util.HashMap;
import java.util.Map;

public final class Config {

    public static final String[] tabTitles = new String[]{"首页", "分类", "共享采购", "购物车", "我的"};
    public static final int[] tabIcons = new int[]{R.drawable.selector_main_home, R.drawable.selector_main_sort,
            R.drawable.selector_main_share, R.drawable.selector_main_car, R.drawable.selector_main_my};
    public static final Class[] tabPages = new Class[]{LSHomePage.class, LSCategoryPage.class,
            LSOthersPage.class, LSShopCartPage.class, LSMinePage.class};
    /**
     * Each URL is built once, when the class loads, from Api.HOST; only the path and query string
     * differ per tab.
     */
    public static final String[] tabUrls = new String[]{"https://" + Api.HOST + "/",
            "https://" + Api.HOST + "/?r=wx/category", "https://" + Api.HOST + "/?r=ucenter/invest",
            "https://" + Api.HOST + "/?r=wx/shopping", "https://" + Api.HOST + "/?r=wx/default/notactive"};

    public static final Map<String, String> pageUrls = new HashMap<>();

    static {
        pageUrls.put("LSSettingPage", "https://" + Api.HOST + "/?r=ucenter/default/setup");
    }

}
