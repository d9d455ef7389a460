package com.ls.lishi.business.http.bean;

/**
 * One entry of the top250 list.
 */
public class Movie {
    public String title;
    public String original_title;
    public String year;
    public Images images;

    public static class Images {
        public String url;
    }
}
