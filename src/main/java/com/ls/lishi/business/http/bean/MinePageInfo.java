package com.ls.lishi.business.http.bean;

/**
 * Data of the mine page (ucenter_index).
 */
public class MinePageInfo {
    public String head;
    public String nickname;
    public String collect_total;
    public String notice_total;
    public String footprint_total;
    public String collect_url;
    public String notice_url;
    public String footer_url;
    /** Personal page, address, suggestion and question page urls. */
    public String purl;
    public String aurl;
    public String surl;
    public String qurl;
    public Inverstor investor_ainfo;
    public MineOederInfo orders;
}
