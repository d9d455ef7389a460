package com.ls.lishi.business.http.bean;

/**
 * The newer version offered by the upgrade check.
 */
public class VersionInfoBean {
    public String versionName;
    public String description;
    public String downloadPath;
    public boolean forcedUpdate;
}
