package com.qualavel.duoduo.skin_test;

public final class R {

    public static final class color {
        //默认文字颜色
        public static final int sk_text_color = 2130772003;
        //默认文字按下颜色
        public static final int sk_text_press_color = 2130772004;
        //默认弹窗文字颜色
        public static final int sk_balloon_text_color = 2130771970;
        //默认候选文字颜色
        public static final int sk_candidate_default_color = 2130771971;
        //默认候选文字选中颜色
        public static final int sk_candidate_select_color = 2130771972;
        //默认自定义按键的阴影
        public static final int sk_custom_key_shadow_color = 2130771973;
        //默认功能按键的阴影
        public static final int sk_function_key_shadow_color = 2130771983;
        //默认按键上面选字标签颜色
        public static final int sk_label_text_color = 2130771988;
        //默认按键上面选字标签按下颜色
        public static final int sk_label_text_press_color = 2130771989;
        //默认按键上面选字子标签颜色
        public static final int sk_sub_labels_text_color = 2130771995;
        //默认选择部分文字的颜色
        public static final int sk_select_text_color = 2130771994;
        //默认字符按键文本
        public static final int sk_symbol_text_color = 2130772001;
        //默认字符按键文本按下颜色
        public static final int sk_symbol_text_press_color = 2130772002;
        //默认键盘回车按键阴影颜色
        public static final int sk_enter_key_shadow_color = 2130771980;
        //默认键盘颜色
        public static final int sk_default_theme_color = 2130771975;
        //默认自定义文字颜色
        public static final int sk_default_text_color = 2130771974;
        //选择部分的分割线颜色
        public static final int sk_divide_color = 2130771977;
        //支持多肤色控制的icon着色半透明覆盖色，为了个性化icon颜色，不影响原始图标颜色
        public static final int sk_icon_tint_cover_color = 2130771984;
        //支持多肤色控制的icon着色选中时半透明覆盖色，为了个性化icon颜色，不影响原始图标颜色
        public static final int sk_icon_tint_select_cover_color = 2130771985;
        //默认按键弹窗选中颜色
        public static final int sk_key_balloon_text_select_color = 2130771987;
        //默认按键弹窗不选中颜色
        public static final int sk_key_balloon_text_color = 2130771986;
        //默认选词前面的部分的背景颜色
        public static final int skin_pop_item_bg_color = 2130772007;
        //默认选词标签部分的颜色
        public static final int skin_tab_color = 2130772008;
        //默认选词标签选中的颜色
        public static final int skin_tab_select_color = 2130772009;
        //默认选词标签文本选中的颜色
        public static final int skin_text_tab = 2130772010;
        //默认互性键盘符号按键的颜色
        public static final int sk_sym_hx_left_item_color = 2130771999;
        //默认互性键盘符号选中按键的颜色
        public static final int sk_sym_hx_left_item_select_color = 2130772000;
        //默认互性键盘符号的分割线颜色
        public static final int sk_sym_hx_divide_color = 2130771998;
        //默认返回按键文字的颜色
        public static final int sk_back_text_color = 2130771968;
        //默认返回按键文字按下后的颜色
        public static final int sk_back_text_press_color = 2130771969;
        //默认顶部标题栏目的颜色
        public static final int sk_default_titlebar_color = 2130771976;
        //中间字母键盘顶部联想词条目文本的颜色
        public static final int sk_syllable_text_color = 2130771996;
        //中间字母键盘顶部联想词条目文本按下后的颜色
        public static final int sk_syllable_text_press_color = 2130771997;
        //默认重输按键文字的颜色
        public static final int sk_reinput_text_color = 2130771992;
        //默认重输按键文字按下后的颜色
        public static final int sk_reinput_text_press_color = 2130771993;
        //默认零按键文字的颜色
        public static final int sk_zero_text_color = 2130772005;
        //默认零按键文字按下后的颜色
        public static final int sk_zero_text_press_color = 2130772006;
        //默认点按键文字的颜色
        public static final int sk_dot_text_color = 2130771978;
        //默认点按键文字按下后的颜色
        public static final int sk_dot_text_press_color = 2130771979;
        //默认fc按键文字的颜色
        public static final int sk_fc_text_color = 2130771981;
        //默认fc按键文字按下后的颜色
        public static final int sk_fc_text_press_color = 2130771982;
        //默认数字按键文字的颜色
        public static final int sk_num_text_color = 2130771990;
        //默认数字按键文字按下后的颜色
        public static final int sk_num_text_press_color = 2130771991;

    }

    public static final class drawable {
        //默认音节按键背景
        public static final int skin_syllable_button_bg = 2130837581;
        //默认音节按键按下背景
        public static final int skin_syllable_button_hbg = 2130837582;
        //默认中间主按键弹窗选择背景
        public static final int skin_key_balloon_select_bg = 2130837579;
        //默认长按选择弹窗效果
        public static final int skin_key_long_press_balloon_bg = 2130837580;
        
        //默认键盘背景
        public static final int sk_bg = 2130837555;
        //默认返回按钮背景
        public static final int sk_back_btn_bg = 2130837552;
        //默认返回按钮按下状态背景
        public static final int sk_back_btn_select_bg = 2130837553;
        //默认选词向上按钮背景
        public static final int sk_up_btn_bg = 2130837575;
        //默认选词向上按钮按下状态背景
        public static final int sk_up_btn_select_bg = 2130837576;
        //默认选词向下按钮背景
        public static final int sk_down_btn_bg = 2130837558;
        //默认选词向下按钮按下状态背景
        public static final int sk_down_btn_select_bg = 2130837559;
        //默认锁定按钮背景
        public static final int sk_lock_btn_bg = 2130837571;
        //默认锁定按钮按下状态背景
        public static final int sk_lock_btn_select_bg = 2130837572;
        //默认工具栏背景
        public static final int sk_tools_bg = 2130837574;
        //默认选词向上按钮的icon
        public static final int sk_up_icon = 2130837577;
        //默认选词向上按钮的icon不能向上的时候
        public static final int sk_up_unable_icon = 2130837578;
        //默认删除按钮背景
        public static final int sk_delete_btn_bg = 2130837556;
        //默认删除按钮按下状态背景
        public static final int sk_delete_btn_select_bg = 2130837557;
        //默认键盘弹窗背景
        public static final int sk_balloon_bg = 2130837554;
        //默认和形按键icon背景
        public static final int sk_hx_switch_btn_bg = 2130837564;
        //默认和形按键icon按下状态背景
        public static final int sk_hx_switch_btn_select_bg = 2130837565;
        //默认中英切换icon
        public static final int sk_key_cnen_switch_icon = 2130837566;
        //默认英中切换icon
        public static final int sk_key_encn_switch_icon = 2130837567;
        //默认小写icon
        public static final int sk_key_lower_icon = 2130837568;
        //默认大写icon
        public static final int sk_key_upper_icon = 2130837570;
        //默认手机九宫格空格的icon
        public static final int sk_key_phone_space_icon = 2130837569;
        //默认hx符号背景
        public static final int sk_symbol_hx_bg = 2130837573;
        public static final int sk_en_charmode_icon = 2130837562;
        public static final int sk_en_wordmode_icon = 2130837563;
        public static final int sk_emotion_emoji_icon = 2130837560;
        public static final int sk_emotion_love_icon = 2130837561;

        //26键键盘按键背景及按下背景
        public static final int k26_custom_key_bg = 2130837504;
        public static final int k26_custom_key_hbg = 2130837505;
        public static final int k26_delete_key_bg = 2130837506;
        public static final int k26_delete_key_hbg = 2130837507;
        public static final int k26_dh_key_bg = 2130837508;
        public static final int k26_dh_key_hbg = 2130837509;
        public static final int k26_enter_key_bg = 2130837510;
        public static final int k26_enter_key_hbg = 2130837511;
        public static final int k26_fc_key_bg = 2130837512;
        public static final int k26_fc_key_hbg = 2130837513;
        public static final int k26_jh_key_bg = 2130837514;
        public static final int k26_jh_key_hbg = 2130837515;
        public static final int k26_num_key_bg = 2130837516;
        public static final int k26_num_key_hbg = 2130837517;
        public static final int k26_space_key_bg = 2130837518;
        public static final int k26_space_key_hbg = 2130837519;
        public static final int k26_switch_key_bg = 2130837520;
        public static final int k26_switch_key_hbg = 2130837521;
        public static final int k26_symbol_key_bg = 2130837522;
        public static final int k26_symbol_key_hbg = 2130837523;
        public static final int k26_upperswitch_key_bg = 2130837524;
        public static final int k26_upperswitch_key_hbg = 2130837525;
        public static final int k26_wordswitch_key_bg = 2130837526;
        public static final int k26_wordswitch_key_hbg = 2130837527;

        //9键键盘按键背景及按下背景
        public static final int k9_back_key_bg = 2130837528;
        public static final int k9_back_key_hbg = 2130837529;
        public static final int k9_custom_key_bg = 2130837530;
        public static final int k9_custom_key_hbg = 2130837531;
        public static final int k9_delete_key_bg = 2130837532;
        public static final int k9_delete_key_hbg = 2130837533;
        public static final int k9_dot_key_bg = 2130837534;
        public static final int k9_dot_key_hbg = 2130837535;
        public static final int k9_enter_key_bg = 2130837536;
        public static final int k9_enter_key_hbg = 2130837537;
        public static final int k9_num_key_bg = 2130837538;
        public static final int k9_num_key_hbg = 2130837539;
        public static final int k9_phone_space_key_bg = 2130837540;
        public static final int k9_phone_space_key_hbg = 2130837541;
        public static final int k9_reinput_key_bg = 2130837542;
        public static final int k9_reinput_key_hbg = 2130837543;
        public static final int k9_space_key_bg = 2130837544;
        public static final int k9_space_key_hbg = 2130837545;
        public static final int k9_switch_key_bg = 2130837546;
        public static final int k9_switch_key_hbg = 2130837547;
        public static final int k9_symbol_key_bg = 2130837548;
        public static final int k9_symbol_key_hbg = 2130837549;
        public static final int k9_zero_key_bg = 2130837550;
        public static final int k9_zero_key_hbg = 2130837551;
    }
}
