package common.support.widget.banner.recyclerview;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件: a RecyclerView that pages through a BannerAdapter's items in a loop, one page at a time,
 * turning by itself every few seconds while resumed and not touched. With two or more items the
 * list holds extra positions on both sides of the real ones, so it can be swiped either way; it
 * jumps back to the middle after settling near an end.
 */
public class BannerPager extends RecyclerView {

    /**
     * 自动播放的间隔
     */
    private static final int autoScrollDelay = 3000;

    /**
     * 额外的附加的position数量
     */
    private static final int extraItemCount = 100;

    /**
     * 初始位置的偏移量值
     */
    private static final int initialOffset = 10;

    private static final int autoScrollMessage = 1;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == autoScrollMessage && bannerAdapter != null && bannerAdapter.getItemCount() > 1) {
                smoothScrollToPosition(currentPosition + 1);
                sendEmptyMessageDelayed(autoScrollMessage, autoScrollDelay);
            }
        }
    };

    private BannerAdapter bannerAdapter;
    private ProxyAdapter proxyAdapter;
    private final List<OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private boolean resumed = true;
    private int currentPosition;

    public BannerPager(Context context) {
        this(context, null);
    }

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHasFixedSize(true);
        new BannerSnap(this) {
            @Override
            public void onSnap(View targetView) {
                int position = getChildAdapterPosition(targetView);
                if (bannerAdapter == null || position == NO_POSITION) {
                    return;
                }
                currentPosition = position;
                int count = bannerAdapter.getItemCount();
                if (count > 1 && (position <= initialOffset / 2 || position >= count + extraItemCount - initialOffset / 2)) {
                    currentPosition = bannerAdapter.getBannerPosition(position) + initialOffset;
                    scrollToPosition(currentPosition);
                }
                int realPosition = bannerAdapter.getBannerPosition(position);
                for (OnPageChangeListener listener : pageChangeListeners) {
                    listener.onPageSelected(realPosition);
                }
            }
        };
    }

    public void setBannerAdapter(BannerAdapter adapter) {
        bannerAdapter = adapter;
        proxyAdapter = new ProxyAdapter(adapter);
        super.setAdapter(proxyAdapter);
        reset();
    }

    /**
     * Reloads the items and goes back to the first.
     */
    public void notifyDataSetChanged() {
        if (proxyAdapter != null) {
            proxyAdapter.notifyDataSetChanged();
            reset();
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public void onResume() {
        resumed = true;
        startAutoScroll();
    }

    public void onPause() {
        resumed = false;
        handler.removeMessages(autoScrollMessage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeMessages(autoScrollMessage);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(autoScrollMessage);
    }

    private void reset() {
        currentPosition = bannerAdapter != null && bannerAdapter.getItemCount() > 1 ? initialOffset : 0;
        scrollToPosition(currentPosition);
        startAutoScroll();
    }

    private void startAutoScroll() {
        handler.removeMessages(autoScrollMessage);
        if (resumed && bannerAdapter != null && bannerAdapter.getItemCount() > 1) {
            handler.sendEmptyMessageDelayed(autoScrollMessage, autoScrollDelay);
        }
    }

    public interface OnPageChangeListener {
        /**
         * @param position the real position of the item now shown
         */
        void onPageSelected(int position);
    }

    /**
     * Items of a BannerPager, at their real positions 0..getItemCount()-1.
     */
    public static abstract class BannerAdapter<VH extends BannerViewHolder> {

        public abstract int getItemCount();

        public abstract VH onCreateView(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /**
         * 获取真实的轮播Position of a list position.
         */
        public final int getBannerPosition(int adapterPosition) {
            int count = getItemCount();
            if (count < 2 || adapterPosition < 0) {
                return adapterPosition;
            }
            return (adapterPosition - initialOffset % count + count) % count;
        }
    }

    static class ProxyAdapter extends RecyclerView.Adapter<BannerViewHolder> {

        final BannerAdapter<BannerViewHolder> bannerAdapter;

        ProxyAdapter(BannerAdapter<BannerViewHolder> bannerAdapter) {
            this.bannerAdapter = bannerAdapter;
        }

        @Override
        public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return bannerAdapter.onCreateView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BannerViewHolder holder, int position) {
            bannerAdapter.onBindViewHolder(holder, bannerAdapter.getBannerPosition(position));
        }

        @Override
        public int getItemCount() {
            int count = bannerAdapter.getItemCount();
            return count < 2 ? count : count + extraItemCount;
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();

        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The item's view with viewId, looked up once.
         */
        public View getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return view;
        }
    }
}
