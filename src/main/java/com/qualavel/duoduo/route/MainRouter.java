/*
 * Reads the "route" query parameter from an intent's data URI and turns it into a MainActivity
 * action: opening a feed tab, switching to the topic tab, or opening the home feed. The three feed
 * tab indexes move up by one when ABTestUtils.showAppFeeds() is true. Any other route, including
 * the webview, topic and wx_mini_program routes that GuidePresenter.buildJumpUri produces, goes to
 * BannerRoute.
 */
package com.qualavel.duoduo.route;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qualavel.duoduo.ui.MainActivity;

import common.support.utils.ABTestUtils;
import common.support.widget.banner.BannerRoute;

public class MainRouter {
    public static void route(Intent intent, MainActivity activity) {
        // Returns silently when there is no intent, no data URI or an empty route.
        if (intent == null || intent.getData() == null) return;
        Uri data = intent.getData();
        String routePath = data.getQueryParameter("route");
        if (TextUtils.isEmpty(routePath)) return;
        if (TextUtils.equals("skin", routePath)) {
            int currentType;
            // Example: "skin" opens tab 1 when app feeds are shown and tab 0 otherwise; the other
            // two feed routes shift the same way.
            if (ABTestUtils.showAppFeeds()){
                currentType = 1;
            } else {
                currentType = 0;
            }
            activity.openHomeFeed(currentType);
        } else if (TextUtils.equals("auth_album_list", routePath)) {// 头像
            int currentType;
            if (ABTestUtils.showAppFeeds()){
                currentType = 2;
            } else {
                currentType = 1;
            }
            activity.openHomeFeed(currentType);
        } else if (TextUtils.equals("phrase_list", routePath)) {//文字
            int currentType;
            if (ABTestUtils.showAppFeeds()){
                currentType = 3;
            } else {
                currentType = 2;
            }
            activity.openHomeFeed(currentType);
        } else if (TextUtils.equals("community_topic_tab", routePath)) {// 官方话题列表，话题tab
            // The topic tab is set directly on the pager and tab bar rather than through
            // openHomeFeed.
            activity.viewPager.setCurrentItem(1);
            activity.selectTab(1);
        } else if (TextUtils.equals("home_feed",routePath)) {
            // The FEEDS_FROM extra defaults to 1 when absent and is passed along with mode 0.
            int from = intent.getIntExtra("FEEDS_FROM",1);
            activity.openHomeFeedWithMode(0,from);
        } else {
            // Unmatched routes pass on the whole URI string together with the original intent.
            BannerRoute.handleBannerRouteURL(data.toString(), activity, intent, true);
        }
    }
}
