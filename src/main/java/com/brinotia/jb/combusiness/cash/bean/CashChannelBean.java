/*
 * One withdrawal channel entry with display data and selection flags; CashChannelType declares
 * integer codes 1 to 3 for the three channels.
 */
package com.brinotia.jb.combusiness.cash.bean;

/**
 * description：提现渠道
 */
public class CashChannelBean {
    public String nickName;//用户名
    public int channelIcon;//渠道图标
    public boolean isSelected;//是否选中
    public boolean isShowLabel;//是否显示推荐标签
    public int openType;//支付工具类型
    public String portrait;

    /*支付方式*/
    public interface CashChannelType {
        int ALIPAY_CASH = 1;
        int WEIXIN_CASH = 2;
        int QQ_CASH = 3;
    }

}
