/*
 * Turns a RecyclerView into an endless banner carousel: a BannerAdapter supplies the real items,
 * ProxyAdapter reports 100 extra positions and maps each layout position back to a real index, and
 * the list starts at position 10 so it can scroll both ways. The fling listener's onSnap records
 * currentPosition and realPosition, tells page listeners, and near either end posts a delayed
 * message that jumps without animation to a matching position near 10. The same main-thread
 * handler drives auto-play by re-posting a scroll message every 1500 ms while autoRun is set, and
 * a touch release turns auto-play off and reports the pause.
 */
package com.qualavel.duoduo.feeds.widget.gallery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import common.support.widget.banner.recyclerview.BannerSnap;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件
 */
public class Gallery extends RecyclerView {

    /**
     * 自动播放的间隔
     */
    private static final int autoScrollDelay = 1500;

    /**
     * 释放滑动之后等待时间
     */
    private static final int snapDelay = 1500;

    /**
     * 额外的附加的position数量
     */
    private static final int extraItemCount = 100;

    /**
     * 初始位置的偏移量值
     */
    private static final int initialOffset = 10;

    /**
     * 快照的默认阈值
     */
    private static final int snapThreshold = Gallery.extraItemCount - Gallery.initialOffset;

    /**
     * 自动轮播
     */
    private static final int autoScrollMessage = 1;

    /**
     * 快照
     */
    private static final int snapMessage = 2;

    /**
     * 这里是用来处理自动播放和停留在选择状态的问题
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so it may change the view's scroll state directly; both message
        // kinds are posted only through this handler.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case autoScrollMessage: {

                    // A cleared adapter or auto-play turned off ends the chain here, because no
                    // new message is posted.
                    if (bannerAdapter == null || !autoRun) {
                        return;
                    }

                    //只有轮播数大于1的时候才进行自动轮播
                    if (bannerAdapter.getCount() > 1) {
                        // Advances one layout position past the last snapped position; with 3
                        // items and currentPosition 10 the target is 11, real index 1. A single
                        // banner is not scrolled, but the timer keeps running.
                        smoothScrollToPosition(currentPosition + 1);
                    }

                    // Re-posting itself keeps the chain alive; setAutoRun and onDetachedFromWindow
                    // remove it to stop it.
                    handler.sendEmptyMessageDelayed(autoScrollMessage, autoScrollDelay);
                    break;
                }
                case snapMessage: {

                    // 释放之后跳回到真实位置对应的中间Position上
                    int newPosition = realPosition + initialOffset;
                    // realPosition + 10 maps back to the same real index, because 10 and
                    // attachCount in getRealPosition agree modulo the count: with 3 items, real
                    // index 2 gives position 12, and (12 - 1) % 3 = 2. The jump is instant, so the
                    // shown banner does not change.
                    scrollToPosition(newPosition);
                    // currentPosition must follow the jump so the next auto scroll starts from the
                    // new place.
                    currentPosition = newPosition;
                    break;
                }
            }
        }
    };

    /**
     * 代理的Adapter
     */
    ProxyAdapter proxyAdapter;

    /**
     * 轮播Adapter
     */
    BannerAdapter bannerAdapter;

    /**
     * 自动启动
     */
    boolean autoRun;

    /**
     * 是否处于触摸状态
     */
    private boolean touching;

    /**
     * 真实的位置
     */
    private int realPosition = -1;

    /**
     * 滑动监听列表
     */
    private List<OnPageChangeListener> pageChangeListeners;
    /**
     * Only one pause listener is kept; setting another replaces it.
     */
    private OnPagePauseListener pagePauseListener;

    /**
     * 当前的位置
     */
    int currentPosition = -1;

    public Gallery(Context context) {
        super(context);
        init();
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Gallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Tells RecyclerView that adapter changes do not change the list's own size.
        setHasFixedSize(true);

        setOnFlingListener(new BannerSnap(this) {
            @Override
            public void onSnap(View targetView) {

                // Any pending jump from an earlier snap is dropped, so only the latest snap
                // decides whether to jump.
                handler.removeMessages(snapMessage);

                if (bannerAdapter == null) {
                    return;
                }

                int itemCount = bannerAdapter.getCount();
                // With 0 or 1 items ProxyAdapter adds no extra positions, so there is nothing to
                // wrap and no page event is sent.
                if (itemCount < 2) {
                    return;
                } else {

                    currentPosition = getChildAdapterPosition(targetView);

                    // 换算成真实的位置
                    realPosition = bannerAdapter.getRealPosition(currentPosition);

                    if (currentPosition > initialOffset) {
                        //到达末尾阈值时跳回中间位置
                        if (currentPosition >= itemCount + snapThreshold) {
                            handler.sendEmptyMessageDelayed(snapMessage, snapDelay);
                        }
                    } else {
                        //如果小于等于的话应该进行滑动处理
                        handler.sendEmptyMessageDelayed(snapMessage, snapDelay);
                    }

                    // Listeners get the real index, 0 to count - 1, not the layout position.
                    if (pageChangeListeners != null) {
                        for (OnPageChangeListener listener : pageChangeListeners) {
                            listener.onPageSelected(realPosition);
                        }
                    }
                }
            }
        });
    }

    /**
     * Changing the flag clears both message kinds, so a pending jump-back is cancelled too;
     * auto-play starts only once an adapter is set, and its first step comes after 1500 ms.
     */
    public void setAutoRun(boolean auto) {
        if (handler == null) {
            return;
        }

        autoRun = auto;

        // remove message
        handler.removeMessages(snapMessage);

        handler.removeMessages(autoScrollMessage);

        // only set auto logic
        if (autoRun && bannerAdapter != null) {
            handler.sendEmptyMessageDelayed(autoScrollMessage, autoScrollDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps a single auto-scroll chain when the view is attached
        // again.
        if (autoRun && bannerAdapter != null) {
            handler.removeMessages(autoScrollMessage);
            handler.sendEmptyMessageDelayed(autoScrollMessage, autoScrollDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the auto-scroll chain while detached; onAttachedToWindow restarts it if autoRun is
        // still set.
        handler.removeMessages(autoScrollMessage);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Watches the gesture before the list handles it; the event is passed on to super in every
        // case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finger release while auto-play runs switches it off until setAutoRun(true) is
                // called again, and reports pause true to the listener.
                if (autoRun && touching) {
                    setAutoRun(false);

                    //通知外部轮播已暂停
                    if (pagePauseListener != null) {
                        pagePauseListener.onPagePause(true);
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Set adapter. {@link BannerAdapter}
     *
     * @param bannerAdapter Banner Adapter.
     */
    public void setBannerAdapter(BannerAdapter bannerAdapter) {

        // A new ProxyAdapter is made on each call; the list is moved to position 10, which
        // getRealPosition maps to real index 0, leaving 10 positions to scroll back into.
        if(bannerAdapter != null) {
            this.bannerAdapter = bannerAdapter;
            proxyAdapter = new ProxyAdapter(bannerAdapter);
            // Goes to the superclass because the overriding setAdapter below ignores its argument.
            super.setAdapter(proxyAdapter);

            //只有两个以上的Banner才能够直接跳到中间位置
            int itemCount = bannerAdapter.getCount();
            if (itemCount > 1) {
                currentPosition = initialOffset;
                scrollToPosition(initialOffset);
            }
        } else {
            super.setAdapter(null);
            this.bannerAdapter = null;
            proxyAdapter = null;
        }

    }

    /**
     * 数据重新刷新/重置
     */
    private void refreshAndReset() {

        // Same reset as setBannerAdapter but keeps the existing adapters; it only notifies and
        // returns to position 10.
        if(proxyAdapter != null && bannerAdapter != null) {
            //for notifyDataSetChanged
            proxyAdapter.notifyDataSetChanged();

            //只有两个以上的Banner才能够直接跳到中间位置
            int itemCount = bannerAdapter.getCount();
            if (itemCount > 1) {
                scrollToPosition(initialOffset);
                currentPosition = initialOffset;
            }
        }
    }

    /**
     * Plain adapters are dropped, so every adapter goes through ProxyAdapter's position mapping.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Ignored, use setBannerAdapter instead.
    }

    /**
     * Listeners are kept in add order with no duplicate check; the list is created on the first
     * add.
     */
    public final void addOnPageChangeListener(OnPageChangeListener listener){
        if(pageChangeListeners == null){
            pageChangeListeners = new ArrayList<>();
        }

        pageChangeListeners.add(listener);
    }

    public void setOnPagePauseListener(OnPagePauseListener listener) {
        pagePauseListener = listener;
    }

    private void startAutoRun(){
        setAutoRun(true);
    }

    private void stopAutoRun(){
        setAutoRun(false);
    }

    private boolean isAutoRun(){
        return this.autoRun;
    }

    public static abstract class BannerAdapter<VH extends BannerViewHolder> {

        /**
         * 轮播总数量
         *
         * @return Banner count.
         */
        public abstract int getCount();

        /**
         * 创建一个BannerViewHolder的ViewHolder，而不是直接用RecyclerView.ViewHolder，简化调用
         *
         * @param parent parent ViewGroup
         * @return new BannerViewHolder instance.
         */
        public abstract VH createViewHolder(ViewGroup parent);

        /**
         * 进行绑定数据
         *
         * @param holder   BannerViewHolder
         * @param position position. 位置
         */
        public abstract void bindViewHolder(VH holder, int position);

        /**
         * recycle
         *
         * @param holder dataHolder
         */
        public static void recycle(BannerViewHolder holder) {
            // Marks the holder as unbound; ProxyAdapter calls this when a view is recycled.
            holder.dataPosition = BannerViewHolder.RECYCLER_POSITION;
        }

        /**
         * 获取真实的轮播Position
         *
         * @param position layout position.
         * @return real position
         */
        public final int getRealPosition(int position) {

            // Maps a layout position to a real index so that position 10 is index 0 and counting
            // wraps both ways. attachCount is 10 mod count: with 3 items it is 1, so position 0
            // gives 3 - 1 + 0 = 2, position 1 gives 0 and position 10 gives (10 - 1) % 3 = 0; with
            // 5 items attachCount is 0 and the result is position % 5.
            int realCount = getCount();
            if (realCount < 2) {
                // Below two items positions are not wrapped and come back unchanged.
                return position;
            } else {
                int attachCount = initialOffset % realCount;
                if (attachCount == 0) {
                    return position % realCount;
                } else {
                    if (position < attachCount) {
                        return realCount - attachCount + position;
                    } else {
                        return (position - attachCount) % realCount;
                    }

                }
            }
        }
    }

    /**
     * {@link ProxyAdapter} delegate use.
     * 代理Adapter用来来处理循环轮播
     */
    static class ProxyAdapter extends RecyclerView.Adapter {

        /**
         * Supplies the count, holders and binding; ProxyAdapter only adds the wrap-around
         * positions.
         */
        final BannerAdapter<BannerViewHolder> bannerAdapter;

        ProxyAdapter(BannerAdapter<BannerViewHolder> bannerAdapter) {
            this.bannerAdapter = bannerAdapter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return bannerAdapter.createViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders come from createViewHolder, whose type extends BannerViewHolder, so the cast
            // holds.
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // dataPosition is set before binding so the holder carries the real index the bind
            // used.
            bannerViewHolder.dataPosition = bannerAdapter.getRealPosition(position);
            bannerAdapter.bindViewHolder(bannerViewHolder, bannerViewHolder.dataPosition);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // The default Adapter implementation forwards to the two-argument onBindViewHolder, so
            // payloads never reach BannerAdapter.
            super.onBindViewHolder((BannerViewHolder) holder, position, payloads);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // do nothing.
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            // do nothing.
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            // do nothing.
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            // do nothing.
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // super recycle.
            BannerAdapter.recycle((BannerViewHolder) holder);
        }


        @Override
        public void setHasStableIds(boolean hasStableIds) {
        }

        @Override
        public long getItemId(int position) {
            // Every position reports no id, and setHasStableIds above is empty, so stable ids
            // cannot be turned on.
            return RecyclerView.NO_ID;
        }

        @Override
        public int getItemCount() {
            final int itemCount = bannerAdapter.getCount();
            // Two or more items get 100 extra positions for wrapping: 3 items give 103 positions.
            // 0 or 1 items are shown as they are.
            return itemCount < 2 ? itemCount : itemCount + extraItemCount;
        }

        @Override
        public int getItemViewType(int position) {
            final int realPosition = bannerAdapter.getRealPosition(position);
            // Every item uses the single view type 0, so any holder can be reused at any position.
            return 0;
        }

    }

    /**
     * ViewHolder.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        /**
         * 重新设置位置
         */
        public static final int RECYCLER_POSITION = -1;

        /**
         * View Container
         */
        private final SparseArray<View> views = new SparseArray<>();

        /**
         * item position
         */
        int dataPosition = RECYCLER_POSITION;

        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public final <T extends View> T findView(int viewId) {
            // Looked-up views are cached by id, so later findView calls skip findViewById.
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            // Unchecked cast: the type the caller expects must match the actual view class, or a
            // ClassCastException occurs at the call site.
            return (T) view;
        }
    }

    public interface OnPageChangeListener{
        /**
         * 滑动后选中位置
         * @param position 位置
         */
        void onPageSelected(int position);
    }

    /**
     * Gallery calls this with true when a touch release stops auto-play.
     */
    public interface OnPagePauseListener{
        /**
         * 轮播暂停状态改变
         * @param pause 是否暂停
         */
        void onPagePause(boolean pause);
    }
}
