package com.qualavel.client.pinyin.pic;

import android.content.Context;

import common.support.utils.AppModule;
import common.support.utils.FileUtils;

import java.io.File;

/**
 * 键盘内表情业务: 分享状态和发送目录的清理.
 */
public class IMEBusinessHelper {

    /**
     * 正在分享表情时为 true; 键盘重新显示时清掉.
     */
    public static boolean isInShare = false;

    /**
     * 清空 ExpressionSendTask 写入发送图片的目录.
     */
    public static void cleanShareImageDirectory(Context context) {
        File dir = new File(AppModule.getExpressionSendDirectory(context));
        if (dir.exists()) {
            FileUtils.deleteAllInDir(dir);
        }
    }

    /**
     * 模板列表请求的回调, 由表情面板交给请求方.
     */
    public interface TemplateListResultListener {
    }
}
