/*
 * Models a user's profile, activity totals, vote state and share details, with isAuthor reading an
 * integer flag.
 */
package com.account.usercenter.bean;

public class UserInfoBean {

    public ProfileBean profileDto;
    public int totalSendCount;
    public int totalVisitCount;
    public int totalFavouriteCount;
    /**
     * Only the value 1 counts as an author in isAuthor; 0 or any other value reads as not an
     * author.
     */
    public int isAuthor;
    public int vote;
    public boolean voted;
    public ShareInfoBean shareInfo;

    public boolean isAuthor() {
        return isAuthor == 1;
    }

    /**
     * Declared non-static, so each ProfileBean and ShareInfoBean instance needs an enclosing
     * UserInfoBean.
     */
    public class ProfileBean {
        public int userId;
        public String thirdAvatar;
        public String avatar;
        public String name;
        public String background;
        public String location;
        public String gender;
        public String description;
        public String title;
        public int status;
        public String nickname;
        public String avatarUpdateTime;
    }

    public class ShareInfoBean {
        public String shareLink;
        public String content;
        public String title;
        public String iconUrl;
        public String qrcode;
    }
}
