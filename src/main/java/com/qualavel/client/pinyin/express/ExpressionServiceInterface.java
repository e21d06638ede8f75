/*
 * Defines the calls the input method makes on an expression panel: handing over the input
 * connection and listeners, passing typed or deleted text with boolean answers, loading and
 * inserting list items including ad objects, and showing or dismissing guides, popups and result
 * views. A shared constant implementation lets the IME hold a non-null service when no real panel
 * exists. Its one stateful path needs initExpressionContainer first, which records the IME and
 * inflates a blank view. changeFullScreenHeight then uses both to reconfigure the window and
 * stretch the blank view's grandparent to fill the height left by its siblings.
 */
package com.qualavel.client.pinyin.express;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import com.elvenor.advlib.core.IMultiAdObject;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.pic.AccessibilityResultListener;
import com.qualavel.client.pinyin.pic.IMEBusinessHelper;
import com.qualavel.client.ui.bean.PredictPromptBean;

import common.support.model.response.IDolDetailMode;
import common.support.model.response.IMETemplateData;
import common.support.model.response.JddAdKeyboardWordData;
import common.support.share.bean.IMEExpressionData;

import java.util.List;

/**
 * Contract for the expression panel that the IME drives: search and translate editing, hot words,
 * ad items and popups. EMPTY is the do-nothing implementation.
 */
public interface ExpressionServiceInterface {

    /**
     * EMPTY discards the connection and keeps no reference to it.
     */
    void setInputConnection(InputConnection ic);

    void insertOperateData(int resetPosition, IMEExpressionData operateData);

    /**
     * For EMPTY this returns the view made by initExpressionContainer, the same instance on every
     * call once it exists.
     */
    View getExpressionContainer();

    void cancelTranslate();

    /**
     * In EMPTY this is a no-op, unlike changeFullScreenHeight, which does the layout work there.
     */
    void changeExpressionHeight();

    /**
     * 子类实现全面屏的的处理逻辑
     */
    void changeFullScreenHeight();

    /**
     * In EMPTY this also stores the IME, and changeFullScreenHeight does nothing until this has
     * been called.
     */
    View initExpressionContainer(PinyinIME pinyinIME);

    void clearExpressionData();

    void setAccessibilityResultListener(AccessibilityResultListener accessibilityListener);

    boolean deleteSearchEditeText();

    boolean deleteTranslateEditText();

    /**
     * EMPTY returns false without reading codeString, so a null argument does no harm there.
     */
    boolean editSearchTextIfSearchModel(String codeString);

    boolean editTranslateTextIfOpenTranslate(String codeString);

    void clearData();

    void closeTranslate();

    void loadHotWordData();

    /**
     * The fourth argument, nextTag here, is named index in EMPTY; only the name differs, since
     * Java matches parameters by position.
     */
    void setData(List<IMEExpressionData> list, String key, int availSearch, int nextTag);

    // 选择候选词则调用此方法，候选词面板不展示
    void hideInputView();

    boolean isExpressionShown();

    void cancelDialog();

    boolean isFocusTranslate();

    void onActionSearch();//enter点击回车

    void showSkinPhraseView();

    void actionExpressSearch();

    void showSearchResultView(String key);

    void hideSearchResult();

    /**
     * Takes the same arguments as requestDataRecommend plus a type string after the keyword; in
     * EMPTY both are no-ops and the listener is never called back.
     */
    void setKeyWordAndRequestData(long id, String keyword,String type, long index, String defaultType, String who, IMEBusinessHelper.TemplateListResultListener listener);

    void openRedirectUrl(IMETemplateData data);

    boolean getExpressionModel();

    boolean shouldSearchCorpus();

    void showExpressionScrollGuide();

    void showRobotInfo();

    void showRobotInfoWithoutIdol(boolean fromEmotion, PredictPromptBean item);

    void dismissAllPop();

    void hideContainerTrack(String keywords);

    void onOwnerAppRequestedFocus();

    String getKeyword();

    String defaultType();

    void setWordMaterial(JddAdKeyboardWordData data);

    void setExpressMode(boolean nowIsExpressPage);

    void showExpressionGuide();

    void requestDataRecommend(long id, String keyword, long index, String defaultType, String who, IMEBusinessHelper.TemplateListResultListener listener);

    void showExpressionPop(IMETemplateData expressionItemData);

    /**
     * The four ad insertion methods share the index, item, ad object and position id arguments,
     * and only insertCpcAdItemToImaginary adds a shouldClose flag. EMPTY names the last argument
     * homePagePostAdId in each.
     */
    void insertCpcAdItem(int index, IMEExpressionData data, IMultiAdObject feed, String adPosId);

    void insertCpcAdItem2(int index, IMEExpressionData data, IMultiAdObject feed, String adPosId);

    void insertCpcAdItemToImaginary(int index, IMEExpressionData data, IMultiAdObject feed, String adPosId, boolean shouldClose);

    void insertCpcAdItemToImaginaryV2(int index, IMEExpressionData data, IMultiAdObject feed, String adPosId);


    /**
     * EMPTY keeps neither the ad object nor the listener passed to the next method, so that
     * listener is never invoked through it.
     */
    void setCpcAdObject(IMultiAdObject object, String adPosId);

    void setCpcAdListener(ExpressionCpcAdListener listener);

    void showTranslateView();

    /**
     * Like showSearchResultView this takes a key string; EMPTY implements both as no-ops.
     */
    void showSearchResult(String key);
    /**
     * 帖子展示时用这个
     */
    String[] tpgIdAndTypesOnShow();

    /**
     *
     * 表情展示时用这个
     */
    String uploadIdsOnShow();

    /**
     * EMPTY ignores the mode, so a null argument does no harm there.
     */
    void showSkinPhrase(IDolDetailMode mode);

    /**
     * Null object: every query answers false, an empty string or an empty array, and the rest do
     * nothing, so callers need no null checks. It keeps only the IME and a blank view, for the
     * full-screen layout.
     */
    ExpressionServiceInterface EMPTY = new ExpressionServiceInterface() {
        // Set on every initExpressionContainer call and read only by changeFullScreenHeight, which
        // returns at once while it is null.
        PinyinIME pinyinIME;
        // Created by the first initExpressionContainer call and never cleared; as EMPTY is a
        // static interface constant, the view lives as long as the class is loaded.
        View emptyView;

        @Override
        public void setInputConnection(InputConnection ic) {
        }

        @Override
        public void insertOperateData(int resetPosition, IMEExpressionData operateData) {
        }

        @Override
        public View getExpressionContainer() {
            // Null until initExpressionContainer has inflated the blank view.
            return emptyView;
        }

        @Override
        public void cancelTranslate() {
        }

        @Override
        public void changeExpressionHeight() {
        }

        @Override
        public void changeFullScreenHeight() {
            // EMPTY is shared and static, so this can run before any IME has been handed in; then
            // the call does nothing.
            if (pinyinIME!=null) {
                // The window is reconfigured before the container layout is changed.
                pinyinIME.onConfigureWindow(null, true, false);
                // The window reconfiguration above has already run by this point, even when no
                // blank view exists to adjust.
                if (emptyView!=null){
                    // Only a LinearLayout grandparent is adjusted. Any other hierarchy keeps its
                    // own layout.
                    if (emptyView.getParent().getParent() instanceof LinearLayout){
                        // The blank view needs a parent here, because the first getParent() result
                        // is dereferenced directly.
                        LinearLayout container= (LinearLayout) emptyView.getParent().getParent();
                        // Bottom gravity with a transparent background keeps the keyboard at the
                        // bottom and leaves the space above it unpainted.
                        container.setGravity(Gravity.BOTTOM);
                        container.setBackgroundColor(Color.TRANSPARENT);
                        // Both checks are needed: updateViewLayout belongs to ViewGroup, and
                        // weight exists only on LinearLayout.LayoutParams; any other parent or
                        // params leaves the height as it was.
                        if (container.getParent() instanceof ViewGroup
                                && container.getLayoutParams() instanceof LinearLayout.LayoutParams){
                            ViewGroup p= (ViewGroup) container.getParent();
                            // The existing params object is changed in place and handed back, so
                            // margins and other fields keep their values.
                            LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) container.getLayoutParams();
                            // Height 0 with weight 1 lets the container take whatever height the
                            // parent's other children leave. updateViewLayout applies the new
                            // params and requests a new layout.
                            lp.height=0;
                            lp.weight=1f;
                            // If the parent is a vertical LinearLayout 1000 px tall whose other
                            // children take 600 px, the container ends up 400 px tall.
                            p.updateViewLayout(container,lp);
                        }
                    }
                }
            }
        }

        @Override
        public View initExpressionContainer(PinyinIME pinyinIME) {
            // Assigned before anything else. On the first call a null argument throws at the
            // inflater below; on later calls a null is stored silently and changeFullScreenHeight
            // then does nothing.
            this.pinyinIME=pinyinIME;
            // Inflated once with no root, so it carries no parent layout params until the caller
            // attaches it. Later calls reuse this view and only replace the stored IME.
            if (emptyView == null) {
                // The IME's own inflater is used, so the blank view is built with that service's
                // context and theme.
                View view = pinyinIME.getLayoutInflater().inflate(R.layout.layout_empty_view, null);
                emptyView = view;
            }
            // getExpressionContainer returns this same reference afterwards.
            return emptyView;
        }

        @Override
        public void clearExpressionData() {
        }

        @Override
        public void setAccessibilityResultListener(AccessibilityResultListener accessibilityListener) {
        }

        @Override
        public boolean deleteSearchEditeText() {
            return false;
        }

        @Override
        public boolean deleteTranslateEditText() {
            return false;
        }

        @Override
        public boolean editSearchTextIfSearchModel(String codeString) {
            return false;
        }

        @Override
        public boolean editTranslateTextIfOpenTranslate(String codeString) {
            return false;
        }

        @Override
        public void clearData() {
        }

        @Override
        public void closeTranslate() {
        }

        @Override
        public void loadHotWordData() {
        }

        // The last parameter is named index here where the interface calls it nextTag.
        @Override
        public void setData(List<IMEExpressionData> list, String key, int availSearch, int index) {
        }

        @Override
        public void hideInputView() {
        }

        @Override
        public boolean isExpressionShown() {
            return false;
        }

        @Override
        public void cancelDialog() {
        }

        @Override
        public boolean isFocusTranslate() {
            return false;
        }

        @Override
        public void onActionSearch() {
        }

        @Override
        public void showSkinPhraseView() {
        }

        @Override
        public void actionExpressSearch() {
        }

        @Override
        public void showSearchResultView(String key) {
        }

        @Override
        public void hideSearchResult() {
        }

        @Override
        public void setKeyWordAndRequestData(long id, String keyword, String type, long index, String defaultType, String who, IMEBusinessHelper.TemplateListResultListener listener) {
        }

        @Override
        public void openRedirectUrl(IMETemplateData data) {
        }

        @Override
        public boolean getExpressionModel() {
            return false;
        }

        @Override
        public boolean shouldSearchCorpus() {
            return false;
        }

        @Override
        public void showExpressionScrollGuide() {
        }

        @Override
        public void showRobotInfo() {
        }

        @Override
        public void showRobotInfoWithoutIdol(boolean fromEmotion, PredictPromptBean item) {
        }

        @Override
        public void dismissAllPop() {
        }

        @Override
        public void hideContainerTrack(String keywords) {
        }

        @Override
        public void onOwnerAppRequestedFocus() {
        }

        @Override
        public String getKeyword() {
            // Empty string rather than null, so callers can use the result directly.
            return "";
        }

        @Override
        public String defaultType() {
            // Same empty-string answer as getKeyword, never null.
            return "";
        }

        @Override
        public void setWordMaterial(JddAdKeyboardWordData data) {
        }

        @Override
        public void setExpressMode(boolean nowIsExpressPage) {
        }

        @Override
        public void showExpressionGuide() {
        }

        @Override
        public void requestDataRecommend(long id, String keyword, long index, String defaultType, String who, IMEBusinessHelper.TemplateListResultListener listener) {
        }

        @Override
        public void showExpressionPop(IMETemplateData expressionItemData) {
        }

        // EMPTY names the last argument homePagePostAdId where the interface calls it adPosId; the
        // bodies ignore it either way.
        @Override
        public void insertCpcAdItem(int index, IMEExpressionData data, IMultiAdObject feed, String homePagePostAdId) {
        }

        @Override
        public void insertCpcAdItem2(int index, IMEExpressionData data, IMultiAdObject feed, String homePagePostAdId) {
        }

        @Override
        public void insertCpcAdItemToImaginary(int index, IMEExpressionData data, IMultiAdObject feed, String homePagePostAdId, boolean shouldClose) {

        }

        @Override
        public void insertCpcAdItemToImaginaryV2(int index, IMEExpressionData data, IMultiAdObject feed, String homePagePostAdId) {

        }

        @Override
        public void setCpcAdObject(IMultiAdObject object, String adPosId) {
        }

        @Override
        public void setCpcAdListener(ExpressionCpcAdListener listener) {
        }

        @Override
        public void showTranslateView() {
        }

        @Override
        public void showSearchResult(String key) {
        }

        @Override
        public String[] tpgIdAndTypesOnShow() {
            // Empty array rather than null, so callers can iterate without a check.
            return new String[0];
        }

        @Override
        public String uploadIdsOnShow() {
            // Same empty-string answer as getKeyword and defaultType.
            return "";
        }

        @Override
        public void showSkinPhrase(IDolDetailMode mode) {
        }
    };

}
