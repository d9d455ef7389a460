package com.ls.lishi.business.http.bean;

import java.util.List;

/**
 * The second-level categories of the first-level category gc_id.
 */
public class CategoryListBean {
    public String gc_id;
    public List<CategorySecondBean> childs;
}
