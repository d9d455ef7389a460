package com.ls.lishi.business.http.bean;

/**
 * One first-level category in the menu. isChoosed is the menu's own selection state.
 */
public class CategoryMenuBean {
    public String gc_id;
    public String gc_name;
    public boolean isChoosed;
}
