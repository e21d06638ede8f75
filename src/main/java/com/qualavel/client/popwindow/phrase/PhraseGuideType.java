/*
 * Groups int and String constants for the phrase guides: guide types, the flag keys for those
 * types, entry sources and source apps. Values repeat across groups, with 3 used by ALL_SEND_GUIDE
 * and two source constants, so each value must be compared only within its own group.
 */
package com.qualavel.client.popwindow.phrase;

public interface PhraseGuideType {
    int ALL_SEND_GUIDE = 3;

    // 每条常用语发送后的引导
    int THREE_SEND_GUIDE = 2;

    /**
     * Equals the literal -1 that PhraseGuidePopWindow uses for the in-app guide.
     */
    int OTHER_APP_GUIDE = -1;
    int OTHER_AP = 102;
    int MOMO_SOUL_APP = 101;

    String APP_GUIDE_KEY = "app_show_guide";
    String SEND_MORE_GUIDE_KEY = "send_more_show_guide";
    String THREE_SEND_GUIDE_KEY = "three_send_show_guide";
    String ALL_SEND_GUIDE_KEY = "all_send_show_guide";

    //字体美化引导
    int STRRONG_GUIDE = 4;
    String NEW_STRONG_GUIDE_KEY = "new_strong_guide_key";
    String OLD_STRONG_GUIDE_KEY = "strong_guide_key";


    int FROM_ICON_CLICK_TO_PHRASE_POP = 0;
    int FROM_GUIDE_CLICK_TO_PHRASE_POP = 1;
    int FROM_GUIDE_SCENE_CLICK_TO_PHRASE_POP = 2;


    int FROM_APP_DOUYIN_TO_PHRASE_POP = 0;
    int FROM_APP_KUAISHOU_TO_PHRASE_POP = 1;
    int FROM_APP_WANGZE_TO_PHRASE_POP = 2;
    int FROM_APP_HEPING_TO_PHRASE_POP = 3;
    int FROM_APP_MOMO_TO_PHRASE_POP = 4;
    int FROM_APP_SOUL_TO_PHRASE_POP = 5;
    int FROM_APP_WEIBO_TO_PHRASE_POP = 6;
    int FROM_APP_QQ_TO_PHRASE_POP = 7;
    int FROM_APP_WX_TO_PHRASE_POP = 8;

    int FROM_APP_OTHER_TO_PHRASE_POP = 9;
    int FROM_APP_SKIN_PHRASE = 3;




}
