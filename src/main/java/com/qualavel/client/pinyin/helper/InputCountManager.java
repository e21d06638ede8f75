/*
 * Counts typed inputs: a running total is kept in SPUtils under "gold_dazi_num", and today's and
 * all-time SoftKeyTyping counts are bumped through UserUtils. One lazily created instance holds
 * the total, loaded once.
 */
package com.qualavel.client.pinyin.helper;

import common.support.base.BaseApp;
import common.support.model.SoftKeyTyping;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

public class InputCountManager {
    private long inputCount = 0;

    private InputCountManager() {
        inputCount = (long) SPUtils.get(BaseApp.getContext(), "gold_dazi_num", (long) 0);
    }

    /**
     * INSTANCE is built when getInstance first touches Inner, and class initialization runs it
     * only once.
     */
    static class Inner {
        private static final InputCountManager INSTANCE = new InputCountManager();

        private Inner() {}
    }

    public static InputCountManager getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * A missing record starts from a seed: today's from the running total, all-time from today's
     * count. For example, a total of 9 with no today record gives 10.
     */
    public void updateInputCount(){
        SoftKeyTyping today = UserUtils.getUserInputCount();
        SoftKeyTyping history = UserUtils.getUserAllInputCount();
        inputCount++;
        if (today != null) {
            today.typingCount += 1;
        } else {
            today = new SoftKeyTyping();
            today.typingCount = inputCount;
        }
        if (history != null) {
            history.typingCount += 1;
        } else {
            history = new SoftKeyTyping();
            history.typingCount = today.typingCount;
        }

        String save = String.valueOf(inputCount);
        UserUtils.setUserInputCount(today);
        UserUtils.setUserAllInputCount(history);
        SPUtils.put(BaseApp.getContext(), "gold_dazi_num", inputCount);
    }
}
