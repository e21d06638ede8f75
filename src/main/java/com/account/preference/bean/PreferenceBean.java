/*
 * Plain field holder for one preference item, filled from response lists.
 */
package com.account.preference.bean;

public class PreferenceBean {

    public int classificationId;
    public String classificationName;
    public String imgUrl;
    public boolean gif;

}
