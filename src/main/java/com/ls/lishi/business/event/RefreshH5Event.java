package com.ls.lishi.business.event;

/**
 * A page asks the other web pages to reload; webviewInstance names the asking activity.
 */
public class RefreshH5Event {
    public String webviewInstance;

    public RefreshH5Event(String webviewInstance) {
        this.webviewInstance = webviewInstance;
    }
}
