package com.ls.lishi.business.http.bean;

import java.util.List;

/**
 * Reply of top250.
 */
public class MovieSubject {
    public List<Movie> subjects;
}
