package com.ls.lishi.business.event;

/**
 * The home page's floating shortcut: its label and the url it opens.
 */
public class HomePageFloatEvent {
    public String name;
    public String url;

    public HomePageFloatEvent(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
