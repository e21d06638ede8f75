// Stand-in for the share SDK's platform enum (com.umeng.socialize, not served): the platforms
// that the code names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN
}
