/*
 * Wraps a Gallery in a FrameLayout: it inflates the gallery layout, gives the Gallery a
 * BannerLayoutManager and a GalleryAdapter, and forwards page selections and pause changes to one
 * PageSelectLoadListener. setGalleryData copies EmotionBean items into the adapter and resets the
 * carousel to its start, and startAutoRun turns on auto-play.
 */
package com.qualavel.duoduo.feeds.widget.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.R;
import com.qualavel.duoduo.feeds.widget.gallery.adapter.GalleryAdapter;

import common.support.widget.banner.recyclerview.BannerLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class GalleryView extends FrameLayout {

    public interface PageSelectLoadListener {
        void onPageSelected(int position);

        /**
         * The default body lets listeners ignore pause events; Gallery passes true when a touch
         * stops auto-play.
         */
        default void onPauseChanged(boolean visible) {}
    }

    public Gallery gallery;//画廊
    private GalleryAdapter adapter;//Gallery 数据适配器

    //数据集合
    private List<EmotionBean> dataList = new ArrayList<>();

    public PageSelectLoadListener listener;

    public GalleryView(Context context) {
        super(context);
        initView(context);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_gallery, this, true);
        //透明背景
        setBackgroundColor(Color.parseColor("#00000000"));
        gallery = findViewById(R.id.id_banner_pager);

        setupGallery();
    }

    /**
     * 初始化画廊及其监听
     */

    private void setupGallery() {
        gallery.setLayoutManager(new BannerLayoutManager(getContext(), 0, 150f));
        adapter = new GalleryAdapter(getContext());

        // Gallery reports real indexes, which line up with dataList because the adapter holds the
        // same items in the same order.
        gallery.addOnPageChangeListener(position -> onPageSelected(position));

        gallery.setOnPagePauseListener(visible -> onPauseChanged(visible));

        // Set last, after the layout manager and listeners; the adapter is still empty, so the
        // jump to position 10 is skipped here.
        gallery.setBannerAdapter(adapter);
    }

    private void onPageSelected(int position) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        // Only indexes inside dataList are forwarded to the listener.
        if (position >= 0 && position < dataList.size()) {
            EmotionBean emotionBean = dataList.get(position);

            if (listener != null) {
                listener.onPageSelected(position);
            }
        }
    }

    private void onPauseChanged(boolean visible) {
        if (listener != null) {
            listener.onPauseChanged(visible);
        }
    }


    //设置Gallery的高度
    public void setPageHeight(int height) {
        // The cast needs the Gallery's layout params to be FrameLayout.LayoutParams.
        LayoutParams layoutParams = (LayoutParams) gallery.getLayoutParams();
        layoutParams.height = height;
        gallery.setLayoutParams(layoutParams);
    }

    public void setPageSelectLoadListener(PageSelectLoadListener listener) {
        this.listener = listener;
    }

    public List<EmotionBean> getDataList() {
        return dataList;
    }

    public void setGalleryData(List<EmotionBean> emotionBeans) {

        // Null or empty input leaves the current data and position unchanged.
        if (adapter == null || emotionBeans == null || emotionBeans.size() <= 0) {
            return;
        }
        // dataList keeps the caller's list itself, while the adapter's own list receives the
        // elements.
        dataList = emotionBeans;
        adapter.emotions.clear();
        if (emotionBeans != null && !emotionBeans.isEmpty()) {
            adapter.emotions.addAll(emotionBeans);
        }

        //刷新并跳到中间位置
        if (gallery.proxyAdapter != null && gallery.bannerAdapter != null) {
            gallery.proxyAdapter.notifyDataSetChanged();
            if (gallery.bannerAdapter.getCount() > 1) {
                // 10 is the same start as Gallery's initial offset, the position mapped to real
                // index 0; both the scroll and currentPosition are set so auto-play continues from
                // there.
                gallery.scrollToPosition(10);
                gallery.currentPosition = 10;
            }
        }
    }

    public final void startAutoRun(){
        if (gallery != null) {
            gallery.setAutoRun(true);
        }
    }

    private void stopAutoRun(){
        if (gallery != null) {
            gallery.setAutoRun(false);
        }
    }

    private boolean isAutoRun(){
        if (gallery == null) {
            return false;
        } else {
            return gallery.autoRun;
        }
    }

}
