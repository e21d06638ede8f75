package com.qualavel.client.pinyin.express;

import android.accessibilityservice.AccessibilityService;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.brinotia.inputmethod.R;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.StringUtils;
import common.support.utils.SystemTools;
import common.support.utils.UserUtils;

import java.util.HashMap;

public class AccessibilityServiceHelper {
    private static String remberPackageName = "";
    public static boolean autoSendAlbum = false;
    public static boolean autoSendShare = false;
    public static String currentCheckedAppPackage;
    public static String androidWhiteListEnableTag;
    public static String androidWhiteListDisableTag;
    public static boolean findNicknameItemAndClick = false;
    public static String nickName;
    public static boolean hasInfoInChat = false;
    private static String rememberEdiContent = "";
    private static String ediContent;
    public static boolean canSendPicAuto = false;
    public static AccessibilityNodeInfo ediNodeInfo;

    /**
     * Counts a click on a whitelist tag. The event text arrives bracketed, like "[tag]"; empty
     * text or "[]" is ignored.
     */
    public static void clickWhiteListTag(AccessibilityEvent event) {
        String text = event.getText().toString();
        String logTag = LogTagLabel.ACCESS_EVENT;
        if (StringUtils.isEmpty(text)
                || TextUtils.equals(text, "[]")) {
            return;
        }
        String tag = text.replace("[", "").replace("]", "");

        // Tags are loaded lazily and cached in statics; while one stays empty it is re-read on
        // every event.
        if (StringUtils.isEmpty(androidWhiteListEnableTag)) {
            androidWhiteListEnableTag = UserUtils.getAndroidWhiteListEnableTag();
        }

        if (StringUtils.isEmpty(androidWhiteListDisableTag)) {
            androidWhiteListDisableTag = UserUtils.getAndroidWhiteListDisableTag();
        }

        // Substring match against the configured tag string. The enable tag is tested first, so
        // text matching both tags counts only as enable.
        if (!StringUtils.isEmpty(androidWhiteListEnableTag)
                && androidWhiteListEnableTag.contains(tag)) {
            String logTagEnable = LogTagLabel.ACCESS_EVENT;
            CountUtil.doCount(BaseApp.getContext().getApplicationContext(), 32, 331);
        } else if (!StringUtils.isEmpty(androidWhiteListDisableTag)
                && androidWhiteListDisableTag.contains(tag)) {
            String logTagDisable = LogTagLabel.ACCESS_EVENT;
            CountUtil.doCount(BaseApp.getContext().getApplicationContext(), 32, 332);
        }
    }

    public static boolean canFindAppRecordPage = false;
    public static boolean canFindAppRecordItem = false;
    public static AccessibilityNodeInfo appRecordListviewNodeInfo;

    /**
     * Scans the active window for the usage-access settings list and looks for this app's own
     * entry in it. It runs only while setAppRecordFlag is set and usage access is not yet known to
     * be granted.
     */
    public static void findAppRecord(AccessibilityService service) {
        if (!Config.setAppRecordFlag) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        // Nothing to do once usage access has been granted
        if (Config.isReadAppRecordOpened) {
            return;
        }

        if (!Config.isReadAppRecordOpened) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Config.isReadAppRecordOpened = SystemTools.checkUsagePermission(BaseApp.getContext());
            } else {
                // Below Lollipop the check is not made. The flag is set to true so later calls
                // return early.
                Config.isReadAppRecordOpened = true;
            }
        }

        AccessibilityNodeInfo  rowNode = service.getRootInActiveWindow();
        if (rowNode == null) {
            return;
        }

        // Reset on every pass so a scroll decision never rests on an earlier window's result.
        canFindAppRecordItem = false;
        canFindAppRecordPage = false;

        String usageaccessTitle = UserUtils.getUsageaccessTitle();
        // Used as a set of accepted page titles. The titles are comma-separated, and there is a
        // default title when none are configured.
        HashMap<String, String> usageaccessMap = new HashMap<>();
        if (!StringUtils.isEmpty(usageaccessTitle)) {
            String[] usageaccessArray = usageaccessTitle.split(",");
            if (usageaccessArray != null && usageaccessArray.length > 0) {
                for (String str : usageaccessArray) {
                    usageaccessMap.put(str, str);
                }
            }
        } else {
            usageaccessMap.put("有权查看使用情况的应用", "有权查看使用情况的应用");
        }

        findAppRecordTextview(rowNode, usageaccessMap);

        // Scroll only when the page was recognised but the app's row is not on screen yet. The
        // next event repeats the search on the scrolled list.
        if (canFindAppRecordPage
                && !canFindAppRecordItem
                && appRecordListviewNodeInfo != null
                && Config.setAppRecordFlag) {
            appRecordListviewNodeInfo.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }
    }

    /**
     * Depth-first search for a title TextView. A match returns only from its own level, so
     * ancestors keep scanning their remaining children.
     */
    public static void findAppRecordTextview(AccessibilityNodeInfo rowNode, HashMap<String, String> usageaccessMap) {
        if (rowNode == null) {
            return;
        }
        int count = rowNode.getChildCount();
        for (int i = 0; i < count; i++) {
            AccessibilityNodeInfo childNode = rowNode.getChild(i);
            if (childNode == null) {
                continue;
            }
            if ("android.widget.TextView".equals(childNode.getClassName())
                    && childNode.getText() != null
                    && usageaccessMap.get(childNode.getText().toString()) != null) {
                // 找到目的消息内容
                String logTag = LogTagLabel.ACCESS_EVENT;
                new StringBuilder().append("找到目的消息内容：").append(childNode.getText());
                canFindAppRecordPage = true;
                // The ListView is searched under the parent of the matched title, not under the
                // title itself.
                findAppRecordListView(rowNode);
                return;
            }
            findAppRecordTextview(childNode, usageaccessMap);
        }
    }

    private static void findAppRecordListView(AccessibilityNodeInfo rowNode) {
        int count = rowNode.getChildCount();
        for (int i = 0; i < count; i++) {
            AccessibilityNodeInfo childNode = rowNode.getChild(i);
            if (childNode == null) {
                continue;
            }
            // The first ListView found depth-first is kept as the scroll target. Only its direct
            // rows are checked for the app name.
            if ("android.widget.ListView".equals(childNode.getClassName())) {
                // 找到listview
                String logTag = LogTagLabel.ACCESS_EVENT;
                appRecordListviewNodeInfo = childNode;

                String logTagCount = LogTagLabel.ACCESS_EVENT;
                new StringBuilder().append("listview 子项数目：").append(childNode.getChildCount());
                for (int j = 0; j < childNode.getChildCount(); j++) {
                    AccessibilityNodeInfo rowChildNode = childNode.getChild(j);
                    String logTagIndex = LogTagLabel.ACCESS_EVENT;
                    findAppRecordItemTextview(rowChildNode, BaseApp.getContext().getResources().getString(R.string.app_name));
                }
                return;
            } else {
                findAppRecordListView(childNode);
            }
        }
    }

    /**
     * An exact match with the app_name resource marks the item found. It also clears
     * setAppRecordFlag, which stops later scans and scrolls.
     */
    private static void findAppRecordItemTextview(AccessibilityNodeInfo rowNode, String appName) {
        if (rowNode == null) {
            return;
        }
        int count = rowNode.getChildCount();
        for (int i = 0; i < count; i++) {
            AccessibilityNodeInfo childNode = rowNode.getChild(i);
            if (childNode == null) {
                continue;
            }
            if ("android.widget.TextView".equals(childNode.getClassName())) {
                String logTag = LogTagLabel.ACCESS_EVENT;
                new StringBuilder().append("文本内容：").append(childNode.getText());
                if (childNode.getText() != null && TextUtils.equals(childNode.getText().toString(), appName)) {
                    String logTagFound = LogTagLabel.ACCESS_EVENT;
                    new StringBuilder().append("找到消息内容：").append(childNode.getText());
                    canFindAppRecordItem = true;
                    Config.setAppRecordFlag = false;
                    return;
                }
            }
            findAppRecordItemTextview(childNode, appName);
        }
    }
}
