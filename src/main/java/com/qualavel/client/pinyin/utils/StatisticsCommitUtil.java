/*
 * Keeps a new-user comment counter and a "show next time" flag in shared preferences. Both are
 * used only when `ABTestUtils.showExpression()` is true and the new-user preference is set.
 * `saveCommentCount` raises the counter up to a configured limit. `saveNextShow` latches the flag
 * once the counter has passed that limit. `show` needs both conditions before it returns true on
 * that path.
 */
package com.qualavel.client.pinyin.utils;

import common.support.base.BaseApp;
import common.support.utils.ABTestUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;

@Deprecated
public final class StatisticsCommitUtil {

    /**
     * 新用户评论行为计数
     */
    public static final String KEY_COMMENT_COUNT = "KEY_COMMENT_COUNT_V1";

    /**
     * Counting stops once the count exceeds `getNewUserPredictCount()`. With a limit of 3, stored
     * counts go 1, 2, 3, 4, and then 4 > 3 returns early, so the stored value settles at limit +
     * 1.
     */
    private static void saveCommentCount() {
        boolean isNewUser = SPUtils.getBoolean(BaseApp.getContext(), "KEY_PREFERENCE_NEW_USER_V1", false);
        if (ABTestUtils.showExpression()) {
            if (isNewUser) {//是新用户
                int count = SPUtils.getInt(BaseApp.getContext(), KEY_COMMENT_COUNT, 0);
                if (count > ConfigUtils.getNewUserPredictCount()) {
                    return;
                }
                SPUtils.putInt(BaseApp.getContext(), KEY_COMMENT_COUNT, ++count);
            }
        }
    }

    /**
     * Users outside the experiment, and users not marked as new, always get true. New users need
     * the count past the limit and the stored flag to be true.
     */
    private static boolean show() {
        boolean isNewUser = SPUtils.getBoolean(BaseApp.getContext(), "KEY_PREFERENCE_NEW_USER_V1", false);
        if (ABTestUtils.showExpression()) {
            if (isNewUser) {
                int newUserCount = ConfigUtils.getNewUserPredictCount();
                return (SPUtils.getInt(BaseApp.getContext(), KEY_COMMENT_COUNT, 0) > newUserCount)
                        && isNextShow();
            }
        }

        return true;
    }

    /**
     * Once the flag is stored as true, this returns early and never rewrites it. Before that, it
     * stores whether the count has passed the limit.
     */
    private static void saveNextShow() {
        boolean isNewUser = SPUtils.getBoolean(BaseApp.getContext(), "KEY_PREFERENCE_NEW_USER_V1", false);
        if (ABTestUtils.showExpression()) {
            if (isNewUser) {//是新用户
                if (isNextShow()) {
                    return;
                }
                int newUserCount = ConfigUtils.getNewUserPredictCount();
                boolean nextShow = (SPUtils.getInt(BaseApp.getContext(), KEY_COMMENT_COUNT, 0) > newUserCount);
                SPUtils.putBoolean(BaseApp.getContext(), KEY_COMMENT_IS_NEXT_SHOW, nextShow);
            }
        }
    }

    /**
     * 新用户：评论是否下一次显示
     */
    public static final String KEY_COMMENT_IS_NEXT_SHOW = "KEY_COMMENT_IS_NEXT_SHOW_V1";

    private static boolean isNextShow() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_COMMENT_IS_NEXT_SHOW, false);
    }
}
