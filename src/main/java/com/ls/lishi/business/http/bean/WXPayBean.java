package com.ls.lishi.business.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay order handed over by a page, in the names of WeChat's pay request.
 */
public class WXPayBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
