/*
 * Plain id and name pair for one subject bubble entry.
 */
package com.qualavel.jm.community.bean;

public class SubjectBubbleBean {

    public int id;
    public String name;
}
