/*
 * Opens the screen that matches a tapped search feed item's bizType. jumpNextByApp sends the four
 * detail-capable types to the /main/feed/detail route through ARouter and logs a click, while
 * phrases and community topics open activities looked up by class name. jumpNext instead opens
 * each type's own screen and does nothing for expression items. Activities are resolved with
 * Class.forName, so a class that cannot be found ends in the catch rather than a crash. Every
 * Intent carries FLAG_ACTIVITY_NEW_TASK so a non-activity context can start it.
 */
package com.fennetec.feed.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.feed.bean.SearchFeedBean;

import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SearchFeedUtil {

    /**
     * position is the tapped item's index in list, and page is the current page number. list is
     * read only when the A/B switch is off, and in that case it must be non-null.
     */
    public static void jumpNextByApp(Context context, SearchFeedBean searchFeedBean, int position, List<SearchFeedBean> list, int page) {
        if (context == null || searchFeedBean == null) {
            return;
        }
        switch (searchFeedBean.bizType) {
            case SearchFeedBean.TYPE_EXPRESSION:
            case SearchFeedBean.TYPE_TOPIC:
            case SearchFeedBean.TYPE_COMMUNITY_POST:
            case SearchFeedBean.TYPE_SKIN:
                ArrayList<SearchFeedBean> feeds = new ArrayList<>();
                // With the switch off, the detail route gets every detail-capable item in list.
                // With it on, it gets only the tapped item plus its id and type.
                if (!ABTestUtils.showFeedsDetail()) {
                    // Filtering drops phrases, topics, ads and CPS items, so the tapped item's
                    // index in list no longer applies, and the loop below recomputes it.
                    for (SearchFeedBean searchFeed : list) {
                        if (searchFeed.feedDetails()) {
                            feeds.add(searchFeed);
                        }
                    }
                    int newPosition = 0;
                    // The match uses both bizType and bizId because ids of different types can be
                    // equal. For example, [phrase, album 7, ad, skin 7] filters to [album 7, skin
                    // 7], and a tap on skin 7 gives 1. If nothing matches, 0 is used.
                    for (int i = 0; i < feeds.size(); i++) {
                        if (searchFeedBean.bizType == feeds.get(i).bizType && searchFeedBean.bizId == feeds.get(i).bizId) {
                            newPosition = i;
                            break;
                        }
                    }
                    // The filtered list, the recomputed index and page + 1 go to the detail route
                    // as extras.
                    ARouter.getInstance().build("/main/feed/detail")
                            .withParcelableArrayList("FEEDS_DATA", feeds)
                            .withInt("FEEDS_POSITION", newPosition)
                            .withInt("FEEDS_PAGE", page + 1)
                            .navigation(context);
                } else {
                    // Here FEEDS_POSITION is the original list position, not an index into the
                    // one-item list, so the id and type are sent as separate extras as well.
                    feeds.add(searchFeedBean);
                    ARouter.getInstance().build("/main/feed/detail").withInt("FEEDS_POSITION", position)
                            .withParcelableArrayList("FEEDS_DATA", feeds)
                            .withInt("FEEDS_DATA_BIZ_ID", searchFeedBean.bizId)
                            .withInt("FEEDS_DATA_BIZ_TYPE", searchFeedBean.bizType)
                            .navigation(context);
                }

                // The click is logged for all four detail types in either A/B branch, after
                // navigation has been requested.
                HashMap<String, String> params = new HashMap<>();
                params.put("from", "" + searchFeedBean.bizType);
                params.put("id", "" + searchFeedBean.bizId);
                CountUtil.doClick(1, 3565, params);
                break;
            case SearchFeedBean.TYPE_PHRASE:
                try {
                    // phraseId is sent as a string, while position and recallType are sent as
                    // ints.
                    Class clazz = Class.forName("com.account.phrase.PhraseDetailActivity");
                    Intent intent = new Intent(context, clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("phraseId", "" + searchFeedBean.bizId);
                    // "4" marks this entry point, while jumpNext sends "3" to the same screen.
                    intent.putExtra("from", "4");
                    intent.putExtra("position", position);
                    intent.putExtra("where", searchFeedBean.recallType);
                    intent.putExtra("PHRASE_DETAIL_KEY_FROM", 3);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case SearchFeedBean.TYPE_COMMUNITY:
                try {
                    Class clazz = Class.forName("com.qualavel.jm.community.activity.CommunityTopicDetailActivity");
                    Intent intent = new Intent(context, clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // subject_id is the topic's bizId as an int. The from value is 3 here and 2 in
                    // jumpNext.
                    intent.putExtra("subject_id", searchFeedBean.bizId);
                    intent.putExtra("intent_position", position);
                    intent.putExtra("type", searchFeedBean.recallType);
                    intent.putExtra("from", 3);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes no list or position, so it always opens the single screen for one item.
     */
    public static void jumpNext(Context context, SearchFeedBean searchFeedBean) {
        if (context == null || searchFeedBean == null) {
            return;
        }
        switch (searchFeedBean.bizType) {
            case SearchFeedBean.TYPE_EXPRESSION:
                // Expression items are ignored on this path.
                break;
            case SearchFeedBean.TYPE_TOPIC:
                // navigation() is called without the caller's context, so the new-task flag is set
                // through withFlags. bizId is widened to long for the album id.
                ARouter.getInstance().build("/authAlbum/detail")
                        .withInt("AUTH_ALBUM_DETAIL_FROM", 11)
                        .withLong("AUTH_ALBUM_DETAIL_ID", searchFeedBean.bizId)
                        .withBoolean("AUTH_ALBUM_DETAIL_HAS_CPS", false)
                        .withInt("AUTH_ALBUM_DETAIL_WHERE", searchFeedBean.recallType)
                        .withBoolean("AUTH_ALBUM_DETAIL_SHOW_COMMENT", true)
                        .withInt("from", 1)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();

                break;
            case SearchFeedBean.TYPE_PHRASE:
                try {
                    Class clazz = Class.forName("com.account.phrase.PhraseDetailActivity");
                    Intent intent = new Intent(context, clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("phraseId", "" + searchFeedBean.bizId);
                    intent.putExtra("from", "3");
                    intent.putExtra("PHRASE_DETAIL_KEY_FROM", 3);
                    intent.putExtra("where", searchFeedBean.recallType);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case SearchFeedBean.TYPE_COMMUNITY:
                try {
                    Class clazz = Class.forName("com.qualavel.jm.community.activity.CommunityTopicDetailActivity");
                    Intent intent = new Intent(context, clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("subject_id", searchFeedBean.bizId);
                    intent.putExtra("from", 2);
                    intent.putExtra("type", searchFeedBean.recallType);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case SearchFeedBean.TYPE_SKIN:
                try {
                    // The skin and post branches catch any Exception and drop it, so a failing
                    // startActivity is swallowed too, not just a missing class.
                    Class<?> clazz = Class.forName("com.brinotia.jp.expression_skin.nui.activity.SkinDetailActivity");
                    Intent intent = new Intent(context, clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_skin_detail_id", searchFeedBean.bizId);
                    intent.putExtra("key_skin_where", searchFeedBean.recallType);
                    intent.putExtra("key_skin_from", 11);
                    context.startActivity(intent);
                } catch (Exception ignored) {
                }
                break;
            case SearchFeedBean.TYPE_COMMUNITY_POST:
                try {
                    Class clazz = Class.forName("com.qualavel.jm.community.activity.CommunityCommentActivity");
                    Intent intent = new Intent(context, clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The post id travels as a string comment_id, and the subject comes from
                    // socialSubjectId rather than bizId.
                    intent.putExtra("comment_id", "" + searchFeedBean.bizId);
                    intent.putExtra("subject_id", searchFeedBean.socialSubjectId);
                    intent.putExtra("intent_community_comment_from", 5);
                    intent.putExtra("intent_community_auto_show_comment", false);
                    intent.putExtra("from", 2);
                    context.startActivity(intent);
                } catch (Exception ignored) {
                }
                break;
            default:
                break;
        }
    }
}
