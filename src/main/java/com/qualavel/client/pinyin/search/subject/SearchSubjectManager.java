/*
 * Runs the search panel inside the input method's keyboard view. The panel has a tag page of hot
 * search words and a result page made of a topic header over a paged four-column grid of
 * expressions. A single shared instance holds the current PinyinIME, the root search view, the
 * page counter and several flags, so showTagContent must run first to record the IME and root view
 * that the result and hide methods read. Each network callback first checks that the input view is
 * still shown and drops the response if it is not. A result search fetches a topic, then loads
 * page one of the grid, and the grid's load-more listener fetches later pages until its fourth
 * trigger stops paging.
 */
package com.qualavel.client.pinyin.search.subject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.sylelix.innocommon.utils.DisplayUtil;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.brinotia.jb.makeexpression.model.response.SearchMindResponse;
import com.brinotia.jb.makeexpression.model.response.SearchTopicResponse;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchActivity;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchResultActivity;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.model.SearchModel;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.tag.TagGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 输入法功能管理页面_键盘搜索页
 *
 */

public class SearchSubjectManager {

    /**
     * Created lazily by ins() and then shared by every caller, so all state below is kept across
     * keyboard sessions.
     */
    private static SearchSubjectManager mInstance;
    /**
     * Gate for the panel: showTagContent, hideTagContent and hideResultShowTag return without
     * effect while this is false, and closeSearchContent sets it back to false.
     */
    private boolean mIsClicked = false;
    /**
     * Only stored and read back through its two accessors in this class.
     */
    private boolean mIsClickSearch = false;
    static final String TAG = "SearchSubjectManager";
    /**
     * Built on the first result search around the result root's container and reused by every
     * later search; closeSearchContent does not reset it.
     */
    private LoadingEmptyView loadingView;

    /**
     * Private so ins() is the only way to get an instance.
     */
    private SearchSubjectManager() {

    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops a second thread that waited on the lock from creating another one.
     */
    public static SearchSubjectManager ins() {
        if (mInstance == null) {
            synchronized (SearchSubjectManager.class) {
                if (mInstance == null) {
                    mInstance = new SearchSubjectManager();
                }
            }
        }
        return mInstance;
    }

    public void setClicked(boolean clicked) {
        mIsClicked = clicked;
    }


    public boolean isClicked() {
        return mIsClicked;
    }

    public void setClickSearch(boolean clickSearch) {
        mIsClickSearch = clickSearch;
    }


    public boolean isClickSearch() {
        return mIsClickSearch;
    }


    /**
     * Set only by showTagContent; handleResultView and every network callback dereference it, so a
     * result search must follow a tag display.
     */
    private PinyinIME mIme;
    private View mRootView;

    /**
     * True only after the hot-word request returns a non-empty list; the pull button expands the
     * tag list only while this is true.
     */
    private boolean mIsHasHotTags = false;

    /**
     * Does nothing unless setClicked(true) was called first. It finds the search root inside the
     * IME's input container, shows it with the tag page, and then rewires all listeners and
     * requests hot words again on every call.
     */
    public void showTagContent(PinyinIME ime) {
        if (!mIsClicked) {
            return;
        }
        mIme = ime;

        View keyboardView = ime.inputViewContainer;
        mRootView = keyboardView.findViewById(R.id.keyboard_search);
        mRootView.setVisibility(View.VISIBLE);
        View tagRoot = mRootView.findViewById(R.id.sk_tool_bar_search_content_tag_root);
        tagRoot.setVisibility(View.VISIBLE);

        handleTagView(ime, tagRoot);

    }

    /**
     * Returns early when the panel is not active or when showTagContent has not yet stored the IME
     * and root view. It puts the head back in its collapsed state, with the pull row visible and
     * the push row and expanded scroll list hidden, so the next display starts collapsed.
     */
    public void hideTagContent() {

        if (!mIsClicked) {
            return;
        }

        if (mIme == null) {
            return;
        }

        if (mRootView == null) {
            return;
        }

        View tagRoot = mRootView.findViewById(R.id.sk_tool_bar_search_content_tag_root);
        tagRoot.setVisibility(View.GONE);

        View head = tagRoot.findViewById(R.id.sk_tool_bar_search_head);
        head.findViewById(R.id.sk_tool_bar_search_head_pull).setVisibility(View.VISIBLE);
        head.findViewById(R.id.sk_tool_bar_search_head_push).setVisibility(View.GONE);
        head.setVisibility(View.VISIBLE);
        View bottom = tagRoot.findViewById(R.id.id_search_tag_container_more);
        bottom.setVisibility(View.GONE);
    }


    /**
     * Only called from closeSearchContent after mRootView has been checked non-null. Calling
     * setTags with no arguments empties both tag groups, so stale hot words are not shown before
     * the next request answers.
     */
    private void hideTagAndClearData() {

        hideTagContent();

        View tagRoot = mRootView.findViewById(R.id.sk_tool_bar_search_content_tag_root);

        TagGroup pullTag = tagRoot.findViewById(R.id.sk_tool_bar_search_head_pull_tag);

        TagGroup pullCopyTag = tagRoot.findViewById(R.id.sk_tool_bar_search_head_pull_tag_copy);

        pullTag.setTags(/*空*/);

        pullCopyTag.setTags(/*空*/);
    }

    /**
     * Relies on mIme and mRootView having been stored by an earlier showTagContent.
     */
    public void showResultContent(String content) {
        handleResultView(content);
    }

    /**
     * Switches from the result page back to the tag page and applies the same collapsed head state
     * as hideTagContent.
     */
    public void hideResultShowTag() {
        if (!mIsClicked) {
            return;
        }
        View resultRoot = mRootView.findViewById(R.id.sk_tool_bar_search_content_result_root);
        resultRoot.setVisibility(View.GONE);
        View tagRoot = mRootView.findViewById(R.id.sk_tool_bar_search_content_tag_root);
        tagRoot.setVisibility(View.VISIBLE);
        View head = tagRoot.findViewById(R.id.sk_tool_bar_search_head);
        head.findViewById(R.id.sk_tool_bar_search_head_pull).setVisibility(View.VISIBLE);
        head.findViewById(R.id.sk_tool_bar_search_head_push).setVisibility(View.GONE);
        head.setVisibility(View.VISIBLE);
        View bottom = tagRoot.findViewById(R.id.id_search_tag_container_more);
        bottom.setVisibility(View.GONE);
    }

    /**
     * Removing the header and footer and clearing both fields lets the next handleResultView see a
     * footer count of zero and build a fresh MoreExpreView, and lets onSwipeRefresh inflate a new
     * header. Setting a null adapter drops the previous results.
     */
    public void hideResultContent() {
        View resultRoot = mRootView.findViewById(R.id.sk_tool_bar_search_content_result_root);
        resultRoot.setVisibility(View.GONE);

        SwipeRecyclerView swipe = resultRoot.findViewById(R.id.sk_tool_bar_search_content_swipe_content);
        if (mHeadView != null) {
            swipe.removeHeaderView(mHeadView);
            mHeadView = null;
        }
        if (loadMoreView != null) {
            swipe.removeFooterView(loadMoreView);
            loadMoreView = null;
        }
        swipe.setAdapter(null);
    }

    /**
     * Cleanup runs before mIsClicked is cleared, because hideTagContent, called through
     * hideTagAndClearData, returns at once when mIsClicked is false. The flags are reset even when
     * no root view was ever found.
     */
    public void closeSearchContent() {
        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
            hideTagAndClearData();
            hideResultContent();
        }
        mIsHasHotTags = false;
        mIsClicked = false;
    }

    /**
     * The head is sized to the candidate-bar height and the expanded tag list to the keyboard
     * height for the current layout, so the expanded list covers the keys below the head.
     */
    private void handleTagView(final PinyinIME ime, View tagRoot) {
        int skbHeight = Environment.getInstance().getHeightForCandidates();
        int skbHeight2 = Environment.getInstance().getSkbHeight(ime.mInputModeSwitcher.getSkbLayout());
        View head = tagRoot.findViewById(R.id.sk_tool_bar_search_head);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, skbHeight);
        head.setLayoutParams(params);

        final View headPull = head.findViewById(R.id.sk_tool_bar_search_head_pull);
        final View headPush = head.findViewById(R.id.sk_tool_bar_search_head_push);
        View headPullBtn = head.findViewById(R.id.sk_tool_bar_search_head_pull_btn);
        View headPushBtn = head.findViewById(R.id.sk_tool_bar_search_head_push_btn);
        final View topLine = head.findViewById(R.id.sk_tool_bar_search_head_bottom_line);

        final NestedScrollView bottom = tagRoot.findViewById(R.id.id_search_tag_container_more);
        View contentBottomMoreBtn = bottom.findViewById(R.id.sk_tool_bar_search_content_bottom_more_btn);
        // Opens the expression search screen. Starting an activity from the input-method service
        // context, which is not an Activity, needs FLAG_ACTIVITY_NEW_TASK.
        contentBottomMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ime == null) {
                    return;
                }
                Intent intent = new Intent(mIme, ExpressionSearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIme.startActivity(intent);

                CountUtil.doClick(15, 2412);
            }
        });
        bottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, skbHeight2));
        // The divider under the head is shown only while the expanded list is scrolled away from
        // its top (scrollY above 0) and hidden again at the top.
        bottom.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > 0) {
                    topLine.setVisibility(View.VISIBLE);
                } else {
                    topLine.setVisibility(View.GONE);
                }
            }
        });

        // Second copy of the hot words inside the expanded scroll list. It gets
        // setDefaultTagLine(7), against 1 for the collapsed row, and receives the same data in the
        // hot-word callback.
        final TagGroup pullCopyTag = tagRoot.findViewById(R.id.sk_tool_bar_search_head_pull_tag_copy);
        pullCopyTag.setDefaultTagLine(7);
        // Only onTagClick acts; the add and input callbacks are left empty.
        pullCopyTag.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onAddTagClick(TagGroup tagGroup, TagGroup.TagView tag, String text) {

            }

            @Override
            public void onAddTagMarkClick() {

            }

            @Override
            public void onInputTagClick(TagGroup tagGroup, TagGroup.TagView tag, String text) {

            }

            @Override
            public void onTagClick(TagGroup tagGroup, TagGroup.TagView tag, String text) {
                if (ime == null) {
                    return;
                }

                // Opens the result screen with the tapped word and an option id of "-1", then
                // passes the word to CountUtil.doClick as its content parameter.
                Intent intent = new Intent(mIme, ExpressionSearchResultActivity.class);
                intent.putExtra(ConstantValues.KEY_STRING, text);
                intent.putExtra(ConstantValues.OPTION_ID, "-1");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIme.startActivity(intent);


                Map<String, String> actParams = new HashMap<>();
                actParams.put("content", text);
                CountUtil.doClick(15, 2410, actParams);

            }
        });


        // Expands only once hot tags have loaded, so a tap before the request succeeds, or after
        // it fails, leaves the panel collapsed.
        headPullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (mIsHasHotTags){
                   headPull.setVisibility(View.GONE);
                   headPush.setVisibility(View.VISIBLE);
                   bottom.setVisibility(View.VISIBLE);

                   CountUtil.doClick(15, 2411);
               }
            }
        });
        // Collapsing has no precondition and always restores the pull row.
        headPushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headPull.setVisibility(View.VISIBLE);
                headPush.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
            }
        });

        // Single-line row of hot words shown in the collapsed head; a tap opens the result screen
        // like the expanded copy does.
        final TagGroup pullTag = tagRoot.findViewById(R.id.sk_tool_bar_search_head_pull_tag);
        pullTag.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onAddTagClick(TagGroup tagGroup, TagGroup.TagView tag, String text) {

            }

            @Override
            public void onAddTagMarkClick() {

            }

            @Override
            public void onInputTagClick(TagGroup tagGroup, TagGroup.TagView tag, String text) {

            }

            @Override
            public void onTagClick(TagGroup tagGroup, TagGroup.TagView tag, String text) {
                if (ime == null) {
                    return;
                }

                Intent intent = new Intent(mIme, ExpressionSearchResultActivity.class);
                intent.putExtra(ConstantValues.KEY_STRING, text);
                intent.putExtra(ConstantValues.OPTION_ID, "-1");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIme.startActivity(intent);


                Map<String, String> actParams = new HashMap<>();
                actParams.put("content", text);
                CountUtil.doShow(15, 2410, actParams);
            }
        });

        pullTag.setDefaultTagLine(1);
        // The hot-word listener adds no parameters of its own. Its response fills both tag groups,
        // so the collapsed row and the expanded list always show the same words.
        getExpressionHotWord(new NetUtils.OnGetNetDataListener<SearchModel>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return null;
            }

            @Override
            public void onSuccess(SearchModel res) {

                // A response that arrives after the keyboard has been hidden is dropped, and
                // mIsHasHotTags keeps its previous value.
                if (!mIme.isInputViewShown()) {
                    return;
                }

                // Null data or an empty list leaves the tags and the flag unchanged. For a list
                // such as ["a","b"], the content parameter becomes "a,b,", with a trailing comma
                // after each word.
                if (res != null && res.data != null && res.data.size() > 0) {
                    mIsHasHotTags = true;
                    pullTag.setTags(res.data);
                    pullCopyTag.setTags(res.data);

                    StringBuffer buffer = new StringBuffer();
                    for (String datum : res.data) {
                        buffer.append(datum);
                        buffer.append(",");
                    }

                    Map<String, String> actParams = new HashMap<>();
                    actParams.put("content", buffer.toString());
                    CountUtil.doShow(15, 2409, actParams);

                }
            }

            @Override
            public void onFail(int code, String msg, SearchModel res) {
                // Keeps the pull button inert after a failed request.
                mIsHasHotTags = false;
            }
        });
    }

    /**
     * The result page takes the combined height of the candidate bar and the keyboard; for
     * example, 120 px of candidates and 600 px of keyboard give a 720 px result root. The tag page
     * is hidden so the two pages do not overlap.
     */
    private void handleResultView(final String keyWord) {
        int skbHeight = Environment.getInstance().getHeightForCandidates();
        int skbHeight2 = Environment.getInstance().getSkbHeight(mIme.mInputModeSwitcher.getSkbLayout());
        mRootView.findViewById(R.id.sk_tool_bar_search_content_tag_root).setVisibility(View.GONE);

        View resultRoot = mRootView.findViewById(R.id.sk_tool_bar_search_content_result_root);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, skbHeight + skbHeight2);
        resultRoot.setLayoutParams(params);

        resultRoot.setVisibility(View.VISIBLE);

        final QJPSwipeRefreshLayout swipe = resultRoot.findViewById(R.id.sk_tool_bar_search_content_swipe);
        final SwipeRecyclerView recyclerView = resultRoot.findViewById(R.id.sk_tool_bar_search_content_swipe_content);

        // A footer is created only when none is attached, so repeated searches reuse it until
        // hideResultContent or a short first page in loadMore removes it.
        if (recyclerView.getFooterCount() == 0) {
            loadMoreView = new MoreExpreView(mIme);
            recyclerView.addFooterView(loadMoreView);
            recyclerView.setLoadMoreView(loadMoreView);
        }
        // The footer message is hidden at the start of every search and shown again only when the
        // page limit in onLoadMore is reached.
        loadMoreView.setMessageVisbility(View.GONE);
        // Tapping the footer opens the full result screen for the same keyword, with no option id.
        loadMoreView.setOnMoreClickListener(new MoreExpreView.OnMoreClickListener() {
            @Override
            public void onMoreListener() {
                Intent intent = new Intent(mIme, ExpressionSearchResultActivity.class);
                intent.putExtra(ConstantValues.KEY_STRING, keyWord);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIme.startActivity(intent);
            }
        });
        // Resets the load-more state to not empty with more to load, so the load-more listener can
        // fire for the new keyword.
        recyclerView.loadMoreFinish(false, true);

        recyclerView.setLayoutManager(new GridLayoutManager(mIme, 4));

        // The 4 dp bottom gap is added only once. Without the count check, every search would
        // stack another decoration and widen the gap.
        if (recyclerView.getItemDecorationCount() == 0) {
            final int gap = DisplayUtil.dip2px(BaseApp.getContext(), 4);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.bottom = gap;
                }
            });
        }
        //设置适配器
        final SearchTempAdapter mTempAdapter = new SearchTempAdapter(mIme);
        // A new adapter on each search discards the previous keyword's items.
        recyclerView.setAdapter(mTempAdapter);

        if (loadingView == null) {
            loadingView = new LoadingEmptyView(mIme, resultRoot.findViewById(R.id.id_container_fl));
        }
        // The loading view stays up until loadMore dismisses it or swaps it for the no-data view.
        loadingView.displayLoadView();

        // Pull-to-refresh repeats the whole topic-then-grid sequence for the same keyword,
        // starting again from page one.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh(swipe, recyclerView, keyWord, mTempAdapter, loadingView);
            }
        });

        recyclerView.loadMoreFinish(false, true);
        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {

                // The counter is raised before the check. The first two load-more triggers request
                // pages 2 and 3; the third raises it to 4 and stops paging instead of sending a
                // request, so the grid holds at most 3 pages of 16, or 48 items.
                ++mPageNum;
                if (mPageNum > 3) {
                    recyclerView.loadMoreFinish(true, false);
                    mTempAdapter.notifyDataSetChanged();
                    loadMoreView.setMessageVisbility(View.VISIBLE);
                    return;
                }
                loadMore(recyclerView, keyWord, mTempAdapter, loadingView);
            }
        });


        // Starts the first load for this keyword right after the listeners are in place.
        onSwipeRefresh(swipe, recyclerView, keyWord, mTempAdapter, loadingView);

    }


    /**
     * Topic header inflated by onSwipeRefresh. It is removed and cleared whenever a search finds
     * no topic, and on close.
     */
    private View mHeadView;
    private MoreExpreView loadMoreView;
    /**
     * Read by loadMore's onParams when the request is built and again in onSuccess when the
     * response arrives, which decides between replacing and appending. onSwipeRefresh resets it to
     * 1.
     */
    private int mPageNum = 1;
    /**
     * True when the current search has no topic header; loadMore uses it to decide whether an
     * empty first page shows the no-data view.
     */
    private boolean isTopicEmpty = false;

    /**
     * Resets the page and topic flag, then requests a topic for the keyword. Each branch that
     * still finds the input view shown calls loadMore only after isTopicEmpty is settled, so the
     * grid's empty-state decision always sees the topic outcome.
     */
    private void onSwipeRefresh(final QJPSwipeRefreshLayout swipe, final SwipeRecyclerView recyclerView, final String keyWord, final SearchTempAdapter adapter, final LoadingEmptyView loadingView) {
        try {
            mPageNum = 1;
            isTopicEmpty = false;
            searchTopic(BaseApp.getContext(), new NetUtils.OnGetNetDataListener() {
                @Override
                public HttpParams onParams(HttpParams params) {
                    params.put("tag", keyWord);
                    return params;
                }

                @Override
                public void onSuccess(Object res) {
                    // A null response while the keyboard is still shown is treated as no topic:
                    // the header is removed and the grid still loads.
                    if (res == null || !mIme.isInputViewShown()) {
                        if (mIme.isInputViewShown()) {
                            isTopicEmpty = true;
                            //删除头部
                            if (mHeadView != null) {
                                recyclerView.removeHeaderView(mHeadView);
                                mHeadView = null;
                            }

                            loadMore(recyclerView, keyWord, adapter, loadingView);
                        }
                        return;
                    }

                    // Stops the pull-to-refresh spinner once a topic response has been received.
                    final SearchTopicResponse topic = (SearchTopicResponse) res;
                    swipe.setRefreshing(false);

                    if (topic.data != null) {

                        // The header is inflated only when none is attached, and is otherwise
                        // reused and refilled.
                        if (recyclerView.getHeaderCount() == 0) {
                            mHeadView = LayoutInflater.from(mIme).inflate(R.layout.sk_tool_bar_search_content_result_head, null);
                            recyclerView.addHeaderView(mHeadView);
                        }
                        // The click listener is set again on each refresh so it captures this
                        // search's topic and keyword.
                        mHeadView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The topic screen is looked up by class name at run time. If
                                    // it cannot be found, the exception is caught by the empty
                                    // handler and the tap does nothing.
                                    Class<?> aClass = Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicActivity");
                                    Intent intent = new Intent(mIme, aClass);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (topic.data != null) {
                                        intent.putExtra("topicId", topic.data.id);
                                        mIme.startActivity(intent);
                                        SearchMonitorHelper.clickSearchTopicResult(topic.data.id, topic.data.name, keyWord);
                                    }
                                    Map<String, String> actParams = new HashMap<>();
                                    actParams.put("content", topic.data.id + "");
                                    CountUtil.doClick(15, 2421, actParams);
                                } catch (Exception e) {

                                }
                            }
                        });
                        NetImageView head = mHeadView.findViewById(R.id.sk_tool_bar_search_content_result_head_img);
                        TextView title = mHeadView.findViewById(R.id.sk_tool_bar_search_content_result_head_title);
                        TextView sub = mHeadView.findViewById(R.id.sk_tool_bar_search_content_result_head_sub);
                        // Missing cover, name or description is replaced by an empty string, so
                        // null values never reach the views.
                        head.display(TextUtils.isEmpty(topic.data.coverUrl) ? "" : topic.data.coverUrl);
                        title.setText(TextUtils.isEmpty(topic.data.name) ? "" : topic.data.name);
                        sub.setText(TextUtils.isEmpty(topic.data.description) ? "" : topic.data.description);
                        Map<String, String> actParams = new HashMap<>();
                        actParams.put("content", topic.data.id + "");
                        CountUtil.doShow(15, 2420, actParams);
                    } else {
                        // A response with no topic data is handled like a missing topic.
                        isTopicEmpty = true;
                        //删除头部
                        if (mHeadView != null) {
                            recyclerView.removeHeaderView(mHeadView);
                            mHeadView = null;
                        }
                    }
                    // The grid is loaded only after the header has been added or removed.
                    loadMore(recyclerView, keyWord, adapter, loadingView);
                }

                @Override
                public void onFail(int code, String msg, Object res) {

                    // A failure after the keyboard has been hidden does nothing, not even the grid
                    // load.
                    if (!mIme.isInputViewShown()) {
                        return;
                    }

                    swipe.setRefreshing(false);
                    //删除头部
                    if (mHeadView != null) {
                        recyclerView.removeHeaderView(mHeadView);
                        mHeadView = null;
                    }

                    isTopicEmpty = true;

                    loadMore(recyclerView, keyWord, adapter, loadingView);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests page mPageNum of 16 items for the keyword. Page one replaces the adapter's data and
     * settles the footer and empty state; later pages append.
     */
    private void loadMore(final SwipeRecyclerView recyclerView, final String keyWord, final SearchTempAdapter adapter, final LoadingEmptyView loadingView) {
        templateIntervene(BaseApp.getContext(), new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("tag", keyWord);
                // The page size here must match the 16 that the first-page branch uses to detect
                // the last page.
                params.put("size", 16);
                params.put("page", mPageNum);
                return params;
            }

            @Override
            public void onSuccess(Object body) {

                if (!mIme.isInputViewShown()) {
                    return;
                }

                GetExpressionResponse res = (GetExpressionResponse) body;
                ArrayList<EmotionBean> data = (ArrayList<EmotionBean>) res.getData();
                if (mPageNum == 1) {
                    if (data != null && data.size() > 0) {
                        adapter.initData(data);
                        // Fewer than 16 items on page one means there is nothing more, so the
                        // footer and load-more view are removed and paging is finished. For
                        // example, 10 items stop further requests, while exactly 16 keep paging
                        // open.
                        if (data.size() < 16) {
                            loadingView.dismissLayoutView();
                            recyclerView.removeFooterView(loadMoreView);
                            recyclerView.setLoadMoreView(null);
                            recyclerView.loadMoreFinish(true, false);//没有更多数据了
                        } else {
                            loadingView.dismissLayoutView();
                            recyclerView.loadMoreFinish(false, true);
                        }

                        // Reports the image ids joined with a trailing comma after each one, the
                        // same way the hot words are joined.
                        StringBuffer buffer = new StringBuffer();
                        for (EmotionBean datum : data) {
                            buffer.append(datum.getImgId());
                            buffer.append(",");
                        }
                        Map<String, String> actParams = new HashMap<>();
                        actParams.put("content", buffer.toString());
                        CountUtil.doShow(15, 2413, actParams);
                    } else {
                        // An empty first page with no topic header shows the no-data view. With a
                        // header, the loading view is simply dismissed so the header stands alone.
                        if (isTopicEmpty) {
                            recyclerView.removeFooterView(loadMoreView);
                            recyclerView.setLoadMoreView(null);
                            recyclerView.loadMoreFinish(true, false);//没有更多数据了
                            loadingView.displayNoDataView();
                        } else {
                            recyclerView.loadMoreFinish(true, false);//没有更多数据了
                            loadingView.dismissLayoutView();
                        }
                    }
                } else {
                    // A later page with items appends them and keeps paging open.
                    if (adapter != null) {
                        if (data != null && data.size() > 0) {
                            adapter.addData(data);
                            recyclerView.loadMoreFinish(false, true);

                            StringBuffer buffer = new StringBuffer();
                            for (EmotionBean datum : data) {
                                buffer.append(datum.getImgId());
                                buffer.append(",");
                            }

                            Map<String, String> actParams = new HashMap<>();
                            actParams.put("content", buffer.toString());
                            CountUtil.doShow(15, 2413, actParams);
                        } else {
                            // An empty later page removes the footer only while the adapter
                            // reports fewer than 40 items. For example, two full pages (32 items)
                            // lose the footer, but 48 items keep it.
                            if (adapter.getItemCount() < 40) {
                                recyclerView.removeFooterView(loadMoreView);
                            }
                            recyclerView.loadMoreFinish(true, false);//没有更多数据了
                        }
                    }
                    // The loading view is dismissed after any later-page response, whatever it
                    // held.
                    loadingView.dismissLayoutView();

                }
            }

            @Override
            public void onFail(int code, String msg, Object body) {
                // Responses that arrive after the keyboard has been hidden are ignored.
                if (!mIme.isInputViewShown()) {
                    return;
                }

                // Any failure stops paging. The no-data view appears only on the first page and
                // only when there is no topic header either.
                recyclerView.loadMoreFinish(true, false);//没有更多数据了
                loadingView.dismissLayoutView();
                if (isTopicEmpty && mPageNum == 1) {
                    loadingView.displayNoDataView();
                }
            }
        });
    }


    /**
     * 模糊搜索
     *
     * @param content
     * @param listener
     */
    public void searchFuzzyText(Context context, final String content, final OnFeedback listener) {
        // Sends the text as the keyword parameter and hands the parsed SearchMindResponse to the
        // caller. A null listener is allowed, and on failure only the message is passed on.
        CQRequestTool.searchFuzzyText(context, SearchMindResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("keyword", content);
                return params;
            }

            @Override
            public void onSuccess(Object body) {
                if (listener != null) {
                    listener.onSuccess((SearchMindResponse) body);
                }
            }

            @Override
            public void onFail(int code, String msg, Object body) {
                if (listener != null) {
                    listener.onFail(msg);
                }
            }
        });
    }

    /**
     * 获取热词
     *
     * @param listener
     */
    public void getExpressionHotWord(final NetUtils.OnGetNetDataListener listener) {
        // Sends with the application context and passes the caller's listener through unchanged,
        // so that listener supplies its own parameters.
        CQRequestTool.getExpressionHotWord(BaseApp.getContext(), listener);
    }



    /**
     * 模板干预
     *
     * @param context
     * @param listener
     */
    public void templateIntervene(Context context, NetUtils.OnGetNetDataListener listener) {
        // Parses into GetExpressionResponse, the type loadMore casts its body to, and sends with
        // the application context.
        CQRequestTool.templateIntervene(BaseApp.getContext(), GetExpressionResponse.class, listener);
    }

    /**
     * 搜索专题
     *
     * @param context
     * @param listener
     */
    public void searchTopic(Context context, NetUtils.OnGetNetDataListener listener) {
        // Parses into SearchTopicResponse, the type onSwipeRefresh casts a non-null body to.
        CQRequestTool.searchTopic(context, SearchTopicResponse.class, listener);
    }

    /**
     * 搜索反馈接口
     */
    public interface OnFeedback {
        /**
         * Receives the parsed response from searchFuzzyText.
         */
        void onSuccess(SearchMindResponse body);

        /**
         * Only the error message reaches the caller; the failure code and body are not passed on.
         */
        void onFail(String msg);
    }
}
