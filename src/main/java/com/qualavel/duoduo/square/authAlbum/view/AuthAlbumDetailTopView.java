/*
 * Builds the top of an album detail screen from view_author_album_detail: a title, a counts line,
 * a paged four-column emotion grid with a dot indicator, and an action area that shows either
 * useButton or the adv slot. bindData fills all of it from an AuthAlbumDetailData and rebuilds the
 * grid's layout manager, snap helper and adapter on every call. Tapping an emotion opens
 * ExpressionTopicBrowseActivity with the stored fromId. Taps, favor changes and resets go out
 * through one OnSendClickListener, which must be set before binding or onFavorChanged is never
 * delivered.
 */
package com.qualavel.duoduo.square.authAlbum.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.AuthAlbumDetailResponse;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.AuthAlbumHelper;
import com.qualavel.duoduo.square.authAlbum.adapter.AuthAlbumDetailEmotionAdapter;
import com.qualavel.duoduo.square.topic.ExpressionTopicBrowseActivity;

import common.support.constant.ConstantValues;
import common.support.utils.DisplayUtil;
import common.support.widget.banner.BannerIndicatorView;
import common.support.widget.pagelayout.PagerGridLayoutManager;
import common.support.widget.pagelayout.PagerGridSnapHelper;

import java.text.MessageFormat;

public class AuthAlbumDetailTopView extends LinearLayout {
    public TextView titleView;
    public TextView descView;
    public RecyclerView imageList;
    public OnSendClickListener sendClickListener;
    public AuthAlbumDetailEmotionAdapter emotionAdapter;
    public FrameLayout advLayout;
    public BannerIndicatorView indicatorView;
    public TextView useButton;
    /**
     * Forwarded as FROM_ID when an emotion is tapped, and stays -1 until bindData stores a value.
     * The click handlers read this field at click time, so they always use the latest bound value.
     */
    public long fromId = -1;
    /**
     * Set through setDestroy; once it is true, resetActions does nothing.
     */
    private boolean destroyed;

    public AuthAlbumDetailTopView(Context context) {
        super(context);
        initView(context);
    }

    public AuthAlbumDetailTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuthAlbumDetailTopView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors call this. The layout is inflated with attachToRoot true, so its
     * children already belong to this view when the findViewById lookups run. Listeners are bound
     * only after useButton and advLayout have been found.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_author_album_detail, this, true);
        titleView = findViewById(R.id.id_title_tv);
        descView = findViewById(R.id.id_desc_tv);
        imageList = findViewById(R.id.id_top_data_rv);
        indicatorView = findViewById(R.id.id_banner_indicator_view);
        advLayout = findViewById(R.id.id_adv_fl);
        useButton = findViewById(R.id.id_use_tv);
        bindListeners();
    }

    /**
     * Returns without touching any view when detail is null. A null album skips the title, the
     * counts and the buttons, and a null or empty image list hides the grid.
     */
    private void bindData(AuthAlbumDetailResponse.AuthAlbumDetailData detail, long fromId) {
        if (detail == null) {
            return;
        }
        // The parameter shadows the field, so the value is stored here, and the item click handler
        // reads it back through AuthAlbumDetailTopView.this.fromId.
        this.fromId = fromId;
        AuthAlbumBaseBean bean;
        if (detail.album != null) {
            titleView.setText(detail.album.description);
            descView.setText(MessageFormat.format("被发送: {0}次   被下载: {1}次", detail.album.sendTimes, detail.album.favorTimes));
            bean = detail.album;
            if (sendClickListener != null) {
                // The listener hears the favor flag before the buttons change; if no listener has
                // been set yet, this notification is lost.
                sendClickListener.onFavorChanged(bean.favor);
            }
            // There are three outcomes. Favored shows useButton with "发表情" and hides the adv slot.
            // Not favored with an adv hides the button and shows the slot. Not favored without one
            // shows "下载" and leaves the slot's visibility as it was.
            if (bean.favor) {
                useButton.setText("发表情");
                useButton.setVisibility(View.VISIBLE);
                advLayout.setVisibility(View.GONE);
            } else {
                if (bean.hasAdv()) {
                    advLayout.setVisibility(View.VISIBLE);
                    useButton.setVisibility(GONE);
                } else {
                    useButton.setVisibility(View.VISIBLE);
                    useButton.setText("下载");
                }
            }
        }
        if (detail.images != null && detail.images.size() > 0) {
            imageList.setVisibility(VISIBLE);
            int imageSize = detail.images.size();
            // Four items share the screen width minus 60dp. For example, with a 1080px screen and
            // dip2px(60) giving 180, each item is (1080-180)/4 = 225px. With dip2px(10) giving 30,
            // the grid is 255px tall, or 480px when there are more than four images.
            int itemSize = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(60.0F)) / 4;
            int gridHeight = DisplayUtil.dip2px(10.0F) + itemSize;
            if (imageSize > 4) {
                gridHeight += itemSize;
            }
            // The cast only works because imageList's parent in the inflated layout is a
            // LinearLayout.
            LinearLayout.LayoutParams params = (LayoutParams) imageList.getLayoutParams();
            params.height = gridHeight;
            PagerGridLayoutManager layoutManager;
            // The first argument follows the same one-row or two-row choice as the height above.
            if (imageSize > 4) {
                layoutManager = new PagerGridLayoutManager(2, 4, 1);
            } else {
                layoutManager = new PagerGridLayoutManager(1, 4, 1);
            }
            imageList.setLayoutManager(layoutManager);
            // Clears any fling listener left from an earlier bind before a fresh snap helper is
            // attached, because each bind builds a new layout manager, snap helper and adapter.
            imageList.setOnFlingListener(null);
            PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
            pageSnapHelper.attachToRecyclerView(imageList);
            emotionAdapter = new AuthAlbumDetailEmotionAdapter(R.layout.auth_album_detail_emotion_item_view);
            emotionAdapter.itemSize = itemSize;
            imageList.setAdapter(emotionAdapter);
            layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
                @Override
                public void onPageSizeChanged(int allPageSize) {

                }

                @Override
                public void onPageSelect(int pageIndex) {
                    // Keeps the selected dot in step with the page the grid settles on.
                    indicatorView.setSelectedPage(pageIndex);
                }
            });

            emotionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    EmotionBean emotionBean = (EmotionBean) adapter.getData().get(position);
                    Intent intent = new Intent(getContext(), ExpressionTopicBrowseActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when the view's context
                    // is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("FROM_ID", AuthAlbumDetailTopView.this.fromId);
                    intent.putExtra("FROM_TYPE", 1);
                    intent.putExtra(ConstantValues.EMOTION, emotionBean);
                    getContext().startActivity(intent);

                    // Reported after the activity is launched, with the tapped emotion's image id.
                    AuthAlbumHelper.showAuthAlbumItem(emotionBean.getImgId());
                }
            });
            emotionAdapter.setNewData(detail.images);
            indicatorView.setSameCountWidth();
            indicatorView.setDotSize(DisplayUtil.dip2px(8.0F), DisplayUtil.dip2px(8.0F));
            int total;
            // A page holds eight items, so eight or fewer images need no dots. Otherwise ((n - 1)
            // / 8) + 1 rounds up: 9 or 16 images give 2 pages, 17 give 3, and the first dot starts
            // selected.
            if (detail.images.size() <= 8) {
                indicatorView.setVisibility(GONE);
            } else {
                indicatorView.setVisibility(VISIBLE);
                total = ((detail.images.size() - 1) / 8) + 1;
                indicatorView.initIndicator(total);
                indicatorView.setSelectedPage(0);
            }
        } else {
            imageList.setVisibility(GONE);
        }
    }

    /**
     * Builds the same grid, layout manager, snap helper, adapter and click handling as bindData
     * for a given item count, without loading data or setting up the dots.
     */
    private void setupImageGrid(int size) {
        int itemSize = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(60.0F)) / 4;
        int gridHeight = DisplayUtil.dip2px(10.0F) + itemSize;
        if (size > 4) {
            gridHeight += itemSize;
        }
        LinearLayout.LayoutParams params = (LayoutParams) imageList.getLayoutParams();
        params.height = gridHeight;
        PagerGridLayoutManager layoutManager;
        if (size > 4) {
            layoutManager = new PagerGridLayoutManager(2, 4, 1);
        } else {
            layoutManager = new PagerGridLayoutManager(1, 4, 1);
        }
        imageList.setLayoutManager(layoutManager);
        imageList.setOnFlingListener(null);
        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        pageSnapHelper.attachToRecyclerView(imageList);
        emotionAdapter = new AuthAlbumDetailEmotionAdapter(R.layout.auth_album_detail_emotion_item_view);
        emotionAdapter.itemSize = itemSize;
        imageList.setAdapter(emotionAdapter);
        layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int allPageSize) {

            }

            @Override
            public void onPageSelect(int pageIndex) {
                indicatorView.setSelectedPage(pageIndex);
            }
        });

        emotionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                EmotionBean emotionBean = (EmotionBean) adapter.getData().get(position);
                Intent intent = new Intent(getContext(), ExpressionTopicBrowseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("FROM_ID", fromId);
                intent.putExtra("FROM_TYPE", 1);
                intent.putExtra(ConstantValues.EMOTION, emotionBean);
                getContext().startActivity(intent);

                AuthAlbumHelper.showAuthAlbumItem(emotionBean.getImgId());
            }
        });
    }

    /**
     * Applies the same favor and adv button rules as bindData to a bean, notifying the listener
     * first.
     */
    private void updateActionButtons(AuthAlbumBaseBean bean) {
        if (sendClickListener != null) {
            sendClickListener.onFavorChanged(bean.favor);
        }
        if (bean.favor) {
            useButton.setText("发表情");
            useButton.setVisibility(View.VISIBLE);
            advLayout.setVisibility(View.GONE);
        } else {
            if (bean.hasAdv()) {
                advLayout.setVisibility(View.VISIBLE);
                useButton.setVisibility(GONE);
            } else {
                useButton.setVisibility(View.VISIBLE);
                useButton.setText("下载");
            }
        }
    }


    private void bindListeners() {
        useButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendClickListener != null) {
                    sendClickListener.onUseClick();
                }
            }
        });
        // The use button and the adv slot each forward to their own listener method, and taps are
        // ignored while no listener is set.
        advLayout.setOnClickListener(v->onAdvClick(v));
    }

    private void onAdvClick(View view) {
        if (sendClickListener != null) {
            sendClickListener.onAdvClick();
        }
    }


    /**
     * Shows useButton, hides the adv slot and calls onReset. The whole call is skipped once
     * setDestroy(true) has run, so a reset that arrives after teardown does nothing.
     */
    public final void resetActions() {
        if (destroyed) {
            return;
        }
        useButton.setVisibility(View.VISIBLE);
        advLayout.setVisibility(View.GONE);
        if (sendClickListener != null) {
            sendClickListener.onReset();
        }
    }

    /**
     * Picks "发表情" for a favored album and "下载" otherwise, without changing the button's
     * visibility.
     */
    private void setUseText(boolean favor) {
        if (favor) {
            useButton.setText("发表情");
        } else {
            useButton.setText("下载");
        }
    }

    /**
     * The one callback target for this view: button taps, adv taps, favor changes during binding,
     * and resets.
     */
    public interface OnSendClickListener {
        void onUseClick();

        void onFavorChanged(boolean favor);

        void onReset();

        void onAdvClick();
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        sendClickListener = onSendClickListener;
    }

    public void setDestroy(boolean b) {
        destroyed = b;
    }
}
