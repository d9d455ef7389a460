/*
 * Exposes Config's tab arrays, returning the same array instances, or null when an array is empty
 * so callers can test for no tabs.
 */
package com.ls.lishi.model;

import com.ls.lishi.config.Config;

public class TabModel {

    public static String[] getTabTitles() {
        return Config.tabTitles.length > 0 ? Config.tabTitles : null;
    }

    public static int[] getTabIcons() {
        return Config.tabIcons.length > 0 ? Config.tabIcons : null;
    }

    public static Class[] getTabPages() {
        return Config.tabPages.length > 0 ? Config.tabPages : null;
    }

}
