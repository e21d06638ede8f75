/*
 * Server response whose data object wraps the list of material categories, each a name and type
 * code.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.brinotia.jb.makeexpression.model.bean.MaterialCategoriesBean;

import common.support.model.BaseResponse;

import java.util.List;

public class MaterialCategoriesResponse extends BaseResponse {
    public CategoriesBean data;

    public class CategoriesBean {
        public List<MaterialCategoriesBean> categories;
    }
}
