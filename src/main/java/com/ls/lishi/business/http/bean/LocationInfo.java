package com.ls.lishi.business.http.bean;

/**
 * Last location, kept as JSON under LAUNCH_LOCATION.
 */
public class LocationInfo {
    public String latitude;
    public String longitude;
}
