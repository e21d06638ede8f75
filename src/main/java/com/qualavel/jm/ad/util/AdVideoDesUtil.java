/*
 * Builds the text sets for the watch-an-ad reward flow, with one builder for each reward: skin,
 * phrase, emoji album, in-app beans, cash-out eligibility and community image download. Each
 * builder returns a new AdMessageBean, so a caller can change its copy without affecting any
 * other. All builders fill the same nine fields: award, success, waiting, already-obtained and
 * failure countdown texts, plus the title, body, exit and continue texts of the close dialog.
 */
package com.qualavel.jm.ad.util;

import com.qualavel.jm.ad.bean.AdMessageBean;

public final class AdVideoDesUtil {

    public static AdMessageBean getSkinDesc() {
        AdMessageBean skinDesc = new AdMessageBean();
        skinDesc.countdownAwardDes = "获得皮肤";
        skinDesc.countdownSuccessDes = "皮肤获取成功";
        // The title, the continue-button text and the failure text are identical in every builder;
        // only the reward noun changes.
        skinDesc.closeDialogTitle = "提示";
        skinDesc.closeDialogDes = "观看完成广告可获得该皮肤";
        skinDesc.closeDialogExitDes = "放弃皮肤";
        skinDesc.closeDialogContinueBtnDes = "继续观看";
        skinDesc.countdownWaitDes = "即将获得皮肤";
        skinDesc.countdownRepeatDes = "皮肤已获取";
        skinDesc.countdownFailDes = "获取失败，重新获取";
        return skinDesc;
    }


    /**
     * Same layout as the skin set, with the phrase reward as the noun.
     */
    public static AdMessageBean getPhraseDesc() {
        AdMessageBean phraseDesc = new AdMessageBean();
        phraseDesc.countdownAwardDes = "获得语弹";
        phraseDesc.countdownSuccessDes = "语弹获取成功";
        phraseDesc.closeDialogTitle = "提示";
        phraseDesc.closeDialogDes = "观看完成广告可获得该语弹";
        phraseDesc.closeDialogExitDes = "放弃该语弹";
        phraseDesc.closeDialogContinueBtnDes = "继续观看";
        phraseDesc.countdownWaitDes = "即将获得语弹";
        phraseDesc.countdownRepeatDes = "语弹已获取";
        phraseDesc.countdownFailDes = "获取失败，重新获取";
        return phraseDesc;
    }


    /**
     * Same layout, naming the emoji album as the reward.
     */
    public static AdMessageBean getAuthAlbumDesc() {
        AdMessageBean authAlbumDesc = new AdMessageBean();
        authAlbumDesc.countdownAwardDes = "获得表情专辑";
        authAlbumDesc.countdownSuccessDes = "表情专辑获取成功";
        authAlbumDesc.closeDialogTitle = "提示";
        authAlbumDesc.closeDialogDes = "观看完成广告可获得该表情专辑";
        authAlbumDesc.closeDialogExitDes = "放弃表情专辑";
        authAlbumDesc.closeDialogContinueBtnDes = "继续观看";
        authAlbumDesc.countdownWaitDes = "即将获得表情专辑";
        authAlbumDesc.countdownRepeatDes = "表情专辑已获取";
        authAlbumDesc.countdownFailDes = "获取失败，重新获取";
        return authAlbumDesc;
    }

    /**
     * Same layout, naming the in-app beans as the reward.
     */
    public static AdMessageBean getMdDesc() {
        AdMessageBean mdDesc = new AdMessageBean();
        mdDesc.countdownAwardDes = "获得萌豆";
        mdDesc.countdownSuccessDes = "萌豆获取成功";
        mdDesc.closeDialogTitle = "提示";
        mdDesc.closeDialogDes = "观看完成广告可获得萌豆";
        mdDesc.closeDialogExitDes = "放弃萌豆";
        mdDesc.closeDialogContinueBtnDes = "继续观看";
        mdDesc.countdownWaitDes = "即将获得萌豆";
        mdDesc.countdownRepeatDes = "萌豆已获取";
        mdDesc.countdownFailDes = "获取失败，重新获取";
        return mdDesc;
    }

    /**
     * Same layout, naming cash-out eligibility as the reward.
     */
    public static AdMessageBean getCashDesc() {
        AdMessageBean cashDesc = new AdMessageBean();
        cashDesc.countdownAwardDes = "获得提现资格";
        cashDesc.countdownSuccessDes = "提现资格获取成功";
        cashDesc.closeDialogTitle = "提示";
        cashDesc.closeDialogDes = "观看完成广告可获得提现资格";
        cashDesc.closeDialogExitDes = "放弃提现资格";
        cashDesc.closeDialogContinueBtnDes = "继续观看";
        cashDesc.countdownWaitDes = "即将获得提现资格";
        cashDesc.countdownRepeatDes = "提现资格已获取";
        cashDesc.countdownFailDes = "获取失败，重新获取";
        return cashDesc;
    }
    /**
     * Same layout, but the reward is downloading an image, so the texts speak of downloading
     * rather than obtaining.
     */
    public static AdMessageBean getCommunityDesc(){
       AdMessageBean communityDesc = new AdMessageBean();
       communityDesc.countdownAwardDes = "下载图片";
       communityDesc.countdownSuccessDes = "图片资源获取成功";
       communityDesc.closeDialogTitle = "提示";
       communityDesc.closeDialogDes = "观看完成广告可下载该图片";
       communityDesc.closeDialogExitDes = "放弃下载";
       communityDesc.closeDialogContinueBtnDes = "继续观看";
       communityDesc.countdownWaitDes = "即将下载该图片";
       communityDesc.countdownRepeatDes = "图片资源已获取";
       communityDesc.countdownFailDes = "获取失败，重新获取";
       return communityDesc;
    }
}
