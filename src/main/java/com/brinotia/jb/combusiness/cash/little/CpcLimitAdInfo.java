package com.brinotia.jb.combusiness.cash.little;

/**
 * 申请iclicash参数
 */
public class CpcLimitAdInfo {

    /**
     * Gson writes these field names as JSON keys. Null fields such as registReward, which
     * gotoCpcAd never sets, are left out by default.
     */
    public String source; // 101  //不同来源的cpc 填写不用的来源的统一 字符串
    public String adslotid; //广告位id 提现后端配置
    public String activity_type; // 101 //固定参数 用作ks参考的统计参数
    public String scene; //"0" // 0为提现，1为赚钱
    public String taskAtn; // 101 //当前silentTask中间件  101 表示创业ks
    public Tip tips;
    public int unlimitedReq; //1  //关闭预加载的无限跟弹模式 1是开启，弹出成功的是预加载，弹出失败或者没有收益的弹出立即激活的,0激活预加载的激活成功回调
    /**
     * gotoCpcAd overwrites this from isCashAdPreload.
     */
    public int isPreload = 0; // 0   //拉新的开关
    public String extra; //""   //用于扩展字段
    public String pkgname; // 默认包名
    public String registReward; // "请填写注册奖励" //新手注册奖励

    public static class Tip{
            public String active_name;//"赚钱任务"
            public String active_name2;//"3元提现特权"
            public String title_tip;//"激活1元提现特权"
            public String play_tip;//"还差1步解锁1元提现特权！"
            public String install_tip;//"下载安装APP并打开试玩1分钟，\n即可解锁3元提现特权"
            public String download_tip;//"下载安装APP并打开试玩1分钟，\n即可解锁3元提现特权"
            public String pkgname;
}
}
