/*
 * Reports topic and album events through CountUtil, each as a show or a click with a module number
 * and an event number. Every method first fills a small label map, usually with the topic or image
 * id under "content". clickTopicItem and clickSquareTopic are aliases that report
 * clickTopicEntry's event.
 */
package com.qualavel.duoduo.square.topic.help;

import com.fennetec.modle.bean.EmotionBean;
import com.jk.lgxs.PlatformType;

import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicBiHelper {

    /**
     * 话题入口
     */
    public static void clickTopicEntry(String topicId) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", topicId);
        // Topic events here use module 22; the album, emotion and share-channel methods below use
        // 23.
        CountUtil.doClick(22, 2760, lables);
    }

    /**
     * A topic tapped in the topic square, reported as a topic entry click.
     */
    public static void clickTopicItem(String topicId) {
        // Delegating means an item tap and an entry tap produce the same reported event and
        // labels.
        clickTopicEntry(topicId);
    }

    public static void clickSquareTopic(String topicId) {
        clickTopicEntry(topicId);
    }

    private static void clickTopicShareEntry(String topicId) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", topicId);
        CountUtil.doClick(22, 2821, lables);
    }

    public static void showTopicEntry(String topicId) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", topicId);
        CountUtil.doShow(22, 2761, lables);
    }

    public static void clickTopicBanner(String topicId) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", topicId);
        CountUtil.doClick(22, 2762, lables);
    }

    /**
     * 话题广告
     */
    public static void clickTopicImage(int position, String bannerId) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", bannerId);
        // bannerId goes under both content and imgid. Positions 1, 2 and 3 each report their own
        // event, and any other position sends nothing.
        lables.put("imgid", bannerId);
        if (position == 1) {
            //首位
            CountUtil.doClick(22, 112818, lables);
        } else if (position == 2) {
            //第二位
            CountUtil.doClick(22, 112819, lables);
        } else if (position == 3) {
            //第三位
            CountUtil.doClick(22, 2820, lables);
        }
    }

    /**
     * 专辑
     */
    public static void showZhuanJi(List<EmotionBean> emotions) {
        if (emotions != null && emotions.size() > 0) {
            // Ids are joined with a trailing comma, e.g. ids 12 and 34 give "12,34,"; a null or
            // empty list reports nothing.
            StringBuffer ids = new StringBuffer();
            for (EmotionBean emotion : emotions) {
                ids.append(emotion.getImgId());
                ids.append(",");
            }
            Map<String, String> lables = new HashMap<>();
            lables.put("content", ids.toString());
            CountUtil.doShow(23, 2765, lables);
        }
    }

    public static void clickZhuanJi(String imageId) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", imageId);
        CountUtil.doClick(23, 2766, lables);
    }

    private static void showEmotionList(String imageId) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", imageId);
        CountUtil.doShow(23, 2767, lables);
    }

    public static void clickEmotionDetail(String detailIds) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", detailIds);
        CountUtil.doClick(23, 2768, lables);
    }

    private static void clickEmotionSort(String type) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", type);
        CountUtil.doClick(23, 2776, lables);
    }

    private static void clickEmotionFilter(String imageId) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", imageId);
        CountUtil.doClick(23, 2769, lables);
    }

    public static void clickShareChannel(PlatformType platform) {
        // Maps the platform to a channel code: WEIXIN 1, WEIXIN_CIRCLE 2, QQ 3, QZONE 4. Any other
        // platform is still reported with an empty client label, and a null platform throws
        // NullPointerException at the switch.
        String channel = "";
        switch (platform) {
            case WEIXIN:
                channel = "1";
                break;
            case WEIXIN_CIRCLE:
                channel = "2";
                break;
            case QQ:
                channel = "3";
                break;
            case QZONE:
                channel = "4";
                break;
        }
        Map<String, String> lables = new HashMap<>();
        lables.put("client", channel);
        CountUtil.doClick(23, 2770, lables);
    }

    /**
     * 话题广场原创作者栏点击
     */
    public static void clickTopicSquareOriginalCategory(String topicId) {
        Map<String, String> lables = new HashMap<>();
        lables.put("content", topicId);
        CountUtil.doClick(22, 2777, lables);
    }
}
