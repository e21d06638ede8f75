/*
 * Shows the stored search history as tappable tags, with an empty-state view and a confirm panel
 * for clearing it. showData clears the tags, reads saved entries on a pooled worker thread and
 * posts the outcome to mHandler on the main looper. The handler then fills the tag group, hands
 * the list to the ILoadSuccess callback, or switches to the empty view. setShowData shows either
 * the empty view or the tag container, never both, while the delete button hides both to show the
 * confirm panel. Tag taps go to the SearchManager listener set through setOnTagItemClickListener.
 */
package com.qualavel.client.pinyin.search.category.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fennetec.db.search.SearchDaoManager;
import com.fennetec.db.search.SearchEntity;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.search.SearchManager;

import common.support.utils.CountUtil;
import common.support.utils.pools.ThreadPoolProxyFactory;
import common.support.widget.tag.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class HistoryView extends FrameLayout {

    public HistoryView(Context context) {
        super(context);
        init(context);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each view field below is assigned once in init, which every constructor calls, so the
     * lookups are done before any public method can run.
     */
    private FunctionView mFunctionView;
    private Context mContext;
    private TagGroup mTagGroup;
    private View mEmptyView;
    private View mSureDialogView;
    private View mTagView;


    /**
     * Copies each entity's name into a string list for the tag group; a null or empty input shows
     * the empty view instead. When mTagGroup is null the non-empty branch changes nothing, not
     * even visibility.
     */
    public  void initTagGroup(List<SearchEntity> searchEntities) {
        if (searchEntities != null && searchEntities.size() > 0) {
            List<String> list = new ArrayList<>();
             for (int i = 0; i < searchEntities.size(); i++) {
                SearchEntity entity = searchEntities.get(i);
                list.add(entity.name);
            }
            if (mTagGroup != null) {
                // The input was non-empty, so list.size() is at least one here and this always
                // shows the tag container.
                setShowData(list.size() > 0);
                mTagGroup.setTags(list);
            }
        } else {
            setShowData(false);
        }
    }

    private SearchManager.OnTagItemClickListener mOnTagClickListener;

    public interface ILoadSuccess{
        void onSuccess(List<SearchEntity> data);
    }

    private ILoadSuccess loadSuccess;

    /**
     * Bound to the main looper so the worker in showData can hand results back for view updates.
     * what 1 goes only to the ILoadSuccess callback and leaves the tags alone, 3 fills the tags
     * directly, and 2 means no rows were found.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<SearchEntity> searchEntities = (List<SearchEntity>) msg.obj;
                    if (loadSuccess != null) {
                        loadSuccess.onSuccess(searchEntities);
                    }
                    break;
                case 2:
                    if (loadSuccess != null) {
                        loadSuccess.onSuccess(null);
                    }
                    // Case 2 passes null to the callback and then forces the empty view.
                    setShowData(false);
                    break;
                case 3:
                    List<SearchEntity> entities = (List<SearchEntity>) msg.obj;
                    initTagGroup(entities);
                    break;
            }
        }
    };


    /**
     * Switches between the empty view and the tag container and leaves the confirm panel as it is.
     * mTagView is assigned in the same init pass as mEmptyView, so only mEmptyView is checked.
     */
    private void setShowData(boolean isShow) {
        if (mEmptyView == null) return;
        if (isShow) {
            mEmptyView.setVisibility(GONE);
            mTagView.setVisibility(VISIBLE);
        } else {
            mEmptyView.setVisibility(VISIBLE);
            mTagView.setVisibility(GONE);
        }
    }

    private void init(Context context) {
        mContext = context;
        // Inflates with attachToRoot true, so this FrameLayout becomes the layout's parent and the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.search_history_word_layout, this, true);
        mFunctionView = findViewById(R.id.id_del_view);
        mTagView = findViewById(R.id.id_history_tg_fl);
        mTagGroup = findViewById(R.id.id_history_tg);
        mTagGroup.setShowAllTags(true);
        mEmptyView = findViewById(R.id.id_history_empty_view);
        mSureDialogView = findViewById(R.id.id_del_sure_dialog_ll);
        // The confirm panel starts hidden and only appears after the delete button is pressed.
        mSureDialogView.setVisibility(GONE);
        mFunctionView.setImageView(R.drawable.ic_search_del_histroy);
        // Cancel hides the panel and returns to the tag container without reloading.
        mSureDialogView.findViewById(R.id.id_cancel_tv).setOnClickListener(view -> {
            mSureDialogView.setVisibility(GONE);
            setShowData(true);
            CountUtil.doClick(9, 2738);
        });

        // Confirm deletes every stored entry through SearchDaoManager and shows the empty view
        // directly instead of calling showData again.
        mSureDialogView.findViewById(R.id.id_sure_tv).setOnClickListener(view -> {
                    if (mContext == null) {
                        return;
                    }
                    mSureDialogView.setVisibility(GONE);
                    SearchDaoManager.getInstance(mContext).delAll();
                    setShowData(false);
                    CountUtil.doClick(9, 2737);
                }
        );

        // Hides both content views so only the confirm panel is visible while the user decides.
        mFunctionView.setOnClickListener(view -> {
            CountUtil.doClick(9, 2739);
            mEmptyView.setVisibility(GONE);
            mTagView.setVisibility(GONE);
            mSureDialogView.setVisibility(VISIBLE);
            CountUtil.doShow(9, 2736);
        });

        mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup tg, TagGroup.TagView tagView, String tag) {
                if (mOnTagClickListener != null) {
                    // Passes 1 as the second argument, where HotWordView passes 0 for its tags.
                    mOnTagClickListener.onTagClicked(tag, 1);
                }
            }

            @Override
            public void onAddTagClick(TagGroup tg, TagGroup.TagView tv, String tag) {

            }

            @Override
            public void onInputTagClick(TagGroup tg, TagGroup.TagView tv, String tag) {

            }

            @Override
            public void onAddTagMarkClick() {

            }

        });

    }


    /**
     * isFromSort decides who receives a non-empty result: true sends it to the ILoadSuccess
     * callback, false puts it into the tag group. The tags are cleared first so old names are not
     * shown while the query runs.
     */
    public void showData(boolean isFromSort) {
        CountUtil.doShow(9, 2734);
        if (mTagGroup != null) {
            mTagGroup.setTags(new ArrayList<>());
            mSureDialogView.setVisibility(GONE);
        }
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(() -> {
            if (mContext != null) {
                // Runs on the pool thread; the DAO is queried with getAll(10), and a null or empty
                // list becomes message 2.
                List<SearchEntity> list = SearchDaoManager.getInstance(mContext).getAll(10);
                Message msg = Message.obtain();
                if (list != null && list.size() > 0) {
                    if (isFromSort) {
                        msg.what = 1;
                    } else {
                        msg.what = 3;
                    }
                    msg.obj = list;
                } else {
                    msg.what = 2;
                }
                // sendMessage moves the result onto the main thread, since views may only be
                // changed there.
                mHandler.sendMessage(msg);
            }
        });

    }



    public void setOnTagItemClickListener(SearchManager.OnTagItemClickListener listener) {
        this.mOnTagClickListener = listener;
    }

    /**
     * mHandler reads the callback on the main thread when each result arrives, so setting it later
     * affects only later loads.
     */
    public void setLoadSuccess(ILoadSuccess loadSuccess){
        this.loadSuccess = loadSuccess;
    }


}
