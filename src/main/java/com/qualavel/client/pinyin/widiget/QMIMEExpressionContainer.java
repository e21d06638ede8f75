package com.qualavel.client.pinyin.widiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.elvenor.advlib.core.IMultiAdObject;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.express.ExpressionCpcAdListener;
import com.qualavel.client.pinyin.pic.AccessibilityResultListener;
import com.qualavel.client.pinyin.pic.IMEBusinessHelper;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.ui.bean.PredictPromptBean;

import common.support.model.TranslateResponse;
import common.support.model.response.IDolDetailMode;
import common.support.model.response.IMETemplateData;
import common.support.model.response.JddAdKeyboardWordData;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.bean.IMEExpressionData;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:键盘表情面板, 由 R.layout.qbime_expression_layout 加载, ExpressionServiceImp 转发调用.
 * 保存当前关键字、表情列表、搜索和翻译的输入状态.
 */
public class QMIMEExpressionContainer extends FrameLayout {

    private PinyinIME mPinyinIME;
    private InputConnection mInputConnection;
    private AccessibilityResultListener mAccessibilityResultListener;
    private ExpressionCpcAdListener mCpcAdListener;
    private IMultiAdObject mCpcAdObject;
    private String mCpcAdId;
    private JddAdKeyboardWordData mWordMaterial;
    private IDolDetailMode mSkinPhraseMode;
    private IMETemplateData mPopData;
    private IMEBusinessHelper.TemplateListResultListener mCallback;

    /** 当前显示的表情列表 */
    private final List<IMEExpressionData> mData = new ArrayList<>();
    private String mKeyword = "";
    private String mTpgId = "";
    private String mModel = "";
    private String mSt = "";
    private long mCategory;
    private long mPn;
    private int defaulttype;
    private int localEmotionStartIndex;
    private boolean isButtonTpg;
    /** 搜索状态 */
    private boolean isSearchModel;
    private final StringBuilder mSearchText = new StringBuilder();
    /** 翻译状态 */
    private boolean isOpenTranslate;
    private final StringBuilder mTranslateText = new StringBuilder();
    /** 译文, 点击上屏 */
    private TextView mTranslateResultView;
    /** 每次取消或重新翻译加一, 过时的译文丢弃 */
    private int mTranslateSeq;

    public QMIMEExpressionContainer(Context context) {
        super(context);
    }

    public QMIMEExpressionContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinyinIME(PinyinIME pinyinIME) {
        mPinyinIME = pinyinIME;
    }

    public void initView() {
        clearData();
        mTranslateResultView = findViewById(R.id.translate_result_tv);
        mTranslateResultView.setOnClickListener(v -> commitTranslation());
    }

    /**
     * 高度与键盘一致
     */
    public void changeFullScreenHeight() {
        changeExpressionHeight();
    }

    public void changeExpressionHeight() {
        requestLayout();
    }

    public String[] tpgIdAndTypesOnShow() {
        return new String[]{mTpgId, String.valueOf(defaulttype), mModel};
    }

    public String uploadIdOnShow() {
        StringBuilder ids = new StringBuilder();
        for (IMEExpressionData data : mData) {
            if (!TextUtils.isEmpty(data.uploadId)) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(data.uploadId);
            }
        }
        return ids.toString();
    }

    public int getDefaulttype() {
        return defaulttype;
    }

    public void setDefaulttype(int defaulttype) {
        this.defaulttype = defaulttype;
    }

    public void setLocalEmotionStartIndex(int localEmotionStartIndex) {
        this.localEmotionStartIndex = localEmotionStartIndex;
    }

    /**
     * 清除表情列表
     */
    public void clearData() {
        mData.clear();
        mSt = "";
    }

    public void setKeyWordAndRequestData(long category, String keyword, String tpgId, long pn, String model,
                                         String keyWord4TpgSplit,
                                         IMEBusinessHelper.TemplateListResultListener callback) {
        mCategory = category;
        mKeyword = keyword == null ? "" : keyword;
        mTpgId = tpgId == null ? "" : tpgId;
        mPn = pn;
        mModel = model == null ? "" : model;
        mCallback = callback;
        if (pn == 0) {
            clearData();
        }
    }

    public void requestDataRecommend(long category, String keyword, long template, String tpgId, String model,
                                     IMEBusinessHelper.TemplateListResultListener callback) {
        setKeyWordAndRequestData(category, keyword, tpgId, 0, model, keyword, callback);
    }

    public void setData(List<IMEExpressionData> data, String st) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mSt = st;
    }

    public void showScrollGuide() {
    }

    public void setMInputConnection(InputConnection inputConnection) {
        mInputConnection = inputConnection;
    }

    public void setAccessibilityResultListener(AccessibilityResultListener accessibilityResultListener) {
        mAccessibilityResultListener = accessibilityResultListener;
    }

    public void hideContainerTrack(String keywords, String tpgId, String model) {
    }

    /**
     * 表情状态(搜索没有打开)返回 true: 输入法据此决定搜索按钮是打开还是关闭搜索.
     */
    public boolean getExpressionModel() {
        return !isSearchModel;
    }

    /**
     * 搜索框里按回车: 搜索框里的文字去搜索.
     */
    public void onActionSearch() {
        actionExpressSearch();
    }

    public void onOwnerAppRequstedFocus() {
        dismissAllPop();
    }

    public boolean editSearchTextIfSearchModel(String text) {
        if (!isSearchModel || text == null) {
            return false;
        }
        mSearchText.append(text);
        return true;
    }

    public boolean deleteSearchEditeText() {
        if (!isSearchModel || mSearchText.length() == 0) {
            return false;
        }
        mSearchText.deleteCharAt(mSearchText.length() - 1);
        return true;
    }

    public boolean editTranslateTextIfOpenTranslate(String text) {
        if (!isOpenTranslate || text == null) {
            return false;
        }
        mTranslateText.append(text);
        requestTranslate();
        return true;
    }

    public boolean deleteTranslateEditText() {
        if (!isOpenTranslate || mTranslateText.length() == 0) {
            return false;
        }
        mTranslateText.deleteCharAt(mTranslateText.length() - 1);
        requestTranslate();
        return true;
    }

    /**
     * 取消正在进行的翻译: 它的结果到达时丢弃.
     */
    public void cancelTranslate() {
        mTranslateSeq++;
    }

    public void closeTranslate() {
        isOpenTranslate = false;
        mTranslateText.setLength(0);
        cancelTranslate();
        mTranslateResultView.setText("");
    }

    /**
     * 边打边翻译: 翻译框里的文字按设置的方向(中译英/英译中)交给服务端翻译, 译文显示在面板上.
     */
    private void requestTranslate() {
        final int seq = ++mTranslateSeq;
        final String text = mTranslateText.toString();
        mTranslateResultView.setText("");
        if (text.isEmpty()) {
            return;
        }
        CQRequestTool.translate(getContext(), TranslateResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("text", text);
                httpParams.put("type", Settings.getTranslateTypeSettingInt());
                return httpParams;
            }

            @Override
            public void onSuccess(Object response) {
                TranslateResponse translateResponse = (TranslateResponse) response;
                if (seq == mTranslateSeq && translateResponse != null && translateResponse.data != null) {
                    mTranslateResultView.setText(translateResponse.data.translated);
                }
            }

            @Override
            public void onFail(int code, String msg, Object response) {
            }
        });
    }

    /**
     * 译文上屏, 翻译框清空.
     */
    private void commitTranslation() {
        CharSequence translated = mTranslateResultView.getText();
        InputConnection inputConnection = mPinyinIME == null ? null : mPinyinIME.getCurrentInputConnection();
        if (TextUtils.isEmpty(translated) || inputConnection == null) {
            return;
        }
        inputConnection.commitText(translated, 1);
        mTranslateText.setLength(0);
        cancelTranslate();
        mTranslateResultView.setText("");
    }

    public boolean isFocusTranslate() {
        return isOpenTranslate;
    }

    /**
     * 回到表情状态时关闭正在进行的搜索.
     */
    public void setExpressMode(boolean isButtonTpg) {
        this.isButtonTpg = isButtonTpg;
        if (isButtonTpg && isSearchModel) {
            hideInputView();
            SearchManager.ins().closeSearchContent();
        }
        // 打开了边打边翻译: 之后上屏的文字进翻译框
        if (isButtonTpg && !isOpenTranslate && mPinyinIME != null && mPinyinIME.isOpenTranslate()) {
            showTranslateView();
        }
    }

    /**
     * 隐藏二级页面
     */
    public void hideInputView() {
        isSearchModel = false;
        closeTranslate();
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void showExpressionPop(IMETemplateData data) {
        mPopData = data;
    }

    public void openRedirectUrl(IMETemplateData data) {
    }

    public void showExpressionGuide() {
    }

    /**
     * 结果列表收起, 搜索仍打开: 之后的 showSearchContainer 关闭它.
     */
    public void hideSearchResult() {
    }

    public void cancelDialog() {
        mPopData = null;
    }

    public void clearExpressionList() {
        mKeyword = "";
        clearData();
    }

    /**
     * 打开键盘内表情搜索: 搜索面板显示热词标签, 之后的输入进搜索框.
     */
    public void loadHotWordData() {
        isSearchModel = true;
        mSearchText.setLength(0);
        SearchManager.ins().setClicked(true);
        SearchManager.ins().showTagContent(mPinyinIME);
    }

    /**
     * 搜索框有输入时搜索
     */
    public boolean shouldSearchCorpus() {
        return isSearchModel && mSearchText.length() > 0;
    }

    public void actionExpressSearch() {
        if (shouldSearchCorpus()) {
            setKeyWordAndRequestData(mCategory, mSearchText.toString(), mTpgId, 0, mModel, mSearchText.toString(), mCallback);
            SearchManager.ins().showResultContent(mKeyword);
        }
    }

    public void showSkinPhrase(IDolDetailMode mode) {
        mSkinPhraseMode = mode;
    }

    public void showSkinPhraseView() {
    }

    public void showRobotInfo() {
    }

    public void showTranslateView() {
        isOpenTranslate = true;
        mTranslateText.setLength(0);
    }

    public void showSearchResult(String str) {
        isSearchModel = true;
        mSearchText.setLength(0);
        if (str != null) {
            mSearchText.append(str);
        }
    }

    public void showRobotInfoWithoutIdol(PredictPromptBean predictBean, boolean suggest) {
    }

    public void showSearchResultView(String str) {
        showSearchResult(str);
    }

    public void insertCpcAdItemToRecommend(int position, IMEExpressionData rndExprData, IMultiAdObject adObject, String id) {
        insertItem(position, rndExprData, IMEExpressionData.TYPE_CPC_AD);
        setCpcAdObject(adObject, id);
    }

    public void insertCpcAdItemToRecommend2(int position, IMEExpressionData rndExprData, IMultiAdObject adObject, String id) {
        insertItem(position, rndExprData, IMEExpressionData.TYPE_CPC_AD_2);
        setCpcAdObject(adObject, id);
    }

    public void insertCpcAdItemToImaginary(int position, IMEExpressionData rndExprData, IMultiAdObject adObject, String adId, boolean adTag) {
        insertItem(position, rndExprData, IMEExpressionData.TYPE_CPC_AD);
        setCpcAdObject(adObject, adId);
    }

    public void insertCpcAdItemToImaginaryV2(int position, IMEExpressionData rndExprData, IMultiAdObject adObject, String adId) {
        insertItem(position, rndExprData, IMEExpressionData.TYPE_CPC_AD_2);
        setCpcAdObject(adObject, adId);
    }

    public void insertOperateData(int position, IMEExpressionData rndExprData) {
        insertItem(position, rndExprData, IMEExpressionData.TYPE_EMOTION_OPERATION);
    }

    private void insertItem(int position, IMEExpressionData data, int itemType) {
        if (data == null) {
            return;
        }
        data.itemType = itemType;
        mData.add(Math.max(0, Math.min(position, mData.size())), data);
    }

    public void setCpcAdObject(IMultiAdObject adObject, String id) {
        mCpcAdObject = adObject;
        mCpcAdId = id;
    }

    public void setCpcAdListener(ExpressionCpcAdListener listener) {
        mCpcAdListener = listener;
    }

    public void setWordMaterial(JddAdKeyboardWordData wordMaterial) {
        mWordMaterial = wordMaterial;
    }

    public void dismissAllPop() {
        cancelDialog();
    }
}
