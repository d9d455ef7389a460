package com.ls.lishi.ui.views.righttopmenu;

/**
 * One entry of the top right menu: an icon resource and its text.
 */
public class MenuItem {

    public final int icon;
    public final String text;

    public MenuItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}
