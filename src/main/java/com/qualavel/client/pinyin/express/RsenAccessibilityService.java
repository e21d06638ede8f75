package com.qualavel.client.pinyin.express;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * 无障碍服务: 表情复制或分享到聊天应用后, 由它在聊天窗口里点"发送";
 * 其余事件交给 AccessibilityServiceHelper (白名单标签统计, 使用记录权限页).
 */
public class RsenAccessibilityService extends AccessibilityService {

    /**
     * 表情已复制到剪贴板, 下一次聊天窗口变化时点发送.
     */
    public static boolean canSendPicAuto = false;
    /**
     * 表情经分享面板发出, 分享页出现时点发送.
     */
    public static boolean autoSendShare = false;
    /**
     * 分享时先在联系人列表里点中当前聊天的昵称.
     */
    public static boolean findNicknameItemAndClick = false;

    private static final String SEND_TEXT = "发送";

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        switch (event.getEventType()) {
            case AccessibilityEvent.TYPE_VIEW_CLICKED:
                AccessibilityServiceHelper.clickWhiteListTag(event);
                break;
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                AccessibilityServiceHelper.findAppRecord(this);
                AccessibilityNodeInfo root = getRootInActiveWindow();
                if (root == null) {
                    return;
                }
                if (findNicknameItemAndClick && AccessibilityServiceHelper.nickName != null
                        && clickText(root, AccessibilityServiceHelper.nickName)) {
                    findNicknameItemAndClick = false;
                } else if ((canSendPicAuto || autoSendShare) && clickText(root, SEND_TEXT)) {
                    canSendPicAuto = false;
                    autoSendShare = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点第一个文字相符、自己或父节点可点的节点.
     */
    private static boolean clickText(AccessibilityNodeInfo root, String text) {
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
        if (nodes == null) {
            return false;
        }
        for (AccessibilityNodeInfo node : nodes) {
            AccessibilityNodeInfo target = node;
            while (target != null && !target.isClickable()) {
                target = target.getParent();
            }
            if (target != null && text.contentEquals(node.getText() == null ? "" : node.getText())) {
                return target.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
