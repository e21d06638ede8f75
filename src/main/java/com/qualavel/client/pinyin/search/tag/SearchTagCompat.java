/*
 * Controls the keyboard's search tag panel. It has a collapsed head bar, as tall as the candidate
 * bar, holding a horizontal tag list, and an expandable scroll panel, as tall as the keyboard,
 * holding a TagGroup copy of the same tags. Each onShow runs showTagView, which wires the head
 * buttons, builds a new adapter and requests hot words. A non-empty reply fills both lists and
 * sets mIsHasHotTags, which is what lets the pull button expand the panel. onHide and onDestroy
 * return the head to its collapsed state, and onDestroy also empties both tag lists.
 */
package com.qualavel.client.pinyin.search.tag;

import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.innocommon.logger.Logger;
import com.sylelix.innocommon.utils.DisplayUtil;
import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.search.BaseCompat;
import com.qualavel.client.pinyin.search.SearchManager;

import common.support.base.BaseApp;
import common.support.model.SearchModel;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.widget.ViewOnClickListener;
import common.support.widget.tag.TagGroup;

import java.util.HashMap;
import java.util.Map;

public class SearchTagCompat extends BaseCompat {

    static final String TAG = "SearchTagCompat";
    private SearchManager.OnTagItemClickListener mOnTagClickListener;
    /**
     * Set only when a hot-word reply with data arrives while the input view is shown. Cleared on
     * request failure and in onDestroy.
     */
    private boolean mIsHasHotTags = false;

    public SearchTagCompat(PinyinIME ime, View view) {
        super(ime, view);
    }

    /**
     * The keyword is ignored. Every show rewires the listeners, replaces the adapter and sends a
     * new hot-word request.
     */
    @Override
    public void onShow(String keyword) {
        mRootView.setVisibility(View.VISIBLE);
        showTagView();
    }

    /**
     * Shows the collapsed head and hides the expanded panel, without rewiring views or fetching
     * tags again.
     */
    public void onShowHead() {
        mRootView.setVisibility(View.VISIBLE);
        View headView = mRootView.findViewById(R.id.sk_tool_bar_search_head);
        headView.findViewById(R.id.sk_tool_bar_search_head_pull).setVisibility(View.VISIBLE);
        headView.findViewById(R.id.sk_tool_bar_search_head_push).setVisibility(View.GONE);
        headView.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.id_search_tag_container_more).setVisibility(View.GONE);
    }

    /**
     * Besides hiding the root, resets the head to its pull state and hides the expanded panel, so
     * the next show starts collapsed.
     */
    @Override
    public void onHide() {
        mRootView.setVisibility(View.GONE);
        View headView = mRootView.findViewById(R.id.sk_tool_bar_search_head);
        headView.findViewById(R.id.sk_tool_bar_search_head_pull).setVisibility(View.VISIBLE);
        headView.findViewById(R.id.sk_tool_bar_search_head_push).setVisibility(View.GONE);
        headView.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.id_search_tag_container_more).setVisibility(View.GONE);
    }

    /**
     * setDatas(null) empties the adapter, including its hot entry. The TagGroup is cleared and the
     * expand button is disabled until tags load again.
     */
    @Override
    public void onDestroy() {
        onHide();
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.sk_tool_bar_search_head_pull_tag);
        if (recyclerView.getAdapter() != null) {
            ((SearchTagAdapter) recyclerView.getAdapter()).setDatas(null);
        }
        TagGroup contentCopy = (TagGroup) mRootView.findViewById(R.id.sk_tool_bar_search_head_pull_tag_copy);
        contentCopy.setTags();
        mIsHasHotTags = false;
    }

    private void showTagView() {
        // The head bar takes the candidate bar's height, and the expanded panel takes the keyboard
        // height of the current layout.
        int candHeight = Environment.getInstance().getHeightForCandidates();
        final int contentHeight = Environment.getInstance().getSkbHeight(mIme.mInputModeSwitcher.getSkbLayout());
        Logger.v(TAG, "contentHeight: " + contentHeight);
        final View headView = mRootView.findViewById(R.id.sk_tool_bar_search_head);
        headView.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, candHeight));
        final View pullView = headView.findViewById(R.id.sk_tool_bar_search_head_pull);
        // The pull view consumes every touch so that none reaches views beneath it; its child
        // buttons still get their own clicks.
        pullView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        final View pushView = headView.findViewById(R.id.sk_tool_bar_search_head_push);
        View pullBtn = headView.findViewById(R.id.sk_tool_bar_search_head_pull_btn);
        View pushBtn = headView.findViewById(R.id.sk_tool_bar_search_head_push_btn);
        View bottomLine = headView.findViewById(R.id.sk_tool_bar_search_head_bottom_line);
        final NestedScrollView contentMore = (NestedScrollView) mRootView.findViewById(R.id.id_search_tag_container_more);
        // Opens the emotion route with type 4 and records a click. Nothing happens once mIme is
        // null.
        contentMore.findViewById(R.id.sk_tool_bar_search_content_bottom_more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIme == null) {
                    return;
                }
                ARouter.getInstance().build("/expression/emotion/route")
                        .withInt("type", 4)
                        .navigation();
                CountUtil.doClick(15, 2412);
            }
        });
        contentMore.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, contentHeight));
        // Shows the head's bottom divider only while the expanded panel is scrolled away from its
        // top.
        contentMore.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > 0) {
                    bottomLine.setVisibility(View.VISIBLE);
                } else {
                    bottomLine.setVisibility(View.GONE);
                }
            }
        });
        final TagGroup contentCopy = (TagGroup) mRootView.findViewById(R.id.sk_tool_bar_search_head_pull_tag_copy);
        contentCopy.setDefaultTagLine(7);
        // A tag in the expanded panel is forwarded like one in the head row, and the click is
        // recorded with the tag text as content.
        contentCopy.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String tag) {
                if (mIme == null) {
                    return;
                }
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClicked(tag);
                }

                Map<String, String> params = new HashMap<>();
                params.put("content", tag);
                CountUtil.doClick(15, 2410, params);
            }

            @Override
            public void onInputTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String tag) {
            }

            @Override
            public void onAddTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String tag) {

            }

            @Override
            public void onAddTagMarkClick() {

            }
        });
        pullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expanding is allowed only after hot tags have loaded; before that the pull
                // button does nothing.
                if (mIsHasHotTags) {
                    pullView.setVisibility(View.GONE);
                    pushView.setVisibility(View.VISIBLE);
                    contentMore.setVisibility(View.VISIBLE);
                    CountUtil.doClick(15, 2411);
                }

            }
        });
        // Collapsing always works and restores the pull view.
        pushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullView.setVisibility(View.VISIBLE);
                pushView.setVisibility(View.GONE);
                contentMore.setVisibility(View.GONE);
            }
        });

        RecyclerView pullTags = (RecyclerView) mRootView.findViewById(R.id.sk_tool_bar_search_head_pull_tag);
        // pullTags is reused across shows, so the 10 dp right gap is added only once. Without this
        // check every show would add another decoration and widen the gaps.
        if (pullTags.getItemDecorationCount() == 0) {
            final int gap = DisplayUtil.dip2px(BaseApp.getContext(), 10);
            pullTags.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.right = gap;
                }
            });
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRootView.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        pullTags.setLayoutManager(layoutManager);
        // A fresh adapter replaces the previous one on each show, and stays empty until the
        // request succeeds.
        final SearchTagAdapter tagAdapter = new SearchTagAdapter();
        tagAdapter.setOnItemClickListener(new SearchTagAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(String tag) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClicked(tag);
                }
            }
        });
        pullTags.setAdapter(tagAdapter);

        // Asks for hot words with channel 0 and position 1.
        getExpressionHotWord(new NetUtils.OnGetNetDataListener<SearchModel>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("channel", 0);
                params.put("position", 1);
                return params;
            }

            @Override
            public void onSuccess(SearchModel searchModel) {

                // The reply is applied only if the input view is still shown when it arrives and
                // carries at least one tag.
                if (mIme.isInputViewShown() && searchModel != null
                        && searchModel.data != null && searchModel.data.size() > 0) {
                    mIsHasHotTags = true;
                    tagAdapter.setDatas(searchModel.data);
                    contentCopy.setTags(searchModel.data);
                    // After 64 ms, and only if the input view is still shown, a hot entry that
                    // behaves like the adapter's position 0 is put at the front of the TagGroup,
                    // so both lists start with it.
                    contentCopy.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mIme.isInputViewShown()) {
                                View headView = LayoutInflater.from(mIme).inflate(R.layout.sk_tool_bar_search_content_tag_hot_item, null);
                                headView.setOnClickListener(new ViewOnClickListener() {
                                    @Override
                                    public void onClick() {
                                        SearchManager.ins().setClickSearch(true);
                                        SearchManager.ins().showCategory();
                                        CountUtil.doClick(9, 2587);
                                    }
                                });
                                contentCopy.addView(headView, 0);
                            }
                        }
                    }, 64);

                    // Joins the tags with a trailing comma, for example ["a","b"] becomes "a,b,",
                    // for the show statistic.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (String str : searchModel.data) {
                        stringBuffer.append(str).append(",");
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("content", stringBuffer.toString());
                    CountUtil.doShow(15, 2409, params);
                }
            }

            @Override
            public void onFail(int code, String msg, SearchModel failResult) {
                // Failure only disables expanding; tags already shown stay in place.
                mIsHasHotTags = false;
            }
        });

    }

    public void setOnTagItemClickListener(SearchManager.OnTagItemClickListener clickListener) {
        this.mOnTagClickListener = clickListener;
    }

    /**
     * Sends the request with the application context, not the keyboard's context.
     */
    private void getExpressionHotWord(NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.getExpressionHotWord(BaseApp.getContext(), listener);
    }
}
