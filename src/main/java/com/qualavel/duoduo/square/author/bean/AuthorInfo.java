/*
 * Plain data holder for an author's profile, with public mutable fields and no logic; ints default
 * to 0 and strings to null.
 */
package com.qualavel.duoduo.square.author.bean;

public class AuthorInfo  {

    //作者ID
    public int userId;

    //作者头像
    public String avatar;

    //作者台头
    public String background;

    //作者昵称
    public String nickname;

    //地理位置
    public String location;

    //作者title
    public String title;

    public String description;

    //性别
    public int gender;

    public int status;

    public String avatarUpdateTime;


}
