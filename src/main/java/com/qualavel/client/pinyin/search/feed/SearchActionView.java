/*
 * Shows the search helper panel above the keyboard. It has two modes: a cloud of hot search words
 * as tags, and a list of fuzzy-match suggestions with an optional history row that can expand into
 * a full history list. initData fills the tags from the network, and initMindData switches to
 * suggestion mode once matches arrive. showDefault and clearData switch back to the tag view. Taps
 * on a tag, a history entry or a suggestion go to the listeners registered by the two setters, and
 * the panel then hides itself. Display changes are skipped when the hot-search experiment is off,
 * or when the host is not a PinyinIME whose input view is shown.
 */
package com.qualavel.client.pinyin.search.feed;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.model.bean.SearchMindBean;
import com.brinotia.jb.makeexpression.model.response.SearchMindResponse;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.search.IMEESearchAdapter;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.search.category.bean.HotWordBean;
import com.qualavel.client.pinyin.search.category.bean.HotWordResponse;
import com.qualavel.client.pinyin.widiget.QIMEESearchHistoryItemView;
import com.qualavel.client.pinyin.widiget.QIMEESearchHistoryResultView;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;
import common.support.widget.tag.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class SearchActionView extends FrameLayout {
    private IMEESearchAdapter mIMEESearchAdapter;
    /**
     * Set only when the view is created with the PinyinIME service as its context. While it is
     * null, setLayoutParams, showDefault and clearData do nothing, and every network result is
     * dropped.
     */
    private PinyinIME pinyinIME;
    private NestedScrollView mNestedScrollView;
    private TagGroup mTagGroup;
    private RecyclerView mDataRv;
    private QIMEESearchHistoryItemView mQIMEESearchHistoryItemView;
    private QIMEESearchHistoryResultView mQIMEESearchHistoryResultView;
    /**
     * Container for the whole suggestion mode, sized together with the scroll view in
     * setLayoutParams so that the two modes fill the same height.
     */
    private LinearLayout mMindContentView;
    /**
     * Inner part of suggestion mode that holds the list; it trades places with the full history
     * view when the history row is expanded or closed.
     */
    private LinearLayout mMindListContentView;
    /**
     * Receives tag taps as type 1 and history-list taps with the type chosen by the history view;
     * only its onItemClick is invoked from this class.
     */
    private QIMEESearchHistoryResultView.OnHistoryBackClickListener mOnHistoryClickListener;
    private IMidListClickListener listClickListener;

    public SearchActionView(Context context) {
        this(context,null);
    }

    public SearchActionView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SearchActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(context instanceof  PinyinIME){
            pinyinIME = (PinyinIME)context;
        }
        // init must run first, because setLayoutParams reads the scroll view and suggestion
        // container that init finds.
        init(context);
        setLayoutParams();
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_search_action,this,true);
        mNestedScrollView = (NestedScrollView)findViewById(R.id.id_data_nv);
        mTagGroup = findViewById(R.id.id_search_action_tg);
        mDataRv = findViewById(R.id.id_search_result_choose_rv);
        mMindContentView =(LinearLayout) findViewById(R.id.id_search_mind_ll);
        mQIMEESearchHistoryItemView = (QIMEESearchHistoryItemView) findViewById(R.id.id_search_mind_qt_view);
        mQIMEESearchHistoryResultView = (QIMEESearchHistoryResultView) findViewById(R.id.id_search_mind_qt_history_view);
        mMindListContentView = (LinearLayout) findViewById(R.id.id_mid_list_ll);

        mDataRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false));
        mIMEESearchAdapter = new IMEESearchAdapter();
        mDataRv.setAdapter(mIMEESearchAdapter);
        // Looks up the tapped suggestion by adapter position. With no listener, or a null entry at
        // that position, the tap is ignored and the panel stays visible.
        mIMEESearchAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(listClickListener != null){
                SearchMindBean bean = mIMEESearchAdapter.getData().get(position);
                if(bean == null) return;
                listClickListener.onMidListClick(bean);
                setVisibility(GONE);
            }
        });

        mTagGroup.setShowAllTags(true);
        mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup tagGroup, TagGroup.TagView tag, String text) {
                // The panel hides only after the tap has been forwarded, so without a listener tag
                // taps leave everything unchanged.
                if(mOnHistoryClickListener != null){
                    mOnHistoryClickListener.onItemClick(text,1);
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAddTagClick(TagGroup tagGroup, TagGroup.TagView tag, String text) {

            }

            @Override
            public void onInputTagClick(TagGroup tagGroup, TagGroup.TagView tag, String text) {

            }

            @Override
            public void onAddTagMarkClick() {

            }
        });

        // Expanding history hides the suggestion list and shows the full history in the same area,
        // loading its entries with showData.
        mQIMEESearchHistoryItemView.setOnHistoryClickListener(() -> {
            mMindListContentView.setVisibility(GONE);
            mQIMEESearchHistoryResultView.setVisibility(VISIBLE);
            mQIMEESearchHistoryResultView.showData();
            CountUtil.doClick(9,2821);

        });

        mQIMEESearchHistoryResultView.setOnHistoryClickListener(new QIMEESearchHistoryResultView.OnHistoryBackClickListener() {
            @Override
            public void onBack() {
                // Back reverses the expansion: the suggestion list returns and the history view is
                // hidden.
                mMindListContentView.setVisibility(View.VISIBLE);
                mQIMEESearchHistoryResultView.setVisibility(View.GONE);
                CountUtil.doClick(9,2823);
            }

            @Override
            public void onItemClick(String text, int type) {
                // Forwards the history entry with its own type and then hides the whole panel,
                // which has the same effect as a tag tap.
                if(mOnHistoryClickListener != null){
                    mOnHistoryClickListener.onItemClick(text,type);
                    setVisibility(GONE);
                }

            }
        });

    }

    /**
     * Gives both modes the same height, derived from the screen height and the space the IME
     * already uses. It is skipped when the host is not PinyinIME or has no mode switcher, and the
     * layout's own heights are then kept.
     */
    private void setLayoutParams(){
        if(pinyinIME == null ) return;
        if( pinyinIME.mInputModeSwitcher == null) return;
        // Panel height: 5/7 of the screen minus candidates, keyboard and composing bar
        int h1 = Environment.getInstance().getHeightForCandidates() + Environment.getInstance().getInputAreaHeight(pinyinIME.mInputModeSwitcher.getSkbLayout())
                + Environment.getInstance().getHeightForComposingBar();
        int h2 = Environment.getInstance().getScreenHeight();
        // Multiplication happens before the integer division. For example, a 1920-pixel screen
        // gives 9600 / 7 = 1371, and with 800 pixels of candidates, keyboard and composing bar the
        // panel gets 571.
        int height = h2 * 5/7 -h1;
        // The existing params objects are edited in place, so both views take the new height on
        // their first layout pass after construction.
        FrameLayout.LayoutParams lpData = (LayoutParams) mNestedScrollView.getLayoutParams();
        lpData.height = height;
        FrameLayout.LayoutParams lpMind = (LayoutParams) mMindContentView.getLayoutParams();
        lpMind.height = height;
    }

    /**
     * Requests hot words and shows them as tags. Failures are ignored, and the tags already shown
     * stay.
     */
    public void initData(){
        if (!ABTestUtils.showKeyboardHotSearch()) return;
        CQRequestTool.getKeyboardHotWord(BaseApp.getContext(), HotWordResponse.class, new NetUtils.OnGetNetDataListener<HotWordResponse>() {
            @Override
            public void onSuccess(HotWordResponse data) {
                if(pinyinIME  == null) return;
                if(!pinyinIME.isInputViewShown()) return;
                // An empty or null response keeps the current tags. A non-empty response with no
                // hot-word entries replaces them with an empty list, which clears the cloud.
                if(data == null || data.data == null || data.data.size() <= 0) return;
                List<String> tags = new ArrayList<>();
                for(HotWordBean bean: data.data){
                    if(bean.isHotWord()){
                        tags.add(bean.keyword);
                    }
                }
                mTagGroup.setTags(tags);
            }

            @Override
            public void onFail(int errCode, String msg, HotWordResponse data) {

            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * Requests fuzzy matches for txt and, on success, switches the panel to suggestion mode. The
     * response is applied only when txt equals inputStr.
     */
    public void initMindData(String txt,String inputStr){
        if(getContext() == null) return;
        if (!ABTestUtils.showKeyboardHotSearch()) return;
        // Suggestion mode is hidden before the request, so old matches are not shown while
        // waiting; after a failure or an empty result it stays hidden.
        mMindContentView.setVisibility(GONE);
        // The keyword is handed to the adapter before results arrive, so rows bound later use the
        // text that was searched.
        mIMEESearchAdapter.setKeyWord(txt);
        SearchManager.ins().searchFuzzyText(getContext(), txt, new SearchManager.OnFeedback() {
            @Override
            public void onSuccess(SearchMindResponse data) {
                if(pinyinIME  == null) return;
                if(!pinyinIME.isInputViewShown()) return;
                if(data == null || data.data == null || data.data.size() == 0) return;
                if(!TextUtils.equals(txt, inputStr)) return;
                // The history row is only ever made visible here, never hidden, so once shown it
                // stays visible for later searches.
                if(mQIMEESearchHistoryItemView.needShowHistory()) {
                    mQIMEESearchHistoryItemView.setVisibility(View.VISIBLE);
                    CountUtil.doShow(9, 2820);
                }

                // Suggestion mode and its list are shown, while the tag view and any expanded
                // history are hidden, so exactly one of them is visible.
                mMindContentView.setVisibility(View.VISIBLE);
                mMindListContentView.setVisibility(VISIBLE);
                mNestedScrollView.setVisibility(GONE);
                mQIMEESearchHistoryResultView.setVisibility(GONE);
                // Replaces the adapter's list with the new matches instead of appending to it.
                mIMEESearchAdapter.setNewData(data.data);
            }

            @Override
            public void onFail(String msg) {

            }
        });

    }

    /**
     * Makes the panel visible and returns it to tag mode; unlike clearData it also shows the outer
     * view.
     */
    public void showDefault(){
        if(pinyinIME  == null) return;
        if(!pinyinIME.isInputViewShown()) return;
        if (!ABTestUtils.showKeyboardHotSearch()) return;
        setVisibility(VISIBLE);
        mNestedScrollView.setVisibility(VISIBLE);
        mMindContentView.setVisibility(GONE);
    }

    /**
     * Returns to tag mode without changing the panel's own visibility, so a hidden panel stays
     * hidden.
     */
    public void clearData(){
        if(pinyinIME  == null) return;
        if(!pinyinIME.isInputViewShown()) return;
        if (!ABTestUtils.showKeyboardHotSearch()) return;
        mNestedScrollView.setVisibility(VISIBLE);
        mMindContentView.setVisibility(GONE);
    }

    /**
     * Callback for a tapped suggestion; it receives the adapter's bean, which is never null.
     */
    public interface IMidListClickListener{
        void onMidListClick(SearchMindBean bean);
    }

    public void setOnHistoryClickListener(QIMEESearchHistoryResultView.OnHistoryBackClickListener listener){
        mOnHistoryClickListener = listener;
    }

    public void setMidListClickListener(IMidListClickListener listener){
        listClickListener = listener;
    }
}
