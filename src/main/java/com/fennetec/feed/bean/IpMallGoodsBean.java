/*
 * Plain field holder for one IP mall goods entry in a feed response. Unlike the other beans here,
 * it is not Parcelable, and its prices are kept as strings.
 */
package com.fennetec.feed.bean;

public class IpMallGoodsBean {
    public String coverImgUrl;
    public String description;
    public int coverImgHeight;
    public int coverImgId;
    public int coverImgWidth;
    public int id;
    public int ipId;
    public String ipName;
    public String price;
    public String orgPrice;
    public String name;
    public String link;
}
