/*
 * Plain mutable holder with nine public fields and no logic, matching the recently table's nine
 * columns in order and type.
 */
package com.fennetec.db.search.recently;

public class RecentlyEntity {
    public long id;
    public String imgId;
    public String path;
    public boolean isGif;
    public long updateTime;
    public double aspectRatio;
    public String userId;
    public String imgType;
    public String isFavor;
}
