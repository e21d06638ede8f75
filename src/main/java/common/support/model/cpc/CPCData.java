/*
 * Withdrawal configuration payload carried by CPCResponse: separate lists of normal, activation
 * and small-amount WithDrawAmounts, a tkType code, a check flag with its message for small
 * withdrawals, and a list of finished-item strings. Older members, the combined withdrawAmounts
 * list and the app list, stay reachable through accessors marked @Deprecated. All members are
 * plain fields with accessors; nothing here validates or combines the lists.
 */
package common.support.model.cpc;

import common.support.model.config.WithDrawAmounts;

import java.util.ArrayList;
import java.util.List;

public class CPCData {
    /**
     * Has a getter but no setter, so it stays null unless something writes the field directly.
     */
    private List<String> cpaApkFinishedList;
    @Deprecated
    private ArrayList<CPCAppList> appList; //广点通
    /**
     * Plain int with no checking; it stays 0 when unset, which matches neither documented code.
     */
    private int tkType; //区别普通提现项和激活提现项 1. 普通提现项； 2. 激活提现项
    private List<WithDrawAmounts> activityWithdrawAmountList; //轻快api返回的激活提现项
    private List<WithDrawAmounts> normalWithdrawAmountList; //轻快api返回的普通提现项
    private List<WithDrawAmounts> smallWithdrawAmountList; //小额提现项
    /**
     * Defaults to false, so a payload without this flag reads as the small-withdrawal condition
     * not met.
     */
    private boolean smallWithdrawCheck; //小额提现是否满足条件
    private String smallWithdrawCheckMsg; //小额提现不满足条件时的提示消息

    public int getTkType() {
        return tkType;
    }

    public void setTkType(int tkType) {
        this.tkType = tkType;
    }

    @Deprecated
    private List<WithDrawAmounts> withdrawAmounts; //曾经有一段时间提供普通提现项和激活提现项同在一个接口业务逻辑：大于一个激活提现项则返回激活项；如果无激活项则返回普通项

    @Deprecated
    public List<WithDrawAmounts> getWithDrawAmountsList() {
        return withdrawAmounts;
    }

    @Deprecated
    public void setWithDrawAmountsList(List<WithDrawAmounts> matui_label) {
        this.withdrawAmounts = matui_label;
    }

    /**
     * Returns the declared ArrayList type, so callers may use ArrayList methods; null when never
     * set.
     */
    @Deprecated
    public ArrayList<CPCAppList> getCpcAppList() {
        return appList;
    }

    @Deprecated
    public void setCpcAppList(ArrayList<CPCAppList> cpcAppList) {
        this.appList = cpcAppList;
    }

    public List<WithDrawAmounts> getNormalWithdrawAmountList() {
        return normalWithdrawAmountList;
    }

    public void setNormalWithdrawAmountList(List<WithDrawAmounts> normalWithdrawAmountList) {
        this.normalWithdrawAmountList = normalWithdrawAmountList;
    }

    public List<WithDrawAmounts> getActivityWithdrawAmountList() {
        return activityWithdrawAmountList;
    }

    public void setActivityWithdrawAmountList(List<WithDrawAmounts> activityWithdrawAmountList) {
        this.activityWithdrawAmountList = activityWithdrawAmountList;
    }

    public List<WithDrawAmounts> getSmallWithdrawAmountList() {
        return smallWithdrawAmountList;
    }

    public void setSmallWithdrawAmountList(List<WithDrawAmounts> smallWithdrawAmountList) {
        this.smallWithdrawAmountList = smallWithdrawAmountList;
    }

    public boolean isSmallWithdrawCheck() {
        return smallWithdrawCheck;
    }

    public void setSmallWithdrawCheck(boolean smallWithdrawCheck) {
        this.smallWithdrawCheck = smallWithdrawCheck;
    }

    public String getSmallWithdrawCheckMsg() {
        return smallWithdrawCheckMsg;
    }

    public void setSmallWithdrawCheckMsg(String smallWithdrawCheckMsg) {
        this.smallWithdrawCheckMsg = smallWithdrawCheckMsg;
    }

    public List<String> getCpaApkFinishedList() {
        return cpaApkFinishedList;
    }


}
