package com.ls.lishi.business.http.bean;

/**
 * Reply of the upgrade check (common_upgrade).
 */
public class VersionBean {
    public boolean hasUpdate;
    public VersionInfoBean versionInfo;
}
