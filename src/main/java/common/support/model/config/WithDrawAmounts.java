package common.support.model.config;

import common.support.model.cpc.ApkListData;
import common.support.model.cpc.ApkOrderConfig;

import java.io.Serializable;
import java.util.List;

public class WithDrawAmounts implements Serializable {
    public String id;
    public int type; //type 1. 普通金币提现项；10. 激活提现项
    /**
     * amount is a string whose meaning depends on type: a withdraw amount for 1 and 10, a ratio
     * for 2.
     */
    public String amount; //提现金额，type 1的可提现档额，type 2的分享邀请比例，type 10 这是激活提现项目输入提现金额
    public boolean isSelected;
    public int rank;
    public int tkType;//  1.马鞍山联运 2.贝壳联运

    public int apkStatus; //0.不需要下载体验任务 1.需要下载体验任务
    public ApkListData currentApk; //当前活跃apk
    public List<ApkListData> apkList; //若多余1，则发广点通广告
    public List<ApkOrderConfig> apkOrderConfig; //若多余1，则根据列表顺序"从左到右"显示

}
