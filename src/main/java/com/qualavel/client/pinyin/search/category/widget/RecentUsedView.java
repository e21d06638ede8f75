/*
 * Shows recently sent expressions in a four-column grid backed by the local recent-items database.
 * initData must run first: it stores the PinyinIME and creates the adapter. loadData then reads
 * every stored entry on a pool thread, keeps those whose image file still exists, deletes the rows
 * whose file is gone, and posts the result to a main-thread handler. Depending on the message, the
 * handler passes the list to the ILoadSuccess callback, displays it with showData, or does both
 * with null when nothing is left.
 */
package com.qualavel.client.pinyin.search.category.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fennetec.db.search.recently.RecentlyDaoManager;
import com.fennetec.db.search.recently.RecentlyEntity;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.search.category.adapter.HotWordResultAdapter;

import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentUsedView extends LinearLayout {
    private RecyclerView recyclerView;
    private HotWordResultAdapter itemAdapter;
    private LinearLayout emptyView;
    private ILoadSuccess loadSuccess;
    /**
     * Runs on the main looper so the background load can update views. what 1 hands the list to
     * the callback only, 3 displays it only, and 2 means no usable entries: it shows the empty
     * view and sends null to the callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<EmotionBean> temp = (List<EmotionBean>) msg.obj;
                    if (loadSuccess != null) {
                        loadSuccess.onSuccess(temp);
                    }
                    break;
                case 3:
                    List<EmotionBean> temp1 = (List<EmotionBean>) msg.obj;
                    showData(temp1);
                    break;
                case 2:
                    showData(null);
                    if (loadSuccess != null) {
                        loadSuccess.onSuccess(null);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private PinyinIME mIme;

    public RecentUsedView(Context context) {
        super(context);
        init(context);
    }

    public RecentUsedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecentUsedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.search_expression_used_layout, this, true);
        recyclerView = findViewById(R.id.sk_tool_bar_search_content_used_page);
        emptyView = findViewById(R.id.id_recently_empty_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        final int margin = DisplayUtil.dp2px(4.0F);
        recyclerView.setPadding(0, 0, margin, 0);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets a 4dp top and left gap; together with the 4dp right padding, the
                // last column ends 4dp from the edge.
                outRect.top = outRect.left = margin;
            }
        });
    }

    public void initData(PinyinIME context) {
        this.mIme = context;
        itemAdapter = new HotWordResultAdapter(context, 4);
        if (recyclerView != null) {
            recyclerView.setAdapter(itemAdapter);
        }
    }

    /**
     * 分类面板里的最近发送: 面板高度已由分类面板按候选栏和键盘高度设好.
     */
    public void initData(PinyinIME context, int candidatesHeight, int skbHeight) {
        initData(context);
    }

    /**
     * loadSuccessMode decides whether a non-empty result goes to the ILoadSuccess callback (true)
     * or straight to showData (false); an empty result always goes to both.
     */
    public void loadData(boolean loadSuccessMode) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(() -> {
            // Without a prior initData no message is posted, so neither the view nor the callback
            // hears back.
            if (mIme == null) {
                return;
            }
            List<RecentlyEntity> list = RecentlyDaoManager.getInstance(mIme).getAll();
            Message msg = Message.obtain();
            if (list != null && list.size() > 0) {
                List<EmotionBean> temp = new ArrayList<>();
                List<Long> ids = new ArrayList<>();
                for (RecentlyEntity entity : list) {
                    // Example: five stored entries whose second and fourth files were deleted
                    // yield three beans and two ids removed from the database.
                    File emotionFile = new File(entity.path);
                    if (emotionFile.exists()) {
                        EmotionBean bean = new EmotionBean();
                        bean.setImgId(entity.imgId);
                        bean.setIsGif(entity.isGif);
                        // Both the still and the animated URL point at the local file path.
                        bean.setUrl(entity.path);
                        bean.setGifUrl(entity.path);
                        bean.isRecentlyUsed = true;
                        bean.setAspectRatio(entity.aspectRatio);
                        temp.add(bean);
                    } else {
                        ids.add(entity.id);
                    }
                }
                if (ids.size() > 0) {
                    RecentlyDaoManager.getInstance(mIme).deleteOld(ids);
                }
                if (temp.size() > 0) {
                    if (loadSuccessMode) {
                        msg.what = 1;
                    } else {
                        msg.what = 3;
                    }
                    msg.obj = temp;
                } else {
                    msg.what = 2;
                }
            } else {
                msg.what = 2;
            }
            // The message crosses to the main thread, where mHandler updates the views.
            mHandler.sendMessage(msg);
        });
    }

    /**
     * Detaches listeners and the adapter from the list; the list shows nothing until initData sets
     * an adapter again.
     */
    public void onDestroy() {
        recyclerView.clearOnScrollListeners();
        recyclerView.setOnFlingListener(null);
        recyclerView.setAdapter(null);
    }

    /**
     * Items are appended to whatever the adapter already holds, not replaced, and the show count
     * fires only when items are added; a null or empty list switches to the empty view.
     */
    public void showData(List<EmotionBean> emotionList) {
        if (emotionList != null && emotionList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (itemAdapter != null && recyclerView != null) {
                itemAdapter.addData(emotionList);
                CountUtil.doShow(9, 2753);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setLoadSuccess(ILoadSuccess loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    /**
     * Receives the loaded list, or null when no recent item with an existing file remains.
     */
    public interface ILoadSuccess {
        void onSuccess(List<EmotionBean> list);
    }
}
