/*
 * Keyboard entry config; both interval fields start at -1 unless assigned.
 */
package common.support.model.response;

public class CashEntrance {

    /**
     * 是否在键盘开启
     */
    public boolean entranceEnable;
    /**
     * 页面关闭后，显示间隔，单位小时
     */
    public int entranceCloseShowInterval = -1;
    /**
     * 新人注册首次填充输入，显示间隔，单位小时
     */
    public int entranceNewUserShowInterval = -1;
}
