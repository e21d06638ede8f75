/*
 * Static helpers that act on a topic's emotions. shareTopic opens the album share screen for a
 * topic, and getPraiseString turns like counts into short strings. showShareDialog shows a share
 * dialog for one emotion, and two favor methods send a favor request for a list of emotions.
 * shareTopic copies the topic's fields into a SubjectShareModule, starts AlbumShareActivity with
 * it, then records two TopicMonitorHelper events. Both favor methods build the same imgList
 * parameter and ignore the reply.
 */
package com.qualavel.duoduo.square.topic.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.TopicDetailBean;
import com.fennetec.share.ShareDialog;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.qualavel.duoduo.square.album.AlbumShareActivity;
import com.qualavel.duoduo.square.topic.module.SubjectShareModule;

import common.support.base.BaseApp;
import common.support.net.NetUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicBatchHelper {

    public static void shareTopic(Context context, List<EmotionBean> datas, TopicDetailBean topic) {
        // Only a null list stops here; an empty list still opens the share screen, and topic and
        // topic.shareInfo are dereferenced below, so they must be non-null.
        if (datas == null) {
            return;
        }
        SubjectShareModule subjectShareModule = new SubjectShareModule();
        subjectShareModule.id = topic.id;
        subjectShareModule.name = topic.name;
        subjectShareModule.url = topic.backgroundUrl;
        subjectShareModule.coverUrl = topic.coverUrl;
        subjectShareModule.des = topic.description;
        subjectShareModule.shareUrl = topic.shareInfo.shareLink;
        subjectShareModule.shareCode = topic.shareInfo.qrcode;
        subjectShareModule.shareFrom = 2;
        subjectShareModule.emotions = datas;

        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
        Intent intent = new Intent(context, AlbumShareActivity.class);
        intent.putExtra("SUBJECT_SHARE", subjectShareModule);
        context.startActivity(intent);

        // Reported after the activity is started; the count is the number of emotions passed in,
        // e.g. 12 emotions gives count 12.
        TopicMonitorHelper.clickTopicCount(topic.id, datas.size());
        TopicMonitorHelper.showTopicId(topic.id);
    }

    /**
     * RoundingMode.DOWN truncates. 15678 gives "1.5W", 1999 gives "1.9K", 99999 gives "9.9W", and
     * 100000 or more gives "10W+". Any count below 1000 is shown as it is.
     */
    public static String getPraiseString(long count) {
        // The 0.0 pattern always prints one decimal, so 10000 gives "1.0W" and 1000 gives "1.0K".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        if (count >= 100000) {
            return "10W+";
        } else if (count >= 10000) {
            return decimalFormat.format(count / 10000f) + "W";
        } else if (count >= 1000) {
            return decimalFormat.format(count / 1000f) + "K";
        }
        return String.valueOf(count);
    }

    private static void showShareDialog(Context context, EmotionBean emotionBean) {
        // Any other context type shows nothing and returns quietly.
        if (context instanceof Activity) {
            ShareDialog shareDialog = new ShareDialog(context);
            shareDialog.setActivity((Activity) context);
            shareDialog.setEmotionBean(emotionBean);
            shareDialog.setEnabled(true);
            shareDialog.show();
        }
    }

    private static void favorEmotionsSilently(final List<EmotionBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        new ExpressionMakeModelImpl().favor(BaseApp.getContext(), new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public final HashMap<String, Object> onParams(HashMap<String, Object> params) {
                // Each emotion's image id must parse as an int; a non-numeric or null id makes
                // Integer.parseInt throw NumberFormatException inside onParams.
                List<FavorBean> favorBeans = new ArrayList<>();
                // The list is read when the model calls onParams, not when favor is called, so
                // changes made to it in between are included.
                for (EmotionBean emotionBean : list) {
                    FavorBean favorBean = new FavorBean();
                    favorBean.imgId = Integer.parseInt(emotionBean.getImgId());
                    favorBean.imgType = emotionBean.getImgType();
                    favorBeans.add(favorBean);
                }
                params.put("imgList", favorBeans);
                return params;
            }

            // Success and failure are both ignored, so callers get no sign of the outcome.
            @Override
            public final void onSuccess(Object response) {
            }

            @Override
            public final void onFail(int code, String msg, Object response) {
            }
        });
    }

    public static void favorEmotions(final List<EmotionBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Sends the same request as favorEmotionsSilently; a null or empty list sends nothing.
        new ExpressionMakeModelImpl().favor(BaseApp.getContext(), new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public final HashMap<String, Object> onParams(HashMap<String, Object> params) {
                List<FavorBean> favorBeans = new ArrayList<>();
                for (EmotionBean emotionBean : list) {
                    FavorBean favorBean = new FavorBean();
                    favorBean.imgId = Integer.parseInt(emotionBean.getImgId());
                    favorBean.imgType = emotionBean.getImgType();
                    favorBeans.add(favorBean);
                }
                params.put("imgList", favorBeans);
                return params;
            }

            @Override
            public final void onSuccess(Object response) {
            }

            @Override
            public final void onFail(int code, String msg, Object response) {
            }
        });
    }
}
