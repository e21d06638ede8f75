/*
 * Source-retained annotation used as a catalogue of integer task-type codes. The constants are
 * implicitly public static final, and the annotation itself leaves no trace in compiled classes.
 */
package common.support.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GoldTaskType {
    /**
     * OTHER_TASK and GOLD_TASK_DEFAULT share -1, so a stored -1 cannot tell the two apart.
     */
    int OTHER_TASK = -1;
    int GOLD_TASK_DEFAULT = -1;
    int SOFTKEYBOARD_TASK = 0;
    int DAILY_WELFARE_TASK = 1;
    int VIDEO_TASK = 2;
    int NOVICE_TASK = 3;
    int H5_GAME_TASK = 4;
    int DAILY_GIFTBOX_TASK = 5;
    int VIDEO_FINISH_TASK = 6;
    int SOFTKEYBOARDDOUBLE_TASK = 7;
    int SOFTKEYBOARDDOUBLE_RESULT_GOLD_TASK = 8;
    int H5_GAME_DOUBLE_TASK = 9;
    int DAILY_DAILY_CHECK_VIDEO_TASK = 10;
    int DAILY_DAILY_CHECK_VIDEO_FINISH_TASK = 11;
    int CPC_GOLD_DOWNLOAD_TASK = 12;
    int SIGNUP_VIDEO_TASK = 13;
    /**
     * Code 14 is not assigned here, and the last constant jumps to 50.
     */
    int TIMEPERIOD_VIDEO_TASK = 15;
    int GARBAGE_DOUBLE_VIDEO_TASK = 16;
    int GARBAGE_ALIFE_VIDEO_TASK = 17;
    int TYPEING_TESTS_VIDEO = 18;
    int KEYBOARD_GOLD_BOX = 19;
    int SIGNUP_DETAIL_VIDEO_TASK = 20;
    int SIGNUP_EXTRA_VIDEO_TASK = 21;
    int TYPING_COIN_TASK = 22;
    int TYPING_COIN_DOUBLE_TASK = 23;
    int TYPING_RED_ENVELOPE_TASK =24;
    int TYPING_BOX_COIN_TASK =25;
    int TYPING_BOX_NOT_ENOUGH_TASK =26;
    int TYPING_BOX_NOT_ENOUGH_VIDEO_TASK=27;
    int TYPING_BOX_COIN_AFTER_AD=28;
    int MAKEMONEY_VIDEO_TASK=29;
    int RED_PACKEGE=30;
    int KEYBOARD_TASK_GOLD=31;
    int SIGNUP_DETAIL_VIDEO_SPECIAL_TASK=50;

}
