package com.brinotia.jb.makeexpression.model.bean;

public class PrivacyBean {
    public int privacyType;//类型 0：是否被后台屏蔽提示  1：个性签名  2：封面是否公开  3：个人表情列表
    //4：入口glow动画展示情况  5：个人表情列表对话入口功能介绍页是否显示  6：tips：换皮肤点我（上线生效后删除）  7：玩家打开list页面的时间戳  8：更新表情解析图片链接
    public int privacyStatus;//类型状态 0：公开隐私  1：私密隐私,glow动画  2:1次  3：2次  4：3次（无限）
    //privacyType为3：需要点击进入「私密列表」
    //privacyType为5：0：已展示过、1：未展示过；
    //privacyType为6：type值为1：未展示过、0：已展示过,不需要再展示

    public boolean isToggleOn() {
        return privacyStatus == 1;
    }
}
