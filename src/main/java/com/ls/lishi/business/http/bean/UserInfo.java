package com.ls.lishi.business.http.bean;

/**
 * The logged-in user; cached as JSON and handed to the web pages. An empty token means logged out.
 */
public class UserInfo {
    public String token;
    public String nickname;
    public String head;
    /** Value of the lsmember2018 login cookie. */
    public String lsmember2018;
    public String cookie_domain;
}
