/*
 * Holds one album entry; bindAdv() is true only when bindAdv is above zero.
 */
package com.qualavel.client.pinyin.collection.bean;

public class AuthorWorkBean
{

    public long id;
    public long authorId;
    public String name;
    public String coverUrl;
    public String listCoverUrl;
    public boolean favor;
    public int bindAdv;


    public boolean bindAdv() {
        return bindAdv > 0;
    }


}
