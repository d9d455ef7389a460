package com.ls.lishi.business.http.bean;

/**
 * Platform and version handed to the web pages; the values the version check sends.
 */
public class PlatformInfo {
    public String platform = "Android";
    public String versionCode = "104";
    public String versionName = "1.0.4";
}
