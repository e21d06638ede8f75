/*
 * Lists the platforms callers can name when requesting a handler or config.
 */
package com.jk.lgxs;

public enum PlatformType {

    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA_WB, DINGTALK,

    WXWORK, MOMO;

}
