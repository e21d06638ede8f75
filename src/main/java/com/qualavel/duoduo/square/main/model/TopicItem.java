/*
 * Plain topic record with two cover URLs; heatNum is kept as a String.
 */
package com.qualavel.duoduo.square.main.model;

public class TopicItem {
    public long id;
    public String name;
    public String description;
    public String coverUrl;
    public String coverUrlNew;

    public long voteUp;
    public String heatNum;
}
