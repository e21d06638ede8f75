/*
 * Lazily inflates and caches the candidate-words and expression-popup views in one shared
 * singleton, so repeated requests return the same view objects; resetViewLayout drops the cached
 * references so the next request inflates fresh ones.
 */
package com.qualavel.client.pinyin;

import android.view.LayoutInflater;
import android.view.View;

import com.brinotia.inputmethod.R;

public class CandidateViewManager {

    /**
     * 输入视图单例
     */
    public static class CandidateViewHolder{
        /**
         * Built when CandidateViewHolder is first loaded, which the JVM does once, so getInstance
         * creates the instance lazily without explicit locking.
         */
        private static final CandidateViewManager INSTANCE = new CandidateViewManager();
    }

    private CandidateViewManager(){

    }

    public static final CandidateViewManager getInstance(){
        return CandidateViewHolder.INSTANCE;
    }

    /**
     * 输入视图1 状态栏和候选词视图的父视图容器
     */
    public static final int CANDIDATE_TOOLBAR_VIEW = 1;
    /**
     * 输入视图2 候选词视图
     */
    public static final int CANDIDATE_WORDS_VIEW = 2;
    /**
     * 输入视图3 表情视图弹出窗口的视图页面
     */
    public static final int EXPRESSION_POPWINDOW_VIEW = 3;

    public View candidateWordsView;

    public View expressionPopView;

    public View goldView;

    public View searchView;

    /**
     * 根据所需，创建输入界面视图
     * @param inflater inflater
     * @return 根据所需，创建候选词视图或者表情视图
     */
    public View createCandidateView(LayoutInflater inflater, int type){
        // Stays null for any type other than 2 or 3, including CANDIDATE_TOOLBAR_VIEW, so callers
        // receive null there.
        View view = null;
        switch (type){
            case CANDIDATE_WORDS_VIEW:
                if(candidateWordsView == null){
                    // Inflated with a null parent, so the view starts detached; later calls return
                    // this same instance until reset.
                    candidateWordsView = inflater.inflate(R.layout.candidates_container_list, null);
                }
                view = candidateWordsView;
                break;

            case EXPRESSION_POPWINDOW_VIEW:
                if(expressionPopView == null){
                    expressionPopView = inflater.inflate(R.layout.qbime_expression_layout, null);
                }
                view = expressionPopView;
                break;
        }

        return view;

    }

    /**
     * reset view layout
     */
    public void resetViewLayout(){
        // Only clears references; the next createCandidateView call inflates new views.
        candidateWordsView = null;
        expressionPopView = null;
        goldView = null;
        searchView = null;
    }
}
