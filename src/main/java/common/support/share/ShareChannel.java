/*
 * Lists share and login targets, each with a fixed integer code returned by value(); ShareRunner's
 * share methods act only on WEIXIN and WEIXIN_CIRCLE.
 */
package common.support.share;

public enum ShareChannel {
    /**
     * none
     */
    NONE(0),
    /**
     * 微信
     */
    WEIXIN(1),
    /**
     * QQ
     */
    QQ(2),
    /**
     * 钉钉
     */
    DINGTALK(3),
    /**
     * 企业微信
     */
    WXWORK(4),
    /**
     * 微博
     */
    WEIBO(5),
    /**
     * 陌陌
     */
    MOMO(6),
    /**
     * 微信圈
     */
    WEIXIN_CIRCLE(7),
    /**
     * QZONE
     */
    QZONE(8);

    private ShareChannel(int value) {
        this.value = value;
    }

    private int value = 0;

    public final int value() {
        return value;
    }
}
