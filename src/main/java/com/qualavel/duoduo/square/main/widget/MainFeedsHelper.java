/*
 * Lays feed items into a three-column staggered grid by simulating column heights. fillFeeds turns
 * album beans into FeedItems, may splice in one business item and one topic item, and adds each
 * cell's pixel height to whichever column is shortest at that moment. Callers own columnHeights,
 * columnCounts and indices and pass the same arrays for later pages, so placement continues from
 * earlier heights. getMaxColumnHeight then reads the tallest column. Before placing, fillFeeds may
 * rotate and reshape the beans' fixAspectRatio objects in place.
 */
package com.qualavel.duoduo.square.main.widget;

import com.fennetec.modle.bean.AlbumBean;
import com.qualavel.duoduo.square.main.model.FeedItem;

import common.support.model.banner.BusinessBean;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MainFeedsHelper {
    public static final int COLUMN_COUNT = 3;
    /**
     * A 9-step cycle indexed by headCount % 9 in fillFeeds, which chooses the shape forced onto
     * one moved ratio.
     */
    public static int[] LAYOUT_PATTERN = new int[] {0, 1,
            0, 0, 1, 0, 1, 0, 1}; // 1:正方形，0:竖长形
    public static final int FEED_HEAD_COUNT = 3; // 头部
    /**
     * Business and topic cells are COLUMN_WIDTH / 0.745 tall plus BUSINESS_GAP, with no footer.
     */
    private static final double BUSINESS_ASPECT_RATIO = 0.745f;
    private static final double TOPIC_ASPECT_RATIO = 0.745f;
    public static final double[] RATIO_OPTIONS = {1, 0.75f,
            1.326f};
    public static final int BOTTOM_HEIGHT = DisplayUtil.dp2px(41.67f);
    private static int BUSINESS_GAP = DisplayUtil.dp2px(51 / 3f); // 运营位显示间隙
    private static int ITEM_GAP = DisplayUtil.dp2px(10);
    /**
     * Column width in px comes from the screen's shorter side minus two 10dp and two 13.33dp
     * margins, split three ways; a 1080 px side with dp2px giving 30 and 40 yields (1080 - 60 -
     * 80) / 3 = 313.
     */
    private static int COLUMN_WIDTH = (Math.min(DisplayUtil.screenWidthPx, DisplayUtil.screenhightPx) - 2 * DisplayUtil.dp2px(10)
            - 2 * DisplayUtil.dp2px(13.33f)) / COLUMN_COUNT;
    private static int FOOTER_HEIGHT = DisplayUtil.dp2px(33.33f);

    /**
     * Width over height, so a 3:4 ratio gives 0.75 and a cell image COLUMN_WIDTH / 0.75 px tall.
     */
    private static double getAspectRatio(AlbumBean bodyBean) {
        return (double) bodyBean.fixAspectRatio.widthRatio / (double)bodyBean.fixAspectRatio.heightRatio;
    }

    /**
     * Starts at from and moves only to a strictly lower column, so on a tie from wins; heights
     * {5,3,3} from 0 give 1, and {4,4,4} from 2 give 2.
     */
    private static int findShortestColumn(int from, int[] columnHeights) {
        int minColumn = from;
        for (int i = 0; i < COLUMN_COUNT; i++) {
            if (i != from && columnHeights[i] < columnHeights[minColumn]) {
                minColumn = i;
            }
        }
        return minColumn;
    }

    /**
     * 给每一列填充Feeds
     */
    public static void fillFeeds(List<AlbumBean> bodys, BusinessBean businessData, BusinessBean topicBean,
                                 List<FeedItem> feeds, int[] columnHeights, int[] columnCounts, int[] indices, boolean addHead, int feedCount,
                                 boolean reorder) {
        // Otherwise feeds is appended to and the three arrays are changed in place; heights and
        // counts need three slots, and indices needs two once business or topic items go in.
        if (bodys == null || bodys.size() == 0) {
            return;
        }

        // This shift runs whenever businessData is present, but with addHead it also needs
        // FEED_HEAD_COUNT beans; the first FEED_HEAD_COUNT ratios are never touched when addHead
        // is set.
        if (addHead && bodys.size() >= FEED_HEAD_COUNT && businessData != null || !addHead && businessData != null) {
            List<AlbumBean.FixAspectRatio> aspects = new ArrayList<>();
            for (int i = 0; i < bodys.size(); i++) {
                if (addHead) {
                    if (i >= FEED_HEAD_COUNT) {
                        aspects.add(bodys.get(i).fixAspectRatio);
                    } 
                } else {
                    aspects.add(bodys.get(i).fixAspectRatio);    
                }
            }
            // The first non-head ratio is reshaped and appended last, so after write-back each
            // non-head bean gets its successor's ratio and the last bean gets the reshaped one.
            AlbumBean.FixAspectRatio aspect = aspects.remove(0);
            int itemCount = bodys.size();
            // With addHead false, feedCount 20 and 10 beans, headCount is 30 and 30 % 9 = 3; that
            // drops to 2 for at most 10 beans, and LAYOUT_PATTERN[2] is 0, so the ratio becomes
            // 3:4.
            int headCount = addHead ? itemCount + 1 : itemCount + feedCount;
            int layoutPos = headCount % LAYOUT_PATTERN.length;
            if (bodys.size() <= 10 && layoutPos > 0) {
                layoutPos -= 1;
            }
            if (LAYOUT_PATTERN[layoutPos] == 0) { // 竖长形
                aspect.heightRatio = 4;
                aspect.widthRatio = 3;
            } else {
                aspect.widthRatio = 1;
                aspect.heightRatio = 1;
            }
            aspects.add(aspect);
            int offset = addHead ? FEED_HEAD_COUNT : 0;
            // The sizes always match, because aspects holds exactly the non-head ratios after one
            // was removed and one added.
            if (aspects.size() == bodys.size() - offset) {
                for (int i = 0; i < aspects.size(); i++) {
                    bodys.get(i + offset).fixAspectRatio = aspects.get(i);
                }
            }
        } else if (reorder) { // 最后一项置顶并设为竖长形
            List<AlbumBean.FixAspectRatio> aspects = new ArrayList<>();
            for (int i = 0; i < bodys.size(); i++) {
                if (addHead) {
                    if (i >= FEED_HEAD_COUNT) {
                        aspects.add(bodys.get(i).fixAspectRatio);
                    }
                } else {
                    aspects.add(bodys.get(i).fixAspectRatio);
                }
            }
            // The last non-head ratio moves to the front as 3:4, and the rest each shift one bean
            // later.
            AlbumBean.FixAspectRatio aspect = aspects.remove(aspects.size() - 1);
            aspect.heightRatio = 4;
            aspect.widthRatio = 3;
            aspects.add(0, aspect);
            int offset = addHead ? FEED_HEAD_COUNT : 0;
            if (aspects.size() == bodys.size() - offset) {
                for (int i = 0; i < aspects.size(); i++) {
                    bodys.get(i + offset).fixAspectRatio = aspects.get(i);
                }
            }
        }
        // Placement starts at the shortest column, with ties going to column 0.
        int column = findShortestColumn(0, columnHeights);
        if (businessData == null && topicBean == null) {
            for (int i = 0; i < bodys.size(); i++) {
                AlbumBean bean = bodys.get(i);
                FeedItem item = new FeedItem();
                item.object = bean;
                item.type = 0;
                item.aspectRatio = getAspectRatio(bean);
                feeds.add(item);
                // The double sum is cut to int by the compound assignment; with COLUMN_WIDTH 313
                // and ratio 0.75 the image part is about 417.
                columnHeights[column] += COLUMN_WIDTH / item.aspectRatio + ITEM_GAP + FOOTER_HEIGHT;
                columnCounts[column]++;
                column = findShortestColumn(column, columnHeights);
            }
        } else {
            for (int i = 0; i < bodys.size(); i++) {
                // The business cell goes just before the fourth bean, only when heads are added;
                // indices[0] records its position in feeds.
                if (i == 3 && businessData != null && addHead) {
                    FeedItem item = new FeedItem();
                    item.aspectRatio = BUSINESS_ASPECT_RATIO;
                    item.type = 2;
                    item.object = businessData;
                    indices[0] = feeds.size();
                    feeds.add(item);
                    columnHeights[column] += COLUMN_WIDTH / item.aspectRatio + BUSINESS_GAP;
                    columnCounts[column]++;
                    column = findShortestColumn(column, columnHeights);
                }
                if (column == 0) {
                    // The topic cell goes in when column 0 is chosen while already holding 5
                    // cells; since columnCounts carries over between calls, that count includes
                    // earlier pages.
                    if (columnCounts[column] == 5 && topicBean != null) {
                        FeedItem item = new FeedItem();
                        item.aspectRatio = TOPIC_ASPECT_RATIO;
                        item.type = 2;
                        item.object = topicBean;
                        indices[1] = feeds.size();
                        feeds.add(item);
                        columnHeights[column] += COLUMN_WIDTH / item.aspectRatio + BUSINESS_GAP;
                        columnCounts[column]++;
                        column = findShortestColumn(column, columnHeights);
                    }
                }
                AlbumBean bean = bodys.get(i);
                double aspectRatio = getAspectRatio(bean);
                // Height and count grow before the FeedItem is built, and the next column is
                // picked from the updated heights.
                columnHeights[column] += COLUMN_WIDTH / aspectRatio + ITEM_GAP + FOOTER_HEIGHT;
                columnCounts[column]++;
                column = findShortestColumn(column, columnHeights);

                FeedItem item = new FeedItem();
                item.object = bean;
                item.aspectRatio = aspectRatio;
                item.type = 0;
                feeds.add(item);
            }
        }
    }

    /**
     * Returns the tallest column plus BOTTOM_HEIGHT; an empty array gives BOTTOM_HEIGHT alone, and
     * negative heights count as 0 because the scan starts there.
     */
    public static int getMaxColumnHeight(int[] columnHeights) {
        int height = 0;
        for (int i = 0; i < columnHeights.length; i++) {
            height = Math.max(height, columnHeights[i]);
        }
        return height + BOTTOM_HEIGHT;
    }
}
