package com.account.usercenter.helper;

import java.util.HashMap;

import common.support.utils.CountUtil;

/**
 * 个人中心打点：每个方法上报一个事件，页面号 PAGE，事件号按方法依次编排。
 */
public final class UserCenterMonitorHelper {

    private static final int PAGE = 80;

    private UserCenterMonitorHelper() {
    }

    /**
     * 首页入口曝光
     */
    public static void showHomeEntry() {
        CountUtil.doShow(PAGE, 5101);
    }

    /**
     * 登录方式区域曝光
     */
    public static void showLoginTypeView() {
        CountUtil.doShow(PAGE, 5102);
    }

    /**
     * 点击登录入口
     */
    public static void clickLoginEntry() {
        CountUtil.doClick(PAGE, 5103);
    }

    /**
     * 已登录头部曝光
     */
    public static void reportLoggedInShow() {
        CountUtil.doShow(PAGE, 5104);
    }

    /**
     * 点击头像
     */
    public static void clickAvatar() {
        CountUtil.doClick(PAGE, 5105);
    }

    /**
     * 资料卡曝光
     */
    public static void showProfileCard() {
        CountUtil.doShow(PAGE, 5106);
    }

    /**
     * 点击资料卡背景
     */
    public static void clickProfileCard() {
        CountUtil.doClick(PAGE, 5107);
    }

    /**
     * 点击设置入口
     */
    public static void clickSettingsEntry() {
        CountUtil.doClick(PAGE, 5108);
    }

    /**
     * 点击设置
     */
    public static void reportSettingClick() {
        CountUtil.doClick(PAGE, 5109);
    }

    /**
     * 我的成就入口曝光
     */
    public static void showAchievementEntry() {
        CountUtil.doShow(PAGE, 5110);
    }

    /**
     * 我的专辑入口曝光
     */
    public static void showAlbumEntry() {
        CountUtil.doShow(PAGE, 5111);
    }

    /**
     * 个人中心页面曝光
     */
    public static void reportPageShow() {
        CountUtil.doShow(PAGE, 5112);
    }

    /**
     * 我的表情页曝光
     */
    public static void reportMyExpressionShow() {
        CountUtil.doShow(PAGE, 5113);
    }

    /**
     * 点击上传
     */
    public static void reportUploadClick() {
        CountUtil.doClick(PAGE, 5114);
    }

    /**
     * 点击管理
     */
    public static void reportManageClick() {
        CountUtil.doClick(PAGE, 5115);
    }

    /**
     * 点击创建专辑
     */
    public static void reportCreateAlbumClick() {
        CountUtil.doClick(PAGE, 5116);
    }

    /**
     * 默认专辑点击添加
     */
    public static void reportAddClickDefault() {
        CountUtil.doClick(PAGE, 5117);
    }

    /**
     * 专辑内点击添加
     */
    public static void reportAddClickFromAlbum() {
        CountUtil.doClick(PAGE, 5118);
    }

    /**
     * 专辑管理空页面曝光
     */
    public static void showAlbumManagerEmpty() {
        CountUtil.doShow(PAGE, 5119);
    }

    /**
     * 点击新建专辑
     */
    public static void clickAlbumCreate() {
        CountUtil.doClick(PAGE, 5120);
    }

    /**
     * 点击编辑专辑
     */
    public static void clickAlbumEdit() {
        CountUtil.doClick(PAGE, 5121);
    }

    /**
     * 点击删除专辑
     */
    public static void clickAlbumDelete() {
        CountUtil.doClick(PAGE, 5122);
    }

    /**
     * 点击选择封面
     */
    public static void clickChooseCover() {
        CountUtil.doClick(PAGE, 5123);
    }

    /**
     * 点击横幅
     */
    public static void clickBannerOpen() {
        CountUtil.doClick(PAGE, 5124);
    }

    /**
     * 关闭横幅
     */
    public static void clickBannerClose() {
        CountUtil.doClick(PAGE, 5125);
    }

    /**
     * 推荐入口曝光
     */
    public static void showRecommendEntry() {
        CountUtil.doShow(PAGE, 5126);
    }

    /**
     * 点击推荐入口
     */
    public static void clickRecommendEntry() {
        CountUtil.doClick(PAGE, 5127);
    }

    /**
     * 推荐：点击更多
     */
    public static void clickRecommendMore() {
        CountUtil.doClick(PAGE, 5128);
    }

    /**
     * 推荐：点击换一批
     */
    public static void clickRecommendRefresh() {
        CountUtil.doClick(PAGE, 5129);
    }

    /**
     * 推荐：点击关闭
     */
    public static void clickRecommendClose() {
        CountUtil.doClick(PAGE, 5130);
    }

    /**
     * 收藏：点击标签
     */
    public static void clickCollectTab() {
        CountUtil.doClick(PAGE, 5131);
    }

    /**
     * 收藏：点击表情
     */
    public static void clickCollectItem() {
        CountUtil.doClick(PAGE, 5132);
    }

    /**
     * 收藏：点击搜索
     */
    public static void clickCollectSearch() {
        CountUtil.doClick(PAGE, 5133);
    }

    /**
     * 收藏：点击筛选
     */
    public static void clickCollectFilter() {
        CountUtil.doClick(PAGE, 5134);
    }

    /**
     * 收藏：点击排序
     */
    public static void clickCollectSort() {
        CountUtil.doClick(PAGE, 5135);
    }

    /**
     * 收藏：点击全选
     */
    public static void clickCollectSelectAll() {
        CountUtil.doClick(PAGE, 5136);
    }

    /**
     * 收藏：点击删除
     */
    public static void clickCollectDelete() {
        CountUtil.doClick(PAGE, 5137);
    }

    /**
     * 收藏：点击移出
     */
    public static void clickCollectRemove() {
        CountUtil.doClick(PAGE, 5138);
    }

    /**
     * 收藏：确认
     */
    public static void clickCollectConfirm() {
        CountUtil.doClick(PAGE, 5139);
    }

    /**
     * 收藏：取消
     */
    public static void clickCollectCancel() {
        CountUtil.doClick(PAGE, 5140);
    }

    /**
     * 收藏：点击分享
     */
    public static void clickCollectShare() {
        CountUtil.doClick(PAGE, 5141);
    }

    /**
     * 收藏：分享次数
     */
    public static void countCollectionShare() {
        CountUtil.doClick(PAGE, 5142);
    }

    /**
     * 举报弹窗曝光
     */
    public static void showReportDialog() {
        CountUtil.doShow(PAGE, 5143);
    }

    /**
     * 举报弹窗：取消
     */
    public static void clickReportCancel() {
        CountUtil.doClick(PAGE, 5144);
    }

    /**
     * 上传：选择张数
     */
    public static void clickCollectCount(int count) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", String.valueOf(count));
        CountUtil.doClick(PAGE, 5145, params);
    }

    /**
     * 推荐：点击来源
     */
    public static void clickRecommendFrom(int from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        CountUtil.doClick(PAGE, 5146, params);
    }

    /**
     * 创建专辑：提交（是否私密、标题）
     */
    public static void clickReportContent(int privacyFlag, String title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(privacyFlag));
        params.put("content", title);
        CountUtil.doClick(PAGE, 5147, params);
    }

    /**
     * 分享渠道：0 QQ，1 微信，2 朋友圈，3 QQ空间
     */
    public static void clickTypeFilter(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        CountUtil.doClick(PAGE, 5148, params);
    }

    /**
     * 上传成功页曝光
     */
    public static void showCollectPage(int from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        CountUtil.doShow(PAGE, 5149, params);
    }

    /**
     * 创建专辑页曝光：0 新建，1 编辑
     */
    public static void showCreateAlbumPage(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        CountUtil.doShow(PAGE, 5150, params);
    }
}
