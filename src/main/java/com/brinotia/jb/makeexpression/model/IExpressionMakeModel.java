/*
 * Declares the expression-making operations: remote queries, favorites and deletions that report
 * through NetUtils or IGetResultListener callbacks, and local template-store checks, saves and
 * deletes keyed by url, upload id or row id.
 */
package com.brinotia.jb.makeexpression.model;

import android.content.Context;

import com.fennetec.modle.bean.EmotionBean;

import common.support.net.IGetResultListener;
import common.support.net.NetUtils;

import java.util.List;

/**
 * Expression-making network calls. Every method returns void, and results reach the caller only
 * through the listener argument.
 */
public interface IExpressionMakeModel {

    void getExpressionHotWord(Context context, NetUtils.OnGetNetDataListener listener);

    void changeBuzzword(Context context, NetUtils.OnGetNetDataListener listener);

    /**
     * In ExpressionMakeModelImpl, tagSearch chooses between the tag search and the plain search.
     */
    void searchExpression(Context context, boolean tagSearch, NetUtils.OnPostNetDataListener listener);

    void templateIntervene(Context context, NetUtils.OnGetNetDataListener listener);

    void pictureIntervene(Context context, NetUtils.OnGetNetDataListener listener);

    void getPalaceHolder(Context context, NetUtils.OnGetNetDataListener listener);

    /**
     * Unlike most network methods here, results come back through IGetResultListener's success and
     * fial.
     */
    void getCameraEffectList(Context context, IGetResultListener listener);

    void getMyExpression(Context context, NetUtils.OnGetNetDataListener listener);

    void getAutherImages(Context context, NetUtils.OnGetNetDataListener listener);

    void favor(Context context, NetUtils.OnPostNetDataListener listener);

    void disfavor(Context context, NetUtils.OnPostNetDataListener listener);

    /**
     * isFavored is the current state: true removes the favorite, false adds it.
     */
    void doFavor(Context context, boolean isFavored, NetUtils.OnPostNetDataListener listener);

    void hotTopicSearch(Context context, IGetResultListener resultListener);

    void searchTopic(Context context, String tag, IGetResultListener resultListener);

    void searchFuzzyText(Context context, String keyword, IGetResultListener resultListener);

    /**
     * parseLong is the material id sent with the request.
     */
    void materialInfo(IGetResultListener resultListener, long parseLong);

    /**
     * In ExpressionMakeModelImpl, a null list fails at once with an ErrorBea and sends nothing.
     */
    void deleteMyExpressionList(List<EmotionBean> imgList, IGetResultListener resultListener);

    void getAuthorExpressions(Context context, NetUtils.OnPostNetDataListener listener);

    boolean isExpressionFromUrlExist(Context context, String url);

    /**
     * A positive upload id is checked first, and the url decides otherwise.
     */
    boolean isExpressionFromUploadIdExist(Context context, String url, long uploadId);

    void saveExitImg(Context context, List<EmotionBean> emotionBeans);

    void saveExitImg(Context context, List<EmotionBean> emotionBeans, IGetResultListener resultListener);

    /**
     * The url, when non-null, replaces the bean's own url.
     */
    void saveExitImg(Context context, EmotionBean emotionBean, String url, IGetResultListener resultListener);

    /**
     * id is the store's row id. The two overloads below find rows by upload id or by url first.
     */
    void deleteExpression(Context context, long id);

    void deleteExpression(Context context, EmotionBean emotionBean);

    void deleteExpression(long uploadId);
}
