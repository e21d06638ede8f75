/*
 * Carries a list of medals and classifies each one by its medalCode string. Each single check
 * matches exactly one code. The two grouped checks split the codes into an author set ("1" to "4")
 * and an album set ("5" to "7"), so any other code matches neither group.
 */
package com.account.usercenter.bean;

import android.text.TextUtils;

import java.util.List;

public class AchievementItemBean {

    public List<Achievement> medalList;

    public static class Achievement {
        public int medalNum;
        public String acquireDate;
        public int resId;
        public String medalCode;
        public String title;

        /**
         * TextUtils.equals never matches a null medalCode against a literal, so a missing code
         * makes every check here return false.
         */
        public boolean isAuthor() {
            return TextUtils.equals("1", medalCode);
        }

        public boolean isWeekFirst() {
            return TextUtils.equals("2", medalCode);
        }

        public boolean isWeekSecond() {
            return TextUtils.equals("3", medalCode);
        }

        public boolean isWeekThird() {
            return TextUtils.equals("4", medalCode);
        }

        public boolean isGold() {
            return TextUtils.equals("5", medalCode);
        }

        public boolean isPT() {
            return TextUtils.equals("6", medalCode);
        }

        public boolean isDiamonds() {
            return TextUtils.equals("7", medalCode);
        }

        /**
         * Combines the codes tested by isAuthor, isWeekFirst, isWeekSecond and isWeekThird; for
         * example, code "3" returns true here and false in isAlbumAchievement.
         */
        public boolean isAuthorAchievement() {
            return  TextUtils.equals("1", medalCode) ||
                    TextUtils.equals("2", medalCode) ||
                    TextUtils.equals("3", medalCode) ||
                    TextUtils.equals("4", medalCode);
        }

        public boolean isAlbumAchievement() {
            return  TextUtils.equals("5", medalCode) ||
                    TextUtils.equals("6", medalCode) ||
                    TextUtils.equals("7", medalCode);
        }
    }
}
