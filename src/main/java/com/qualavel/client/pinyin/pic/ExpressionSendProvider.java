package com.qualavel.client.pinyin.pic;

import android.support.v4.content.FileProvider;

/**
 * 发送表情时把图片文件以 content:// 地址交给聊天应用(权限 包名.fileprovider, 路径见 res/xml/apk_path).
 * 单独的子类, 以免与其他库在清单里声明的 FileProvider 冲突.
 */
public class ExpressionSendProvider extends FileProvider {
}
