/*
 * Implements IExpressionMakePresenter as navigation helpers: each method builds an Intent for one
 * screen, puts the caller's values in as extras, and starts it from the given Context. Methods
 * that add FLAG_ACTIVITY_NEW_TASK may be called with a non-Activity context. openExpressionDetail
 * and openTemplateDetail set only FLAG_ACTIVITY_SINGLE_TOP, so they need an Activity context. The
 * exit path of finishCurrentTask and the fallback of jumpBackToSourceActivity both launch
 * RouteActivity with finish_self set to true.
 */
package com.brinotia.jb.makeexpression.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchActivity;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchBrowseActivity;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchResultActivity;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchTemplateBrowseActivity;
import com.brinotia.jb.makeexpression.ui.HotTemplateActivity;
import com.brinotia.jb.makeexpression.ui.RecommedExpressionActivity;
import com.brinotia.jb.makeexpression.ui.RouteActivity;
import com.brinotia.jb.makeexpression.ui.ShowExpressionActivity;

import common.support.constant.ConstantValues;

public class ExpressionMakePresenterImpl implements IExpressionMakePresenter {
    @Override
    public void openHotExpression(Context context) {
        Intent hotIntent = new Intent(context, HotTemplateActivity.class);
        hotIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(hotIntent);
    }

    @Override
    public void openExpressionBrowse(Context context, EmotionBean emotionBean, int position) {
        Intent searchBrowseIntent = new Intent(context, ExpressionSearchBrowseActivity.class);
        searchBrowseIntent.putExtra(ConstantValues.EMOTION, emotionBean);
        // Position travels under the literal key "position", not a ConstantValues key, so the
        // receiving screen must read that exact string.
        searchBrowseIntent.putExtra("position", position);
        // setFlags replaces any flags already on the Intent, unlike the addFlags used by the other
        // openers; here the result is the same because no flag was set before.
        searchBrowseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(searchBrowseIntent);
    }

    @Override
    public void openExpressionSearch(Context context, String tag, String optionId) {
        Intent searchIntent = new Intent(context, ExpressionSearchActivity.class);
        searchIntent.putExtra(ConstantValues.TAG, tag);
        searchIntent.putExtra(ConstantValues.OPTION_ID, optionId);
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(searchIntent);
    }

    @Override
    public void openExpressionMake(Context context, String filePath, int from) {
    }

    @Override
    public void finishCurrentTask(Activity activity) {
        // A null activity is ignored, and nothing is started.
        if (activity != null) {
            // Finishing first is allowed because finish only schedules the close, so the same
            // activity can still start RouteActivity right after.
            activity.finish();
            Intent intent = new Intent(activity, RouteActivity.class);
            intent.putExtra("finish_self", true);
            activity.startActivity(intent);
        }
    }

    @Override
    public void jumpToRecommonExpression(Context context, String name) {
        Intent recommond = new Intent(context, RecommedExpressionActivity.class);
        recommond.putExtra(ConstantValues.KEY_STRING, name);
        recommond.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(recommond);
    }


    @Override
    public void jumpBackToSourceActivity(Context context, String targetActivity) {
        Intent intent;
        try {
            intent = new Intent();
            // targetActivity must be a fully qualified class name, resolved against this app's own
            // package.
            intent.setClassName(context.getPackageName(), targetActivity);
            // CLEAR_TOP brings an existing instance of the target forward and closes the
            // activities above it in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Throwable e) {
            intent = new Intent(context, RouteActivity.class);
            intent.putExtra("finish_self", true);
            context.startActivity(intent);
        }
    }

    @Override
    public void openSearchResult(Context context, String key, String name, int from) {
        Intent searchIntent = new Intent(context, ExpressionSearchResultActivity.class);
        searchIntent.putExtra(ConstantValues.KEY_STRING, key);
        searchIntent.putExtra(ConstantValues.OPTION_ID, name);
        // The origin code goes under "INTENT_SEARCH_RESULT_FROM", and name is stored under
        // OPTION_ID rather than under a name key.
        searchIntent.putExtra("INTENT_SEARCH_RESULT_FROM", from);
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(searchIntent);
    }

    @Override
    public void openExpressionDetail(Context context, EmotionBean emotionBean, int position) {
        Intent searchBrowseIntent = new Intent(context, ShowExpressionActivity.class);
        // Sets two origin markers, expression_from 1 and make_expression_from 2;
        // openTemplateDetail sets only make_expression_from 2.
        searchBrowseIntent.putExtra("expression_from", 1);
        searchBrowseIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Here the bean goes under the literal "EMOTION_BEAN", while openTemplateDetail and
        // openExpressionBrowse use ConstantValues.EMOTION.
        searchBrowseIntent.putExtra("EMOTION_BEAN", emotionBean);
        searchBrowseIntent.putExtra("position", position);
        searchBrowseIntent.putExtra("make_expression_from", 2);
        context.startActivity(searchBrowseIntent);
    }

    @Override
    public void openTemplateDetail(Context context, EmotionBean emotionBean, int position) {
        Intent searchBrowseIntent = new Intent(context, ExpressionSearchTemplateBrowseActivity.class);
        searchBrowseIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        searchBrowseIntent.putExtra(ConstantValues.EMOTION, emotionBean);
        searchBrowseIntent.putExtra("position", position);
        searchBrowseIntent.putExtra("make_expression_from", 2);
        context.startActivity(searchBrowseIntent);
    }
}
