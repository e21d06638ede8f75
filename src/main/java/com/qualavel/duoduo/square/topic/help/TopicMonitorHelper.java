/*
 * Builds and sends reporting events for topic screens: monitor items, topic detail, hot and
 * all-topic lists, topic groups, the emotion browse page and upload actions. Each method puts
 * string labels such as the topic id, source type and source into a new HashMap. It then hands
 * them to CountUtil.doShow, doClick or doClose with a module number and an event number. Numeric
 * ids and sources become strings through String.valueOf. Several public methods are thin wrappers
 * that pass fixed event numbers into shared private builders, such as reportShareClick, showTopic,
 * showTopicContent and the browse and upload reports.
 */
package com.qualavel.duoduo.square.topic.help;

import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.Map;

public final class TopicMonitorHelper {
    /**
     * 监测物
     */
    public static void showTopicMonitor(String data) {
        // The passed string goes in as-is under content; a null value is stored unchanged, since
        // HashMap accepts null.
        Map<String, String> lables = new HashMap<>();
        lables.put("content", data);
        CountUtil.doShow(22, 2757, lables);
    }

    public static void clickTopicMonitor(String data) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", data);
        CountUtil.doClick(22, 2758, lables);
    }

    public static void clickTopicEntryEvent() {
        // Sent without any label map.
        CountUtil.doClick(22, 2759);
    }
    /**
     * 话题详情
     */


    /**
     * 话题名称曝光
     *
     * @param topic 来源类型
     */
    public static void showTopicDetail(long id, String topic, int from) {
        Map<String, String> lables = new HashMap<>();
        // id and from are converted to strings and topic is stored as given; module 24 holds the
        // topic detail events that follow.
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("topic", topic); //来源类型
        lables.put("from", String.valueOf(from)); //来源
        CountUtil.doShow(24, 2273, lables);
    }

    /**
     * 话题类型点击
     *
     * @param topic 来源类型
     */
    private static void clickTopicType(long id, String topic) {
        Map<String, String> lables = new HashMap<>();
        // type is fixed to "0" for this event, unlike the neighbouring detail events, which carry
        // no type.
        lables.put("type", "0");  //话题类型点击
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("topic", topic); //来源类型
        CountUtil.doClick(24, 2274, lables);
    }

    /**
     * 话题详情按钮点击
     */
    public static void clickTopicDetail(long id, String topic) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("topic", topic); //来源类型
        // Same labels as clickTopicShare and clickTopicComment; only the event number differs:
        // 2275, 2276 or 2277.
        CountUtil.doClick(24, 2275, lables);
    }

    /**
     * 话题分享按钮点击
     */
    private static void clickTopicShare(long id, String topic) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("topic", topic); //来源类型
        CountUtil.doClick(24, 2276, lables);
    }

    /**
     * 分享页：点击第 index 个分享渠道，按话题分享点击上报。
     */
    public static void reportShareClick(long id, int index) {
        // The channel index stands in the topic label, e.g. index 2 is reported as topic "2" under
        // event 2276.
        clickTopicShare(id, String.valueOf(index));
    }

    /**
     * 分享页关闭，与分享点击同一事件号的关闭上报。
     */
    public static void reportShareClose(long id) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        // Uses doClose rather than doClick on the same event 2276, and carries only the topic id,
        // with no topic label.
        CountUtil.doClose(24, 2276, lables);
    }

    /**
     * 话题评论按钮点击
     */
    private static void clickTopicComment(long id, String topic) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("topic", topic); //来源类型
        CountUtil.doClick(24, 2277, lables);
    }

    /**
     * 话题来源曝光
     *
     * @param type  来源类型
     * @param topic 来源类型
     */
    public static void showTopicFrom(String type, String id, String topic, int from) {
        Map<String, String> lables = new HashMap<>();
        // type and topic are sent as separate labels, both supplied by the caller; id stays a
        // string here.
        lables.put("type", type); //来源类型
        lables.put("content", id); //产出物id
        lables.put("topic", topic); //来源类型
        lables.put("from", String.valueOf(from)); //来源
        CountUtil.doShow(24, 2278, lables);
    }

    /**
     * 话题来源，内容点击
     */
    public static void clickHotContent(String id, String type) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", id); //产出物id
        lables.put("topic", type); //来源类型
        // id is already a string and goes in unconverted.
        CountUtil.doClick(24, 2279, lables);
    }

    /**
     * 话题来源，点赞按钮点击
     */
    private static void clickTopicLike(long id, String type) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //产出物id
        lables.put("topic", type); //来源类型
        CountUtil.doClick(24, 2280, lables);
    }

    /**
     * 话题来源用户曝光
     *
     * @param type 来源类型
     */
    private static void showTopicUser(String type, String id, String userid, String topic) {
        Map<String, String> lables = new HashMap<>();
        lables.put("type", type); //来源类型
        lables.put("content", id); //产出物id
        // Adds userid to the labels, giving four in all.
        lables.put("userid", userid); //用户id
        lables.put("topic", topic); //来源类型
        CountUtil.doShow(24, 2281, lables);
    }

    /**
     * 话题来源，用户点击
     */
    private static void clickTopicUser(String id, String type) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", id); //产出物id
        lables.put("topic", type); //来源类型
        CountUtil.doClick(24, 2282, lables);
    }

    /**
     * 话题来源，关注按钮点击
     */
    private static void clickTopicFollow(long id, String type) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //产出物id
        lables.put("topic", type); //来源类型
        CountUtil.doClick(24, 2283, lables);
    }


    /**
     * 热门话题
     */

    /**
     * 热门话题列表曝光
     */
    public static void showChoice(long id, String type) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //产出物id
        lables.put("topic", type); //来源类型
        // Hot-topic events use module 25, except clickChoiceContent below.
        CountUtil.doShow(25, 2284, lables);
    }

    /**
     * 热门话题页面banner曝光
     */
    public static void showChoiceContent(long id, String type) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //产出物id
        lables.put("topic", type); //来源类型
        CountUtil.doShow(25, 2285, lables);
    }

    /**
     * 热门话题列表点击，每个话题标签的点击，包含话题ID
     */
    public static void clickChoiceContent(long id, String type) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //产出物id
        lables.put("topic", type); //来源类型
        // Reported under module 22, event 2949, the same pair clickTopicId sends, but with content
        // and topic labels instead of topicID.
        CountUtil.doClick(22, 2949, lables);
    }

    /**
     * 热门话题banner点击，包含文案的id
     */
    private static void clickTopicPost(long id, String type) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //产出物id
        lables.put("topic", type); //来源类型
        CountUtil.doClick(25, 2286, lables);
    }

    /**
     * 热门话题页面去搜索按钮点击，包含文案的id
     */
    public static void saveChoiceContent(String id, String type) {
        // Unlike the other hot-topic methods, id arrives as a string and goes in unchanged.
        Map<String, String> lables = new HashMap<>();
        lables.put("content", id); //产出物id
        lables.put("topic", type); //来源类型
        CountUtil.doClick(25, 2287, lables);
    }

    /**
     * 全部话题
     */

    /**
     * 全部话题列表曝光
     *
     * @param type 展示方式
     */
    private static void showTopicList(long id, String type) {
        // All-topic list events use module 26: exposure 2288, refresh 2289, load 2290, sort 2292
        // and filter 2293, all with the same two labels.
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("topic", type); //来源类型
        CountUtil.doShow(26, 2288, lables);
    }

    /**
     * 全部话题列表刷新
     *
     * @param type 展示方式
     */
    private static void clickTopicRefresh(long id, String type) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("topic", type); //来源类型
        CountUtil.doClick(26, 2289, lables);
    }

    /**
     * 全部话题列表加载
     *
     * @param type 展示方式
     */
    private static void clickTopicLoad(long id, String type) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("topic", type); //来源类型
        CountUtil.doClick(26, 2290, lables);
    }

    /**
     * 全部话题，名称和热度排序按钮点击
     *
     * @param type 展示方式
     */
    private static void clickTopicSort(long id, String type) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("topic", type); //来源类型
        CountUtil.doClick(26, 2292, lables);
    }

    /**
     * 全部话题，分类筛选tab点击
     *
     * @param type 展示方式
     */
    private static void clickTopicFilter(long id, String type) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("topic", type); //来源类型
        CountUtil.doClick(26, 2293, lables);
    }

    public static void closeTopicTimer(long time) {
        Map<String, String> lables = new HashMap<>();
        // Sent with doClose; the time value goes in exactly as passed, with no unit conversion.
        lables.put("time", String.valueOf(time)); //时长
        CountUtil.doClose(22, 2939, lables);
    }

    public static void clickTopicId(long id) {
        Map<String, String> lables = new HashMap<>();
        // Same module and event as clickChoiceContent, told apart by its topicID key.
        lables.put("topicID", String.valueOf(id));
        CountUtil.doClick(22, 2949, lables);
    }

    public static void clickTopicCount(long id, int count) {
        Map<String, String> lables = new HashMap<>();
        lables.put("topicID", String.valueOf(id));
        // count is whatever the caller passes; shareTopic passes the size of the emotion list.
        lables.put("count", String.valueOf(count));
        CountUtil.doClick(22, 2950, lables);
    }

    public static void clickTopicHeader() {
        CountUtil.doClick(22, 2951);
    }

    public static void showTopicId(long id) {
        Map<String, String> lables = new HashMap<>();
        lables.put("topicID", String.valueOf(id));
        CountUtil.doShow(22, 2952, lables);
    }

    public static void clickTopicTypeCount(long id, int count) {
        Map<String, String> lables = new HashMap<>();
        lables.put("topicID", String.valueOf(id));
        // The int goes under type, not count, unlike clickTopicCount and clickTopicCountIndex.
        lables.put("type", String.valueOf(count));
        CountUtil.doClick(22, 2953, lables);
    }

    public static void clickTopicSubscribe(long id) {
        Map<String, String> lables = new HashMap<>();
        lables.put("topicID", String.valueOf(id));
        CountUtil.doClick(22, 2954, lables);
    }

    public static void clickTopicUnsubscribe(long id) {
        Map<String, String> lables = new HashMap<>();
        lables.put("topicID", String.valueOf(id));
        CountUtil.doClick(22, 2955, lables);
    }

    public static void clickTopicCountIndex(long id, int count) {
        Map<String, String> lables = new HashMap<>();
        lables.put("topicID", String.valueOf(id));
        lables.put("count", String.valueOf(count));
        CountUtil.doClick(22, 2956, lables);
    }

    public static void clickTopicPin(long id) {
        Map<String, String> lables = new HashMap<>();
        lables.put("topicID", String.valueOf(id));
        CountUtil.doClick(22, 2957, lables);
    }

    // 话题组
    public static void showTopicGroup(int from, long id, String tpgId) {
        // Topic-group events use module 83: show 3058, item click 3059, group click 3060, follow
        // 3061 and share 3062. Each carries the same three labels.
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("TpgId", tpgId); //话题组id
        lables.put("from", String.valueOf(from)); //来源
        CountUtil.doShow(83, 3058, lables);
    }

    public static void clickTopicGroup(int from, long id, String tpgId) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("TpgId", tpgId); //话题组id
        lables.put("from", String.valueOf(from)); //来源
        CountUtil.doClick(83, 3060, lables);
   }

    public static void clickTopicGroupItem(int from, long id, String tpgId) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("TpgId", tpgId); //话题组id
        lables.put("from", String.valueOf(from)); //来源
        CountUtil.doClick(83, 3059, lables);
    }

    public static void clickTopicGroupShare(int from, long id, String tpgId) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("TpgId", tpgId); //话题组id
        lables.put("from", String.valueOf(from)); //来源
        CountUtil.doClick(83, 3062, lables);
    }

    public static void clickTopicGroupFollow(int from, long id, String tpgId) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("TpgId", tpgId); //话题组id
        lables.put("from", String.valueOf(from)); //来源
        CountUtil.doClick(83, 3061, lables);
    }

    public static void clickTopicDetailId(long id) {
        Map<String, String> lables = new HashMap<>();
        lables.put("topicID", String.valueOf(id)); //话题id
        // Only the topic id is sent, under topicID, on module 83.
        CountUtil.doClick(83, 3129, lables);
    }

    /**
     * 话题表情浏览页: the page's source (fromType), the topic and the image.
     */
    private static void reportBrowse(int event, boolean click, int from, long topicId, String imgId) {
        // imgId goes under content and the topic id under topicID; click selects doClick, and
        // otherwise doShow is used.
        Map<String, String> lables = new HashMap<>();
        lables.put("content", imgId); //表情id
        lables.put("topicID", String.valueOf(topicId)); //话题id
        lables.put("from", String.valueOf(from)); //来源
        if (click) {
            CountUtil.doClick(83, event, lables);
        } else {
            CountUtil.doShow(83, event, lables);
        }
    }

    public static void reportPageShow(int from, long topicId, String imgId) {
        // The only browse report sent as a show; make, send and favor clicks use 3186 to 3188, and
        // add-template uses 3134.
        reportBrowse(3185, false, from, topicId, imgId);
    }

    public static void reportMakeClick(int from, long topicId, String imgId) {
        reportBrowse(3186, true, from, topicId, imgId);
    }

    public static void reportSendClick(int from, long topicId, String imgId) {
        reportBrowse(3187, true, from, topicId, imgId);
    }

    public static void reportFavorExpression(int from, long topicId, String imgId) {
        reportBrowse(3188, true, from, topicId, imgId);
    }

    public static void reportAddTemplate(int from, long topicId, String imgId) {
        reportBrowse(3134, true, from, topicId, imgId);
    }

    /**
     * 专题页 (ExpressionSubjectActivity): its name shown, and the images of a list page shown,
     * are the topic page's own two events under the names that page uses.
     */
    public static void showTopic(long id, String topic, int from) {
        showTopicDetail(id, topic, from);
    }

    public static void showTopicContent(String type, String ids, String topic, int from) {
        showTopicFrom(type, ids, topic, from);
    }

    /**
     * 专题页上传按钮点击，及上传选择框的"去制作""从相册选"点击
     */
    public static void clickUpload(long id, String topic) {
        // With three arguments this resolves to the private clickUpload(int, long, String), so it
        // does not call itself.
        clickUpload(2392, id, topic);
    }

    public static void clickUploadMake(long id, String topic) {
        clickUpload(2394, id, topic);
    }

    public static void clickUploadAlum(long id, String topic) {
        // The album choice sends 2391, the upload button 2392 and the make choice 2394, all on
        // module 24.
        clickUpload(2391, id, topic);
    }

    private static void clickUpload(int event, long id, String topic) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", String.valueOf(id)); //话题id
        lables.put("topic", topic); //话题名称
        CountUtil.doClick(24, event, lables);
    }
}
