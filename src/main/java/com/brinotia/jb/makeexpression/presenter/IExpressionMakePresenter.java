package com.brinotia.jb.makeexpression.presenter;

import android.app.Activity;
import android.content.Context;

import com.fennetec.modle.bean.EmotionBean;

/**
 * Navigation entry points for the expression screens. Each method builds an Intent for one
 * activity, puts its arguments in as extras and starts it from the given context. A caller without
 * an Activity should use only methods that add FLAG_ACTIVITY_NEW_TASK.
 */
public interface IExpressionMakePresenter {
    /**
     * 打开热门板块
     *
     * @param context
     */
    void openHotExpression(Context context);

    /**
     * 打开表情搜索
     *
     * @param context
     */
    void openExpressionSearch(Context context, String tag, String optionId);

    /**
     * 打开表情预览页
     *
     * @param context
     * @param emotionBean
     */
    void openExpressionBrowse(Context context, EmotionBean emotionBean,int position);

    void openExpressionMake(Context context, String path, int from);

    /**
     * 关闭当前页面，并启动 RouteActivity 结束自身
     *
     * @param activity
     */
    void finishCurrentTask(Activity activity);

    /**
     * 跳转到推荐表情的页面
     *
     * @param context
     * @param name
     */
    void jumpToRecommonExpression(Context context, String name);

    /**
     * 跳回指定的来源页面，失败时启动 RouteActivity 结束自身
     *
     * @param context
     * @param targetActivity
     */
    void jumpBackToSourceActivity(Context context, String targetActivity);

    /**
     * 搜索结果页
     * @param context
     * @param key
     * @param name
     * @param from
     */
    void openSearchResult(Context context,String key,String name,int from);

    /**
     * 打开表情详情页
     * @param context
     */
    void openExpressionDetail(Context context, EmotionBean emotionBean, int position);

    /**
     * 打开表情模板详情页
     * @param context
     */
    void openTemplateDetail(Context context, EmotionBean emotionBean, int position);
}
