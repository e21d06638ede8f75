/*
 * Bridges user profile objects and the values stored locally through UserUtils. getUserInfo builds
 * a UserInfo from the stored id, portrait, nickname and address; saveUserInfo writes a UserInfo
 * back field by field; logout clears the stored login data. The nested UserInfo is a serializable
 * holder whose constructors each fill a different subset of fields, leaving the rest at Java
 * defaults (null, 0, false).
 */
package com.account.modle;

import android.text.TextUtils;

import common.support.model.BaseResponse;
import common.support.utils.UserUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class UserInfoModel extends BaseResponse implements Serializable {

    public static final String DEFAULT_NICK_NAME = "阿萌君";
    private UserInfo data;

    public UserInfoModel(UserInfo data) {
        this.data = data;
    }

    public UserInfo getData() {
        return data;
    }


    /**
     * Only four fields come from storage; gender stays 0, and description, background and author
     * keep their defaults, so the result is not a full profile.
     */
    public static UserInfo getUserInfo() {

        String userId = UserUtils.getLocalUserId();
        String avatar = UserUtils.getPortrait();
        String nickname = UserUtils.getNickname();
        String location = UserUtils.getUserAddress();

        return new UserInfo(userId, avatar, nickname, location);
    }

    /**
     * A null argument is ignored. Text fields are stored only when non-empty, so an empty value
     * never overwrites a stored one, while the author flag, description and background are always
     * written, even when false or null.
     */
    public static void saveUserInfo(UserInfo userInfo) {

        if (userInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            UserUtils.setNickname(userInfo.getNickname());
        }
        // -1 is the only value that skips the gender write. Constructors without a gender
        // parameter leave it at 0, so saving new UserInfo(id, avatar, nick, loc) stores gender 0.
        if (userInfo.getGender() != -1) {
            UserUtils.setUserGender(userInfo.getGender());
        }
        if (!TextUtils.isEmpty(userInfo.getLocation())) {
            UserUtils.setUserAddress(userInfo.getLocation());
        }
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            UserUtils.setPortrait(userInfo.getAvatar());
        }
        if (!TextUtils.isEmpty(userInfo.getUserId())) {
            UserUtils.setUserLocalId(userInfo.getUserId());
        }

        // No constructor here sets author or background, so unless they were filled another way
        // such as deserialization, these calls store false and null.
        UserUtils.setUserAuthor(userInfo.author);
        UserUtils.setUserDescription(userInfo.description);
        UserUtils.setAuthorBg(userInfo.background);

    }


    public static void logout() {

        UserUtils.clearLoginUserData();
    }


    /**
     * Serializable so a whole profile can be passed around; its File and Date fields are
     * serializable as well.
     */
    public static class UserInfo implements Serializable {

        private String nickname;
        private String location;
        private int gender;
        private String userId;
        private String avatar;
        private int status;
        private Date avatarUpdateTime;
        private File avatarFile;
        private String description;
        private File backgroundFile;
        private String background;
        private boolean author;

        public boolean isAuthor() {
            return author;
        }

        /**
         * Used by getUserInfo; gender is left at 0 and no local files are set.
         */
        public UserInfo(String userId, String avatar, String nickname, String location) {
            this.userId = userId;
            this.avatar = avatar;
            this.nickname = nickname;
            this.location = location;
        }


        /**
         * Carries a local avatar file instead of an avatar URL; userId and avatar stay null.
         */
        public UserInfo(String nickname, String location, int gender, File avatarFile) {
            this.nickname = nickname;
            this.location = location;
            this.gender = gender;
            this.avatarFile = avatarFile;
        }

        /**
         * Adds a description and a background file; the background URL field still stays null.
         */
        public UserInfo(String nickname, String location, int gender, String description, File avatarFile, File backgroundFile) {
            this.nickname = nickname;
            this.location = location;
            this.gender = gender;
            this.avatarFile = avatarFile;
            this.description = description;
            this.backgroundFile = backgroundFile;
        }

        /**
         * Only constructor that sets status and avatarUpdateTime; the local file fields stay null.
         */
        public UserInfo(String userId, String nickname, String location, int gender, String avatar, int status, Date avatarUpdateTime) {
            this.userId = userId;
            this.nickname = nickname;
            this.location = location;
            this.gender = gender;
            this.avatar = avatar;
            this.status = status;
            this.avatarUpdateTime = avatarUpdateTime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getLocation() {
            return location;
        }

        public int getGender() {
            return gender;
        }

        public String getUserId() {
            return userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getStatus() {
            return status;
        }

        public Date getAvatarUpdateTime() {
            return avatarUpdateTime;
        }

        public File getAvatarFile() {
            return avatarFile;
        }

        public String getDescription() {
            return description;
        }

        public File getBackgroundFile() {
            return backgroundFile;
        }

        public String getBackground() {
            return background;
        }
    }
}
