/*
 * One page of portrait materials with total item and page counts.
 */
package com.brinotia.jb.makeexpression.model.bean;

import java.util.List;

public class PortraitMaterialBean {
    public int totalCount;
    public int totalPage;
    public List<PortraitMaterial> list;
}
