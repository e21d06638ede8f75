/*
 * Field names repeat the experiment keys built in ABTestConfig, so keep them spelled alike.
 * Initializers set the value kept when nothing overwrites a field: 0, except two fields set to 1.
 */
package common.support.model.config;

public class ABTestConfigBean {
    public int exper_app_content_guide = 0; //APP新用户表情制作成功后内容引导界面上线
    public int exper_keyboard_hot_search = 0; // 键盘-提问搜索
    public int exper_keyboard_show_expression = 1;// 键盘-表情包界面
    public int exper_keyboard_expression_history = 0; // 键盘-精选表情，默认值0
    public int cash_withdraw_open = 0; // 提现功能开关，默认值0
    public int cat_ad_show_switch = 0; // 收入页广告展示开关，默认值0
    public int exper_app_home_feeds = 1; // APP首页瀑布流，默认值1
    public int exper_app_feeds_detail = 0; // APP表情包内容引导，默认值0
    public int exper_keyboard_expression_ad = 0; // 键盘表情包内贴广告，默认值0
    public int exper_keyboard_local_ad = 0; // 键盘本地广告，默认值0
}
