/*
 * Pairs an album's numeric id with its integer album type.
 */
package com.account.usercenter.bean;

public class RemoveAlbumBean {

    public long albumId;
    public int albumType;

}
