/*
 * Shows stored search entries as tags alongside a back button, loading them off the main thread.
 * showData clears the tags, queries SearchDaoManager with getAll(10) on a pooled thread, and posts
 * the result to a main-looper Handler. That Handler passes the list to initTagGroup; message what
 * 1 carries a non-empty list, and what 2 means the query returned nothing. Tag taps reach
 * OnHistoryBackClickListener.onItemClick with the tag text and type 1, and back taps reach onBack.
 */
package com.qualavel.client.pinyin.widiget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.fennetec.db.search.SearchDaoManager;
import com.fennetec.db.search.SearchEntity;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.search.category.widget.FunctionView;

import common.support.utils.pools.ThreadPoolProxyFactory;
import common.support.widget.tag.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class QIMEESearchHistoryResultView extends FrameLayout {

    private TagGroup mTagGroup;
    private FunctionView mBackFunctionView;
    private OnHistoryBackClickListener mOnHistoryClickListener;
    private Context mContext;


    /**
     * Bound to the main looper so tag updates run on the UI thread whatever thread sent the
     * message. Messages with what 2 fall through, leaving the already cleared tags in place.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                List<SearchEntity> datas = (List<SearchEntity>) msg.obj;
                initTagGroup(datas);
            }
        }
    };

    public QIMEESearchHistoryResultView(Context context) {
        super(context);
        init(context);
    }

    public QIMEESearchHistoryResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QIMEESearchHistoryResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.qbime_history_view,this,true);

        mTagGroup = (TagGroup) findViewById(R.id.id_history_tg);
        // mTagGroup is assigned before showData runs so the cleared and loaded tags reach it;
        // initTagGroup skips the update if it is still null.
        mTagGroup.setShowAllTags(true);

        showData();

        mBackFunctionView = (FunctionView) findViewById(R.id.id_back_view);
        mBackFunctionView.setImageView(R.drawable.ic_search_back_expression);
        // The back tap is ignored until a listener has been set.
        mBackFunctionView.setOnClickListener(v -> {
            if (mOnHistoryClickListener != null){
                mOnHistoryClickListener.onBack();
            }
        });

        mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup view, TagGroup.TagView tagView, String tag) {
                if (mOnHistoryClickListener != null) {
                    // Every history tag is reported with type 1.
                    mOnHistoryClickListener.onItemClick(tag,1);
                }
            }

            @Override
            public void onAddTagClick(TagGroup view, TagGroup.TagView tagView, String tag) {
            }

            @Override
            public void onInputTagClick(TagGroup view, TagGroup.TagView tagView, String tag) {

            }

            @Override
            public void onAddTagMarkClick() {
            }
        });
    }

    public void showData() {
        if (mTagGroup != null){
            // Tags are cleared at once so earlier entries are not shown while the query runs.
            mTagGroup.setTags(new ArrayList<String>());
        }
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(() -> {
            // Returns without posting any message when no context is set, so the tag group stays
            // empty.
            if (mContext == null) {
                return;
            }
            List<SearchEntity> all = SearchDaoManager.getInstance(mContext).getAll(10);
            Message msg = Message.obtain();
            // A null or empty result is sent as what 2, which the handler does not act on.
            if (all != null && all.size() > 0) {
                msg.what = 1;
                msg.obj = all;
            } else {
                msg.what = 2;
            }
            mHandler.sendMessage(msg);
        });
    }

    public void initTagGroup(List<SearchEntity> datas) {
        if (datas != null && datas.size() > 0) {
            List<String> tags = new ArrayList<>();
            // Entry names are copied in list order, so tags appear in the order the query returned
            // them.
            for (int i = 0; i < datas.size(); i++) {
                tags.add(datas.get(i).name);
            }
            if (mTagGroup != null){
                // The tag group is made visible before its tags are replaced; a null or empty list
                // hides it instead.
                setShowData(tags.size() > 0);
                mTagGroup.setTags(tags);
            }
        } else {
            setShowData(false);
        }
    }

    private void setShowData(boolean show){
        if (show){
            mTagGroup.setVisibility(VISIBLE);
        }else {
            mTagGroup.setVisibility(GONE);
        }
    }


    public void setOnHistoryClickListener(OnHistoryBackClickListener onHistoryClickListener){
        this.mOnHistoryClickListener = onHistoryClickListener;
    }

    public interface OnHistoryBackClickListener{
        void onBack();

        void onItemClick(String tag, int type);
    }

}
