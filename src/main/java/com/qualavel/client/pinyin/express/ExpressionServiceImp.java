/*
 * Adapts the expression panel interface onto a single QMIMEExpressionContainer view that the input
 * method builds through CandidateViewManager. initExpressionContainer must run first: it creates
 * the view, hands it the PinyinIME, initializes it and stores it in the one field every other
 * method reads. Until then each void method does nothing, boolean queries return false, string
 * queries return an empty string and tpgIdAndTypesOnShow returns three empty strings. Once the
 * view exists, every call is forwarded to it, in a few places after setting extra state first, so
 * the panel's real behaviour for search, translation, ads, greetings and height lives in the
 * container.
 */
package com.qualavel.client.pinyin.express;

import android.view.View;
import android.view.inputmethod.InputConnection;

import com.elvenor.advlib.core.IMultiAdObject;
import com.qualavel.client.pinyin.CandidateViewManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.pic.AccessibilityResultListener;
import com.qualavel.client.pinyin.pic.IMEBusinessHelper;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.widiget.QMIMEExpressionContainer;
import com.qualavel.client.ui.bean.PredictPromptBean;

import common.support.model.response.IDolDetailMode;
import common.support.model.response.IMETemplateData;
import common.support.model.response.JddAdKeyboardWordData;
import common.support.share.bean.IMEExpressionData;

import java.util.List;

/**
 * @Description:表情面板服务接口
 */
public class ExpressionServiceImp implements ExpressionServiceInterface {

    /**
     * The only state this class keeps. It is null until initExpressionContainer runs, and every
     * other method's null check depends on it; a second init call replaces the stored view with a
     * newly created one.
     */
    QMIMEExpressionContainer qmimeExpressionContainer;


    /**
     * 初始化表情面板
     *
     * @param pinyinIME
     * @return
     */
    @Override
    public View initExpressionContainer(PinyinIME pinyinIME) {
        // 3: 表情面板视图类型
        qmimeExpressionContainer = (QMIMEExpressionContainer) CandidateViewManager.getInstance().createCandidateView(pinyinIME.getLayoutInflater(), 3);
        // The cast just above throws ClassCastException if view type 3 is not a
        // QMIMEExpressionContainer, in which case the field is not assigned. The IME reference is
        // set before initView is called, and that order is kept here.
        qmimeExpressionContainer.setPinyinIME(pinyinIME);
        qmimeExpressionContainer.initView();
        // The returned view is the same instance kept in the field, so later calls to
        // getExpressionContainer hand back this view.
        return qmimeExpressionContainer;
    }

    /**
     * Unlike the other getters, this one substitutes no default and returns null before
     * initExpressionContainer has run.
     */
    @Override
    public View getExpressionContainer() {
        return qmimeExpressionContainer;
    }


    /**
     * 全屏高度变化时，表情面板也变化，高度与键盘一致
     */
    @Override
    public void changeFullScreenHeight() {
        // A full-screen height change that arrives before the container exists is dropped, and
        // nothing here replays it later.
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.changeFullScreenHeight();
        }
    }

    /**
     * 软键盘高度变化时，表情面板也变化，高度与键盘一致
     */
    @Override
    public void changeExpressionHeight() {
        // Same guard as the full-screen case; a keyboard height change before init is lost.
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.changeExpressionHeight();
        }
    }

    /**
     * 表情面板显示状态
     *
     * @return true：已经显示，false：已经隐藏
     */
    @Override
    public boolean isExpressionShown() {
        // View.isShown is true only when the view and all its ancestors are visible and attached
        // to a window, so a panel that has been created but is not yet attached reports false.
        if (qmimeExpressionContainer != null) {
            return qmimeExpressionContainer.isShown();
        }

        return false;
    }


    /**
     * 表情埋点设计（基于tpgid相关），与上传表情埋点辅助
     *
     * @return
     */
    @Override
    public String[] tpgIdAndTypesOnShow() {
        if (qmimeExpressionContainer != null) {
            return qmimeExpressionContainer.tpgIdAndTypesOnShow();
        }
        // Before init, callers still get an array of length three, so reading indexes 0 to 2
        // yields empty strings instead of a null reference.
        return new String[]{"", "", ""};
    }

    @Override
    public String uploadIdsOnShow() {
        if (qmimeExpressionContainer != null) {
            return qmimeExpressionContainer.uploadIdOnShow();
        }
        // An empty string rather than null is returned when there is no container.
        return "";
    }


    /**
     * 上传埋点辅助
     *
     * @return
     */
    @Override
    public String defaultType() {
        if (qmimeExpressionContainer != null) {
            // The container's default type is turned into text with String.valueOf; for example, a
            // stored type of 2 becomes "2". Before init the result is "" rather than any number.
            return String.valueOf(qmimeExpressionContainer.getDefaulttype());
        }
        return "";
    }

    /**
     * 清除表情列表，显示预设数据
     */
    @Override
    public void clearData() {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.clearData();
        }
    }


    /**
     * 根据编辑区输入词汇，获取相关表情数据
     * 调用接口获取表情列表
     *
     * @param category    主分类id
     * @param keyword     关键字
     * @param tpgId       第三方渠道
     * @param pn          向后翻一页(上拉加载)
     * @param model       响应区域模式
     * @param keyWord4TpgSplit
     * @param callback    回调
     */
    @Override
    public void setKeyWordAndRequestData(long category, String keyword, String tpgId, long pn, String model,
                                         String keyWord4TpgSplit,
                                         IMEBusinessHelper.TemplateListResultListener callback) {
        if (qmimeExpressionContainer != null) {
            // All seven arguments go through unchanged and in the same order. If the container is
            // null, no request is made and the callback is never invoked, so callers waiting on it
            // get no answer.
            qmimeExpressionContainer.setKeyWordAndRequestData(category, keyword, tpgId, pn, model, keyWord4TpgSplit, callback);
        }
    }


    /**
     * 推进表情面板时推荐表情数据
     *
     * @param category
     * @param keyword
     * @param template
     * @param tpgId
     * @param model
     * @param callback
     */
    @Override
    public void requestDataRecommend(long category, String keyword, long template, String tpgId, String model,
                                     IMEBusinessHelper.TemplateListResultListener callback) {
        if (qmimeExpressionContainer != null) {
            // As with keyword requests, the callback reaches only the container, so before init it
            // never fires.
            qmimeExpressionContainer.requestDataRecommend(category, keyword, template, tpgId, model, callback);
        }
    }


    /**
     * 设置表情数据
     *
     * @param data
     * @param st
     * @param defaultType
     * @param localIndex
     */
    @Override
    public void setData(List<IMEExpressionData> data, String st, int defaultType, int localIndex) {
        if (qmimeExpressionContainer != null) {
            // The local start index and the default type are set before setData. If setData reads
            // them, it sees the new values; swapping the order would let it read the previous
            // ones.
            qmimeExpressionContainer.setLocalEmotionStartIndex(localIndex);
            qmimeExpressionContainer.setDefaulttype(defaultType);
            qmimeExpressionContainer.setData(data, st);
        }
    }

    /**
     * 展示表情面板滚动引导
     */
    @Override
    public void showExpressionScrollGuide() {
        if (qmimeExpressionContainer != null) {
            // The scroll guide can only be shown on an existing container; before init the request
            // is ignored.
            qmimeExpressionContainer.showScrollGuide();
        }
    }


    /**
     * 设置输入连接，用于表情输入
     *
     * @param inputConnection
     */
    @Override
    public void setInputConnection(InputConnection inputConnection) {
        if (qmimeExpressionContainer != null) {
            // The connection is kept only by the container. One supplied before init is discarded
            // and has to be set again after initExpressionContainer.
            qmimeExpressionContainer.setMInputConnection(inputConnection);
        }
    }

    /**
     * 设置辅助功能接口回调
     * @param accessibilityResultListener
     */
    @Override
    public void setAccessibilityResultListener(AccessibilityResultListener accessibilityResultListener) {
        if (qmimeExpressionContainer != null) {
            // A listener passed in before init is dropped in the same way as the input connection.
            qmimeExpressionContainer.setAccessibilityResultListener(accessibilityResultListener);
        }
    }


    /**
     * 隐藏案例推荐行
     *
     * @param keywords
     */
    @Override
    public void hideContainerTrack(String keywords) {
        if (qmimeExpressionContainer != null) {
            // Only the keywords come from the caller; the container's other two parameters always
            // receive empty strings.
            qmimeExpressionContainer.hideContainerTrack(keywords, "", "");
        }
    }


    /**
     * 搜索状态返回 true,非搜索状态返回false
     *
     * @return
     */
    @Override
    public boolean getExpressionModel() {
        if (qmimeExpressionContainer != null) {
            return qmimeExpressionContainer.getExpressionModel();
        }

        return false;
    }


    /**
     * 表情搜索接口
     */
    @Override
    public void onActionSearch() {
        if (qmimeExpressionContainer != null) {
            // 2: 搜索来源为表情面板
            SearchManager.ins().setSearchFrom(2);
            qmimeExpressionContainer.onActionSearch();
        }
    }


    /**
     * 处理当前页面显示的对话框
     */
    @Override
    public void onOwnerAppRequestedFocus() {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.onOwnerAppRequstedFocus();
        }
    }


    /**
     * 搜索状态输入语句
     *
     * @param text
     * @return
     */
    @Override
    public boolean editSearchTextIfSearchModel(String text) {
        if (qmimeExpressionContainer != null) {
            // False is returned both when there is no container and when the container itself
            // returns false, so a caller cannot tell the two cases apart.
            return qmimeExpressionContainer.editSearchTextIfSearchModel(text);
        }

        return false;
    }

    /**
     * 搜索状态删除语句
     *
     * @return
     */
    @Override
    public boolean deleteSearchEditeText() {
        // Because && short-circuits, the container's delete method is not called when the field is
        // null, and the result is false.
        return qmimeExpressionContainer != null && qmimeExpressionContainer.deleteSearchEditeText();
    }

    /**
     * 表情搜索翻译模式下输入
     *
     * @param text
     * @return
     */
    @Override
    public boolean editTranslateTextIfOpenTranslate(String text) {
        // This uses the same short-circuit pattern as the search delete, here for text typed in
        // translate mode.
        return qmimeExpressionContainer != null && qmimeExpressionContainer.editTranslateTextIfOpenTranslate(text);
    }

    /**
     * 表情搜索翻译模式下删除
     *
     * @return
     */
    @Override
    public boolean deleteTranslateEditText() {
        // This returns false without calling anything when the panel has not been created.
        return qmimeExpressionContainer != null && qmimeExpressionContainer.deleteTranslateEditText();
    }

    @Override
    public void cancelTranslate() {
        if (qmimeExpressionContainer != null) {
            // cancelTranslate and closeTranslate map to two separate container calls, and this
            // class does not order or combine them.
            qmimeExpressionContainer.cancelTranslate();
        }
    }

    @Override
    public void closeTranslate() {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.closeTranslate();
        }
    }

    @Override
    public boolean isFocusTranslate() {
        if (qmimeExpressionContainer != null) {
            // Translate focus is reported as false when there is no container.
            return qmimeExpressionContainer.isFocusTranslate();
        }

        return false;
    }


    /**
     * 设置点击表情埋点标识
     *
     * @param isButtonTpg
     */
    @Override
    public void setExpressMode(boolean isButtonTpg) {
        if (qmimeExpressionContainer != null) {
            // The flag is passed through unchanged; before init it is lost and is not stored here.
            qmimeExpressionContainer.setExpressMode(isButtonTpg);
        }
    }


    /**
     * 隐藏二级页面
     */
    @Override
    public void hideInputView() {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.hideInputView();
        }
    }


    /**
     * 获取搜索关键字
     */
    @Override
    public String getKeyword() {
        if (qmimeExpressionContainer != null) {
            // When there is no container the keyword is "", which matches an empty search.
            return qmimeExpressionContainer.getKeyword();
        }
        return "";
    }


    /**
     * 展示表情预览
     *
     * @param data
     */
    @Override
    public void showExpressionPop(IMETemplateData data) {
        if (qmimeExpressionContainer != null) {
            // The template data is passed on without a null check here, so any handling of null
            // belongs to the container.
            qmimeExpressionContainer.showExpressionPop(data);
        }
    }

    /**
     * 打开查看更多地址
     *
     * @param data
     */
    @Override
    public void openRedirectUrl(IMETemplateData data) {
        if (qmimeExpressionContainer != null) {
            // As with the preview, the data goes to the container unchanged.
            qmimeExpressionContainer.openRedirectUrl(data);
        }
    }


    /**
     * 显示表情引导
     */
    @Override
    public void showExpressionGuide() {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.showExpressionGuide();
        }
    }


    /**
     * 隐藏输入搜索列表
     */
    @Override
    public void hideSearchResult() {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.hideSearchResult();
        }
    }

    /**
     * 取消显示的dialog
     */
    @Override
    public void cancelDialog() {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.cancelDialog();
        }
    }


    /**
     * 清空表情搜索词
     */
    @Override
    public void clearExpressionData() {
        if (qmimeExpressionContainer != null) {
            // This calls the container's clearExpressionList, which is a different method from the
            // clearData used by clearData above.
            qmimeExpressionContainer.clearExpressionList();
        }
    }


    /**
     * 搜索热词
     */
    @Override
    public void loadHotWordData() {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.loadHotWordData();
        }
    }


    /**
     * 表情搜索点击,搜索热词
     *
     * @return
     */
    @Override
    public boolean shouldSearchCorpus() {
        if (qmimeExpressionContainer != null) {
            // When there is no container, this returns false, so no corpus search is reported.
            return qmimeExpressionContainer.shouldSearchCorpus();
        }

        return false;
    }

    /**
     * 表情搜索过程，从收藏、历史列表点击搜索表情表情
     */
    @Override
    public void actionExpressSearch() {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.actionExpressSearch();
        }
    }


    /**
     * 展示话术切换选中项
     */
    @Override
    public void showSkinPhrase(IDolDetailMode mode) {
        if (qmimeExpressionContainer != null) {
            // The selected mode is handed straight to the container.
            qmimeExpressionContainer.showSkinPhrase(mode);
        }
    }

    @Override
    public void showSkinPhraseView() {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.showSkinPhraseView();
        }
    }

    /**
     * 对话框显示打招呼信息
     */
    @Override
    public void showRobotInfo() {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.showRobotInfo();
        }
    }


    /**
     * 点击翻译进入
     */
    @Override
    public void showTranslateView() {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.showTranslateView();
        }
    }


    /**
     * 显示表情搜索结果
     *
     * @param str
     */
    @Override
    public void showSearchResult(String str) {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.showSearchResult(str);
        }
    }


    /**
     * 无idol信息下展示打招呼内容
     * */
    @Override
    public void showRobotInfoWithoutIdol(boolean suggest, PredictPromptBean predictBean) {
        if (qmimeExpressionContainer != null) {
            // The argument order is swapped: this method takes (suggest, predictBean), but the
            // container takes (predictBean, suggest). Keep the swap in step if either signature
            // changes.
            qmimeExpressionContainer.showRobotInfoWithoutIdol(predictBean, suggest);
        }
    }


    /**
     * 显示表情搜索结果
     *
     * @param str
     */
    @Override
    public void showSearchResultView(String str) {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.showSearchResultView(str);
        }
    }


    /**
     * 为表情面板设置联盟广告数据
     *
     * @param position
     * @param rndExprData
     * @param adObject
     * @param id
     */
    @Override
    public void insertCpcAdItem(int position, IMEExpressionData rndExprData, IMultiAdObject adObject, String id) {
        if (qmimeExpressionContainer != null) {
            // insertCpcAdItem goes to the container's insertCpcAdItemToRecommend, and the method
            // below goes to insertCpcAdItemToRecommend2. The pairing of names is kept between the
            // two layers.
            qmimeExpressionContainer.insertCpcAdItemToRecommend(position, rndExprData, adObject, id);
        }
    }

    @Override
    public void insertCpcAdItem2(int position, IMEExpressionData rndExprData, IMultiAdObject adObject, String id) {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.insertCpcAdItemToRecommend2(position, rndExprData, adObject, id);
        }
    }


    /**
     * 为表情搜索界面设置联盟广告
     *
     * @param position
     * @param rndExprData
     * @param adObject
     * @param adId
     * @param adTag
     */
    @Override
    public void insertCpcAdItemToImaginary(int position, IMEExpressionData rndExprData, IMultiAdObject adObject, String adId, boolean adTag) {
        if (qmimeExpressionContainer != null) {
            // Only this variant forwards adTag; insertCpcAdItemToImaginaryV2 below has no such
            // argument.
            qmimeExpressionContainer.insertCpcAdItemToImaginary(position, rndExprData, adObject, adId, adTag);
        }
    }

    /**
     * 插入联盟广告
     * @param position
     * @param rndExprData
     * @param adObject
     * @param adId
     */
    @Override
    public void insertCpcAdItemToImaginaryV2(int position, IMEExpressionData rndExprData, IMultiAdObject adObject, String adId) {
        if (qmimeExpressionContainer != null) {
            qmimeExpressionContainer.insertCpcAdItemToImaginaryV2(position, rndExprData, adObject, adId);
        }
    }

    /**
     * 向表情面板设置运营数据
     * @param position
     * @param rndExprData
     */
    @Override
    public void insertOperateData(int position, IMEExpressionData rndExprData) {
        if (qmimeExpressionContainer != null) {
            // The position is not range-checked here; it is passed to the container as given.
            qmimeExpressionContainer.insertOperateData(position, rndExprData);
        }
    }

    @Override
    public void setCpcAdObject(IMultiAdObject adObject, String id) {
        if (qmimeExpressionContainer != null) {
            // The ad object and its id travel together. If no container exists yet, both are
            // discarded.
            qmimeExpressionContainer.setCpcAdObject(adObject, id);
        }
    }

    @Override
    public void setCpcAdListener(ExpressionCpcAdListener listener) {
        if (qmimeExpressionContainer != null) {
            // The ad listener is registered only on an existing container, so it has to be set
            // after initExpressionContainer to take effect.
            qmimeExpressionContainer.setCpcAdListener(listener);
        }
    }

    @Override
    public void setWordMaterial(JddAdKeyboardWordData wordMaterial) {
        if (qmimeExpressionContainer != null) {
            // The word material is forwarded as is, with no check on its contents.
            qmimeExpressionContainer.setWordMaterial(wordMaterial);
        }
    }

    @Override
    public void dismissAllPop() {
        if (qmimeExpressionContainer != null) {
            // The request to dismiss all popups is ignored before init, when there are no popups
            // to close.
            qmimeExpressionContainer.dismissAllPop();
        }
    }
}
