/*
 * Shows a two-pane topic browser: a paged channel list on the left and, on the right, the selected
 * channel's topics drawn in one of four layouts, chosen by which presenter callback arrives.
 * initViews builds the presenter and fixes item sizes from the screen width, initData requests the
 * first channel page and the search hint, and showChannels then requests the detail of the channel
 * at selectedChannelIndex. A channel click resets detailPage, sets resetPending and requests a new
 * detail. showDetail, showSpecialDetail and showAlbumDetail drop the other layouts' adapters and
 * pass to renderTopicDetail for a list, a two-column grid or a mixed-size layout, while
 * showOriginal builds its own grid with banner and top headers. One banner header view is shared
 * by all adapters, so each show method detaches it before it is attached again.
 */
package com.qualavel.duoduo.square.topic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AutoGridLayoutManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.TopicBean;
import com.fennetec.modle.response.SquareDetailResponse;
import com.fennetec.modle.response.SquareOriginalResponse;
import com.fennetec.modle.response.TopicSquareResponse;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.help.TopicBiHelper;
import com.qualavel.duoduo.square.topic.presenter.SquareTopicContract;
import com.qualavel.duoduo.square.topic.presenter.SquareTopicPresenter;
import com.qualavel.duoduo.square.topic.search.ExpressionTopicSearchActivity;

import common.support.base.BaseActivity;
import common.support.color.ColorPlaceholderHelper;
import common.support.model.banner.BusinessBean;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.banner.recyclerview.RecyclerBanner;
import common.support.widget.banner.recyclerview.adapter.BannerRecyclerAdapter;
import common.support.widget.loading.LoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * pageName 话题广场
 */
public class ExpressionTopicSquareActivity extends BaseActivity implements SquareTopicContract.View {

    /**
     * Hint view of the search box; showKeyword writes the default keyword here and also keeps it
     * for startSearch.
     */
    private TextView defaultTextView;
    private RecyclerView channelRecyclerView;
    private RecyclerView detailRecyclerView;
    LoadingView loadingView;
    private SquareChannelAdapter channelAdapter;
    /**
     * Each detail show method clears the adapters of the other layouts and nulls their fields, so
     * a later render of that type builds a fresh adapter.
     */
    private SquareNormalItemAdapter normalAdapter;

    private SquareGridItemAdapter gridAdapter;

    private SquareRecItemAdapter recAdapter;
    private SquareOriginalItemAdapter originalAdapter;
    /**
     * Channel whose detail pages are loaded; load-more requests and banner impression reports read
     * its id.
     */
    private TopicSquareResponse.TopicChannel selectedChannel;
    /**
     * 1-based page of the channel list, raised by the channel list's load-more callback.
     */
    private int channelPage = 1;
    /**
     * 1-based page of the current channel's detail; at 1, renderTopicDetail rebuilds the layout
     * manager and decoration, and a click on another channel sets it back to 1.
     */
    private int detailPage = 1;
    private int channelWidthPx;
    /**
     * Fixed cell height for the grid and original item views.
     */
    private int gridItemHeightPx;
    /**
     * Index in the channel adapter's data of the highlighted channel; the first page marks this
     * entry selected, and the click handler uses it to unmark the old entry.
     */
    private int selectedChannelIndex = 0;
    private SquareTopicPresenter presenter;
    /**
     * Adapter that renderTopicDetail bound last; its load-more and click listeners read this field
     * when they fire, not the adapter that was current when they were created.
     */
    BaseQuickAdapter<TopicBean, BaseViewHolder> currentAdapter = null;
    /**
     * One banner header reused by every detail adapter; it has to come off one adapter before
     * another adds it, because Android throws IllegalStateException when a view that still has a
     * parent is added again.
     */
    private View bannerHeaderView;
    /**
     * Header holding the original channel's top sections; inflated once and reused by later
     * showOriginal calls.
     */
    private View topHeaderView;
    /**
     * Set by a channel click so the next renderTopicDetail replaces the adapter's data instead of
     * appending to the old channel's items; cleared once the data is replaced.
     */
    private boolean resetPending = false;
    /**
     * Keyword from showKeyword that is passed to the search screen; null until it arrives.
     */
    private String searchDefaultText;

    /**
     * Sizes of the mixed layout's cells, set in initViews and read by SquareRecItemAdapter: large
     * and small cells are square, and medium and side cells fill the rest of their row.
     */
    private int largeItemWidth;
    private int largeItemHeight;
    private int mediumItemWidth;
    private int mediumItemHeight;
    private int smallItemWidth;
    private int smallItemHeight;
    private int sideItemWidth;
    private int sideItemHeight;
    /**
     * Layout kinds that renderTopicDetail switches on.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_REC = 1;
    private static final int TYPE_GRID = 2;


    @Override
    public int getContentView() {
        return R.layout.activity_expression_topic_square;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
    }

    /**
     * Creates the presenter that every load goes through, sizes the detail pane and its cells, and
     * sets up the title and search box.
     */
    @Override
    public void initViews() {
        presenter = new SquareTopicPresenter(this);
        channelWidthPx = DisplayUtil.dip2px(124);
        gridItemHeightPx = DisplayUtil.dip2px(98);
        channelRecyclerView = findViewById(R.id.expre_sub_square_category);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        channelRecyclerView.setLayoutManager(layoutManager);
        detailRecyclerView = findViewById(R.id.expre_sub_square_category_detail);
        defaultTextView = findViewById(R.id.id_default_text_tv);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailRecyclerView.getLayoutParams();
        // The detail pane is the screen width less dip2px(100), and every cell width below is
        // derived from it.
        int detailWidth = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(100);
        params.width = detailWidth;
        detailRecyclerView.setLayoutParams(params);

        // Counting in the units given to dip2px, a pane of 260 leaves 246 for cells; the medium
        // cell then gets 246 - 140 - 10 = 96 beside the 140 large one, and the side cell 246 - 98
        // - 10 = 138 beside the 98 small one, so each pair plus its 10 gap fills the row.
        int itemTotalWidth = detailWidth - DisplayUtil.dip2px(14);
        largeItemWidth = largeItemHeight = DisplayUtil.dip2px(140);
        mediumItemWidth = itemTotalWidth - largeItemHeight - DisplayUtil.dip2px(10);
        mediumItemHeight = largeItemHeight;
        smallItemWidth = smallItemHeight = DisplayUtil.dip2px(98);
        sideItemWidth = itemTotalWidth - smallItemHeight - DisplayUtil.dip2px(10);
        sideItemHeight = smallItemWidth;

        TextView textView = findViewById(R.id.center_txt);
        textView.setText("话题广场");
        textView.setTextColor(ContextCompat.getColor(this, R.color.black));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        // A tap on the search box opens the search screen through startSearch.
        findViewById(R.id.id_topic_search_view).setOnClickListener(this::startSearch);
    }


    /**
     * Opens the search screen with the current hint as DEFAULT_TEXT, which is null if showKeyword
     * has not run yet, then reports the click.
     */
    private void startSearch(View view) {
        Intent intent = new Intent(this, ExpressionTopicSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DEFAULT_TEXT", searchDefaultText);
        startActivity(intent);
        CountUtil.doClick(22, 3076);

    }

    /**
     * Starts the two requests; the channel reply leads on to the first detail load, and the
     * loading view stays up until a show or error callback hides it.
     */
    @Override
    public void initData() {
        showLoading();
        presenter.loadChannels(channelPage);
        presenter.loadDefaultKeyword();
    }

    /**
     * Builds the loading view over the root layout on first use and reuses it for each later load.
     */
    private void showLoading() {
        if (loadingView == null) {
            loadingView = new LoadingView(this, this.findViewById(R.id.expre_topic_square_root));
        }

        loadingView.displayLoadView("正在加载");

    }

    /**
     * Does nothing if no loading view was ever created.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.dismissLayoutView();
        }
    }

    /**
     * Handles each channel page: the first non-empty page becomes the adapter's data with
     * load-more wired up, later pages are appended, and the first page also triggers the detail
     * load for the channel at selectedChannelIndex.
     */
    @Override
    public final void showChannels(List<TopicSquareResponse.TopicChannel> channelList) {
        // The adapter and its click listener are made once, and later pages reuse them.
        if (channelAdapter == null) {
            channelAdapter = new SquareChannelAdapter(R.layout.expression_sub_square_item);
            channelAdapter.isUseEmpty(false);
            channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A click on the channel already shown does nothing, so its detail is not
                    // reloaded.
                    if (selectedChannelIndex != position) {
                        //按理老数据在点击时始终是选中的
                        ((TopicSquareResponse.TopicChannel) adapter.getData().get(selectedChannelIndex)).isSelected = false;
                        // Rebinding both rows lets convert redraw the old one plain and the new
                        // one bold with its indicator.
                        channelAdapter.notifyItemChanged(selectedChannelIndex);

                        TopicSquareResponse.TopicChannel cur = (TopicSquareResponse.TopicChannel) adapter.getItem(position);
                        cur.isSelected = true;
                        selectedChannel = cur;
                        channelAdapter.notifyItemChanged(position);
                        selectedChannelIndex = position;
                        // Restarting at page 1 makes renderTopicDetail rebuild the layout, and
                        // resetPending makes it replace rather than append the old channel's
                        // items.
                        detailPage = 1;
                        resetPending = true;
                        showLoading();
                        presenter.loadChannelDetail(cur, detailPage);
                        TopicBiHelper.clickTopicEntry(selectedChannel.id + "");
                    }
                }
            });
            channelRecyclerView.setAdapter(channelAdapter);
        }
        // Non-empty adapter data means this is a later page, so it is appended; otherwise the page
        // seeds the adapter.
        if (channelAdapter.getData() != null && channelAdapter.getData().size() > 0) {
            channelAdapter.addData(channelList);
        } else if (channelList != null && channelList.size() > 0) {
            // Marks the starting channel (index 0 on first load) selected before binding, so it is
            // drawn highlighted.
            channelList.get(selectedChannelIndex).isSelected = true;
            channelAdapter.isUseEmpty(false);
            channelAdapter.setNewData(channelList);
            // Each load-more asks the presenter for the next channel page, whose reply comes back
            // here and is appended.
            channelAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    channelPage++;
                    channelAdapter.isUseEmpty(false);
                    presenter.loadChannels(channelPage);
                }
            }, channelRecyclerView);
        }

        // A short page is taken as the last one; for example, if pageSize were 20 and 12 channels
        // came back, load-more is switched off.
        if (channelList.size() < SquareTopicPresenter.pageSize) {
            channelAdapter.setEnableLoadMore(false);
        }
        // Ends the load-more spinner whether or not more pages remain.
        channelAdapter.loadMoreComplete();

        // The selected channel's detail is requested only while channelPage is 1 and no list
        // adapter exists, so later channel pages do not reload the detail pane.
        if (channelPage == 1 && normalAdapter == null && channelList.size() > selectedChannelIndex) {
            selectedChannel = channelList.get(selectedChannelIndex);
            presenter.loadChannelDetail(selectedChannel, detailPage);
        }
        hideLoading();
    }

    /**
     * A failed channel load shows a toast and closes the screen, since there is nothing else to
     * show.
     */
    @Override
    public final void showChannelError() {
        hideLoading();
        ToastUtils.showToast(this, "网络请求失败,请稍后再试");
        finish();
    }

    /**
     * Shows the plain list: drops the grid, mixed and original adapters but keeps the list adapter
     * for paging, removes the old decoration at page 1, and detaches the banner so
     * renderTopicDetail can add it once more.
     */
    @Override
    public final void showDetail(SquareDetailResponse.Data data) {
        hideLoading();
        clearOriginalAdapter();
        clearGridAdapter();
        clearRecAdapter();
        if (detailPage == 1) {
            // Each page-1 render removes index 0 and then adds at most one decoration, so this
            // clears the previous layout's spacing.
            if (detailRecyclerView.getItemDecorationCount() > 0) {
                detailRecyclerView.removeItemDecorationAt(0);
            }
        }
        // The banner view is shared, so it is taken off this adapter before renderTopicDetail adds
        // it again.
        if (normalAdapter != null && normalAdapter.getHeaderLayoutCount() > 0) {
            if (bannerHeaderView != null) {
                normalAdapter.removeHeaderView(bannerHeaderView);
            }
        }
        renderTopicDetail(TYPE_NORMAL, data);
    }

    /**
     * Same flow as showDetail for the two-column grid; here the list adapter is cleared too, since
     * the grid has its own adapter.
     */
    @Override
    public final void showSpecialDetail(SquareDetailResponse.Data data) {
        hideLoading();
        clearNormalAdapter();
        clearOriginalAdapter();
        clearRecAdapter();
        if (detailPage == 1) {
            if (detailRecyclerView.getItemDecorationCount() > 0) {
                detailRecyclerView.removeItemDecorationAt(0);
            }
        }
        if (gridAdapter != null && gridAdapter.getHeaderLayoutCount() > 0) {
            if (bannerHeaderView != null) {
                gridAdapter.removeHeaderView(bannerHeaderView);
            }
        }
        renderTopicDetail(TYPE_GRID, data);

    }


    /**
     * Same flow as showDetail for the mixed-size layout, keeping only the mixed adapter.
     */
    @Override
    public final void showAlbumDetail(SquareDetailResponse.Data data) {
        hideLoading();
        clearNormalAdapter();
        clearGridAdapter();
        clearOriginalAdapter();
        if (detailPage == 1) {
            if (detailRecyclerView.getItemDecorationCount() > 0) {
                detailRecyclerView.removeItemDecorationAt(0);
            }
        }
        if (recAdapter != null && recAdapter.getHeaderLayoutCount() > 0) {
            if (bannerHeaderView != null) {
                recAdapter.removeHeaderView(bannerHeaderView);
            }
        }
        renderTopicDetail(TYPE_REC, data);
    }


    /**
     * Binds one page of detail data for the given layout: on page 1 it also sets the layout
     * manager and spacing, then it picks or builds the adapter, adds the banner and appends or
     * replaces the topics. Missing data shows the empty view on page 1 and ends paging on later
     * pages.
     */
    @SuppressWarnings("unchecked")
    private void renderTopicDetail(int gridType, SquareDetailResponse.Data data) {
        // Renders when data exists and has topics or banners; for example, no topics but one
        // banner still renders, while no topics and no banners falls to the else branch.
        if (data != null && !((data.topicList == null || data.topicList.size() == 0)
                && !(data.bannerList != null && data.bannerList.size() != 0))) {

            //绑定分割线
            if (detailPage == 1) {
                if (gridType == TYPE_GRID) {
                    // Two columns; the decoration gives each cell a gap only on its inner side, so
                    // the two gaps meet in the middle.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                    detailRecyclerView.setLayoutManager(gridLayoutManager);
                    final int horizontalSpace = DisplayUtil.dip2px(3.5f);
                    final int verticalSpace = DisplayUtil.dip2px(8);
                    detailRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            int childPos = detailRecyclerView.getChildAdapterPosition(view);
                            // A banner header at position 0 shifts the items by one, so odd
                            // positions (left column) take the right-hand gap and even ones the
                            // left; the header itself gets no offsets.
                            if (data.bannerList != null && data.bannerList.size() > 0) {
                                //有banner时，去掉第一个
                                if (childPos == 0) {
                                    return;
                                }
                                if (childPos % 2 == 1) {
                                    outRect.left = 0;
                                    outRect.right = horizontalSpace;
                                } else {
                                    outRect.left = horizontalSpace;
                                    outRect.right = 0;
                                }
                                outRect.top = 0;
                                outRect.bottom = verticalSpace;
                            } else {
                                // Without a banner the items start at 0; for example, item 0 gets
                                // a right gap of dip2px(3.5) and item 1 an equal left gap.
                                if (childPos % 2 == 0) {
                                    outRect.left = 0;
                                    outRect.right = horizontalSpace;
                                } else {
                                    outRect.left = horizontalSpace;
                                    outRect.right = 0;
                                }
                                outRect.top = 0;
                                outRect.bottom = verticalSpace;
                            }
                        }
                    });
                } else if (gridType == TYPE_REC) {
                    // The mixed layout uses the same inner-gap rule with larger gaps, and the same
                    // one-position shift when the banner header is present.
                    AutoGridLayoutManager gridLayoutManager = new AutoGridLayoutManager(2, 1);
                    detailRecyclerView.setLayoutManager(gridLayoutManager);
                    final int horizontalSpace = DisplayUtil.dip2px(5);
                    final int verticalSpace = DisplayUtil.dip2px(10);
                    detailRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            int childPos = detailRecyclerView.getChildAdapterPosition(view);
                            if (data.bannerList != null && data.bannerList.size() > 0) {
                                //有banner时，去掉第一个
                                if (childPos == 0) {
                                    return;
                                }
                                if (childPos % 2 == 1) {
                                    outRect.left = 0;
                                    outRect.right = horizontalSpace;
                                } else {
                                    outRect.left = horizontalSpace;
                                    outRect.right = 0;
                                }
                                outRect.top = 0;
                                outRect.bottom = verticalSpace;
                            } else {
                                if (childPos % 2 == 0) {
                                    outRect.left = 0;
                                    outRect.right = horizontalSpace;
                                } else {
                                    outRect.left = horizontalSpace;
                                    outRect.right = 0;
                                }
                                outRect.top = 0;
                                outRect.bottom = verticalSpace;
                            }
                        }
                    });
                } else {
                    // The plain list gets no decoration.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    detailRecyclerView.setLayoutManager(layoutManager);
                }
            }

            //绑定数据
            if (gridType == TYPE_GRID) {
                // The grid and mixed adapters are reattached whenever the pane shows another
                // adapter, while the list adapter is attached only when it is built.
                if (gridAdapter == null) {
                    gridAdapter = new SquareGridItemAdapter(R.layout.expression_topic_square_grid_item_view);
                    gridAdapter.isUseEmpty(false);
                }
                if (detailRecyclerView.getAdapter() != gridAdapter) {
                    detailRecyclerView.setAdapter(gridAdapter);
                }
                currentAdapter = gridAdapter;
            } else if (gridType == TYPE_REC) {
                if (recAdapter == null) {
                    recAdapter = new SquareRecItemAdapter(R.layout.expression_topic_square_rec_item_view);
                    recAdapter.isUseEmpty(false);
                }
                if (detailRecyclerView.getAdapter() != recAdapter) {
                    detailRecyclerView.setAdapter(recAdapter);
                }
                currentAdapter = recAdapter;
            } else {
                if (normalAdapter == null) {
                    normalAdapter = new SquareNormalItemAdapter(R.layout.expression_sub_square_detail_item);
                    normalAdapter.isUseEmpty(false);
                    detailRecyclerView.setAdapter(normalAdapter);
                }
                currentAdapter = normalAdapter;
            }

            // The banner is added on every call; the show methods removed it first, so the adapter
            // holds it once.
            if (data.bannerList != null && data.bannerList.size() > 0) {
                addBannerHeader(currentAdapter, data.bannerList);
            }

            // A later page is appended only when the adapter already has items and no channel
            // switch is pending; for example, page 2 of 20 topics follows page 1's 20.
            if (currentAdapter.getData() != null && currentAdapter.getData().size() > 0 && !resetPending && data.topicList != null) {
                currentAdapter.addData(data.topicList);
            } else if (resetPending || (data.topicList != null && data.topicList.size() > 0)) {
                // Otherwise a pending switch or a non-empty page replaces the data, even with a
                // null list, and the load-more and click listeners are set anew; if neither branch
                // applies, the data and listeners stay as they were.
                resetPending = false;
                currentAdapter.isUseEmpty(false);
                currentAdapter.setNewData(data.topicList);
                currentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // Load-more raises detailPage and requests the selected channel again; the
                        // reply comes back through a show method, which appends the page.
                        detailPage++;
                        currentAdapter.isUseEmpty(false);
                        presenter.loadChannelDetail(selectedChannel, detailPage);
                    }
                }, detailRecyclerView);
                currentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Reads the topic from the current adapter, opens its topic screen with
                        // source 7 and reports the click.
                        TopicBean topic = currentAdapter.getData().get(position);
                        Intent toTopicHotActivity = new Intent(ExpressionTopicSquareActivity.this, ExpressionTopicActivity.class);
                        toTopicHotActivity.putExtra("topicId", topic.id);
                        toTopicHotActivity.putExtra("intent_topic_from", 7);
                        toTopicHotActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(toTopicHotActivity);
                        TopicBiHelper.clickTopicItem(topic.id + "");
                    }
                });
            }

            // A null or short page ends paging for this adapter.
            if (data.topicList == null || data.topicList.size() < SquareTopicPresenter.pageSize) {
                currentAdapter.setEnableLoadMore(false);
            }
            currentAdapter.loadMoreComplete();
        } else {
            // Empty data on page 1 shows the empty list; on a later page it only stops load-more.
            if (detailPage == 1) {
                showDetailError();
            } else {
                if (currentAdapter != null) {
                    currentAdapter.setEnableLoadMore(false);
                    currentAdapter.loadMoreComplete();
                }
            }
        }
    }

    /**
     * Detaches both shared headers from the original adapter and drops it; unlike the other clear
     * methods it does not reset the adapter's data.
     */
    private void clearOriginalAdapter() {
        if (originalAdapter != null) {
            if (bannerHeaderView != null) {
                originalAdapter.removeHeaderView(bannerHeaderView);
            }
            if (topHeaderView != null) {
                originalAdapter.removeHeaderView(topHeaderView);
            }
            originalAdapter = null;
        }
    }

    /**
     * Detaches the shared banner, empties the list adapter and nulls the field, so the next list
     * render builds and attaches a new adapter.
     */
    private void clearNormalAdapter() {
        if (normalAdapter != null) {
            if (normalAdapter.getHeaderLayoutCount() > 0) {
                if (bannerHeaderView != null) {
                    normalAdapter.removeHeaderView(bannerHeaderView);
                }
            }
            normalAdapter.setNewData(null);
            normalAdapter = null;
        }
    }

    /**
     * Same as clearNormalAdapter for the grid adapter.
     */
    private void clearGridAdapter() {
        if (gridAdapter != null) {
            if (gridAdapter.getHeaderLayoutCount() > 0) {
                if (bannerHeaderView != null) {
                    gridAdapter.removeHeaderView(bannerHeaderView);
                }
            }
            gridAdapter.setNewData(null);
            gridAdapter = null;
        }
    }

    /**
     * Same as clearNormalAdapter for the mixed adapter.
     */
    private void clearRecAdapter() {
        if (recAdapter != null) {
            if (recAdapter.getHeaderLayoutCount() > 0) {
                if (bannerHeaderView != null) {
                    recAdapter.removeHeaderView(bannerHeaderView);
                }
            }
            recAdapter.setNewData(null);
            recAdapter = null;
        }
    }


    /**
     * Inflates the shared banner view once, configures it with the given banners and adds it to
     * the adapter as a header; a null or empty list adds nothing, and the caller must first remove
     * the view from any other adapter.
     */
    private void addBannerHeader(BaseQuickAdapter<TopicBean, BaseViewHolder> adapter, List<BusinessBean> bannerList) {
        if (bannerList != null && bannerList.size() > 0) {
            if (bannerHeaderView == null) {
                bannerHeaderView = LayoutInflater.from(this).inflate(R.layout.expression_topic_square_original_banner_view, null);
            }
            // The banner widget's id comes from another module's R class.
            RecyclerBanner recyclerBanner = bannerHeaderView.findViewById(com.brinotia.jp.expression_skin.R.id.id_banner_top_view);
            recyclerBanner.setImgRadius(6);
            recyclerBanner.setUseDefaultBi(false);
            recyclerBanner.setIndicatorViewVisibility(true);
            recyclerBanner.setPageHeight(DisplayUtil.dip2px(84));
            recyclerBanner.setIndicatorMarginBottom(DisplayUtil.dip2px(4));
            // Each page shown reports an impression whose content is the selected channel id and
            // the banner id joined by a comma, for example 12,345.
            recyclerBanner.setPageSelectLoadListener(new RecyclerBanner.PageSelectLoadListener() {
                @Override
                public void onReadySelect() {
                }

                @Override
                public void onAfterSelect(BusinessBean bean) {
                    Map<String, String> params = new HashMap<>();
                    params.put("content", selectedChannel.id + "," + bean.id);
                    CountUtil.doShow(22, 2838, params);
                }
            });
            // A banner click reports the banner's id and rank.
            recyclerBanner.setOnItemClickListener(new BannerRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(BusinessBean bean) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", bean.id + "");
                    params.put("frame", bean.rank + "");
                    CountUtil.doClick(22, 2839, params);
                }
            });
            recyclerBanner.setBannerData(bannerList);
            adapter.addHeaderView(bannerHeaderView);
        }
    }


    /**
     * Builds the original channel's view from scratch: every other adapter is cleared, a
     * two-column grid with its own decoration is set, and a new original adapter gets the banner,
     * the top header and the merged topic list.
     */
    @Override
    public final void showOriginal(SquareOriginalResponse.OriginalData originalData) {
        hideLoading();
        clearNormalAdapter();
        clearGridAdapter();
        clearRecAdapter();
        clearOriginalAdapter();
        final int verticalSpace = DisplayUtil.dip2px(5);
        final int horizontalSpace = DisplayUtil.dip2px(3);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        detailRecyclerView.setLayoutManager(layoutManager);
        // Replaces any earlier decoration with this grid's.
        if (detailRecyclerView.getItemDecorationCount() > 0) {
            detailRecyclerView.removeItemDecorationAt(0);
        }
        detailRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childPos = detailRecyclerView.getChildAdapterPosition(view);
                // Position 0 is taken as a header and gets no offsets; odd positions get the
                // right-hand gap and even ones the left, with the vertical gap above and below
                // each cell.
                if (childPos == 0) {
                    return;
                }
                if (childPos % 2 == 1) {
                    outRect.left = 0;
                    outRect.right = horizontalSpace;
                } else {
                    outRect.left = horizontalSpace;
                    outRect.right = 0;
                }
                outRect.bottom = outRect.top = verticalSpace;
            }
        });
        //原始适配器
        originalAdapter = new SquareOriginalItemAdapter(R.layout.expression_topic_square_original_item_view);
        detailRecyclerView.setAdapter(originalAdapter);
        // The banner is added first, so it sits above the top header.
        addBannerHeader(originalAdapter, originalData.banners);
        if (originalData.top1 != null || originalData.top2 != null) {
            // The top header and its first section are built only on the first call; later calls
            // reuse the view as it is and only refresh the selected section's title.
            if (topHeaderView == null) {
                topHeaderView = LayoutInflater.from(this).inflate(R.layout.expression_topic_square_original_top_view, null);
                if (originalData.top1 != null) {
                    topHeaderView.findViewById(R.id.topic_square_original_top_first_icon);
                    TextView topTitleTextView = topHeaderView.findViewById(R.id.topic_square_original_top_first_title);
                    topTitleTextView.setText(originalData.top1.name);
                    RecyclerView topRecyclerView = topHeaderView.findViewById(R.id.topic_square_original_top_first_view);
                    // The inner grid has no header, so even positions are the left column and take
                    // the right-hand gap.
                    topRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                    topRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            int childPos = topRecyclerView.getChildAdapterPosition(view);
                            if (childPos % 2 == 0) {
                                outRect.left = 0;
                                outRect.right = horizontalSpace;
                            } else {
                                outRect.left = horizontalSpace;
                                outRect.right = 0;
                            }
                            outRect.bottom = outRect.top = verticalSpace;
                        }
                    });
                    SquareOriginalItemAdapter topAdapter = new SquareOriginalItemAdapter(R.layout.expression_topic_square_original_item_view);
                    topRecyclerView.setAdapter(topAdapter);
                    topAdapter.setNewData(originalData.top1.topics);
                    // Clicks in this section report source type 1, while the main list reports 3.
                    topAdapter.setOnItemChildClickListener(new OriginalItemClickListener(1));
                }
            }
            // Hides the selected section's icon when there are no selected topics, and otherwise
            // shows its title.
            if (originalData.selected == null || originalData.selected.topics == null) {
                View view = topHeaderView.findViewById(R.id.topic_square_original_top_select_icon);
                view.setVisibility(View.GONE);
            } else {
                TextView selectTitleTextView = topHeaderView.findViewById(R.id.topic_square_original_top_select_title);
                selectTitleTextView.setText(originalData.selected.name);
            }
            originalAdapter.addHeaderView(topHeaderView);
        }

        // top2 topics are put in front of the selected topics, changing that list; for example, 2
        // top2 topics and 6 selected ones give 8 cells with the top2 pair first. Either list alone
        // is used as is, and with neither the adapter stays empty.
        if (originalData.top2 != null && originalData.top2.topics != null) {
            if (originalData.selected != null && originalData.selected.topics != null) {
                originalData.selected.topics.addAll(0, originalData.top2.topics);
                originalAdapter.setNewData(originalData.selected.topics);
            } else {
                originalAdapter.setNewData(originalData.top2.topics);
            }
        } else {
            if (originalData.selected != null && originalData.selected.topics != null) {
                originalAdapter.setNewData(originalData.selected.topics);
            }
        }
        originalAdapter.setOnItemChildClickListener(new OriginalItemClickListener(3));
        // Everything arrives in one response, so load-more is turned off.
        originalAdapter.setEnableLoadMore(false);
        originalAdapter.loadMoreComplete();
    }

    /**
     * Switches the pane to a linear list and shows an empty view with a no-topics message,
     * building and attaching the list adapter if none exists.
     */
    @Override
    public final void showDetailError() {
        hideLoading();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        detailRecyclerView.setLayoutManager(layoutManager);
        if (normalAdapter == null) {
            normalAdapter = new SquareNormalItemAdapter(R.layout.expression_sub_square_detail_item);
            normalAdapter.isUseEmpty(false);
            detailRecyclerView.setAdapter(normalAdapter);
        }
        // Clearing the data lets the empty view show in place of any old topics.
        normalAdapter.setNewData(null);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.expression_subject_empty_view, null);
        TextView tipView = emptyView.findViewById(R.id.loading_error_msg);
        tipView.setText("没有找到任何话题");
        normalAdapter.setEmptyView(emptyView);
    }


    /**
     * Same empty view as showDetailError, shown when the original load fails.
     */
    @Override
    public final void showOriginalError() {
        hideLoading();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        detailRecyclerView.setLayoutManager(layoutManager);
        if (normalAdapter == null) {
            normalAdapter = new SquareNormalItemAdapter(R.layout.expression_sub_square_detail_item);
            normalAdapter.isUseEmpty(false);
            detailRecyclerView.setAdapter(normalAdapter);
        }
        normalAdapter.setNewData(null);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.expression_subject_empty_view, null);
        TextView tipView = emptyView.findViewById(R.id.loading_error_msg);
        tipView.setText("没有找到任何话题");
        normalAdapter.setEmptyView(emptyView);
    }

    /**
     * Channel rows: selected ones are bold, darker and show the indicator, and type 1 channels
     * also show a hot badge loaded from assets.
     */
    class SquareChannelAdapter extends BaseQuickAdapter<TopicSquareResponse.TopicChannel, BaseViewHolder> {

        public SquareChannelAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(BaseViewHolder helper, TopicSquareResponse.TopicChannel item) {
            TextView title = (TextView) helper.getView(R.id.expre_sub_square_category_title);
            title.setText(item.name);
            View indicate = helper.getView(R.id.expre_sub_square_category_indicate);
            if (item.isSelected) {
                title.setTypeface(Typeface.DEFAULT_BOLD);
                indicate.setVisibility(View.VISIBLE);
                title.setTextColor(Color.parseColor("#3D3B3F"));
            } else {

                title.setTypeface(Typeface.DEFAULT);
                indicate.setVisibility(View.INVISIBLE);
                title.setTextColor(Color.parseColor("#757278"));
            }
            NetImageView hotView = (NetImageView) helper.getView(R.id.expre_sub_square_category_hot);
            if (item.type == 1) {
                //热门
                hotView.setVisibility(View.VISIBLE);
                // Uri.getPath drops the scheme, so displayFile receives the /android_asset/...
                // path.
                String path = Uri.parse("file:///android_asset/topic_square_original_hot.gif").getPath();
                hotView.displayFile(path);
            } else {
                hotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Plain list rows with cover, name and description; the whole row reports a child click, which
     * opens the topic.
     */
    class SquareNormalItemAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

        public SquareNormalItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(BaseViewHolder helper, TopicBean item) {
            PowerfulImageView imgView = (PowerfulImageView) helper.getView(R.id.expre_sub_square_category_detail_img);
            imgView.displayWithDefaultHolder(item.coverUrl, helper.getLayoutPosition());
            TextView titleView = (TextView) helper.getView(R.id.expre_sub_square_category_detail_title);
            titleView.setText(item.name);
            TextView desView = (TextView) helper.getView(R.id.expre_sub_square_category_detail_des);
            desView.setText(item.description);
            helper.addOnClickListener(R.id.expre_sub_square_category_detail_root);
        }
    }

    /**
     * Fixed-height grid cells that use coverUrlNew and fall back to coverUrl when it is empty.
     */
    class SquareGridItemAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

        public SquareGridItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(BaseViewHolder holder, TopicBean item) {
            if (item == null) {
                return;
            }
            // The cell fills its span's width, with gridItemHeightPx as its height.
            ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridItemHeightPx);
            holder.itemView.setLayoutParams(itemParams);
            holder.addOnClickListener(R.id.topic_square_original_item_img);
            PowerfulImageView imgView = (PowerfulImageView) holder.getView(R.id.topic_square_original_item_img);
            imgView.displayWithDefaultHolder(TextUtils.isEmpty(item.coverUrlNew) ? item.coverUrl : item.coverUrlNew, holder.getLayoutPosition());
            TextView titleView = (TextView) holder.getView(R.id.topic_square_original_item_txt);
            titleView.setText(item.name);
        }
    }

    /**
     * Mixed-size cells sized by the repeating pattern below, with a Glide load that shows a cover
     * overlay on failure.
     */
    class SquareRecItemAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

        public SquareRecItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(BaseViewHolder holder, TopicBean item) {
            if (item == null) {
                return;
            }

            // The item size repeats every 6 positions after any header: large, medium, small, side,
            // side, small. By the widths set in initViews, each consecutive pair fills one row of
            // itemTotalWidth.
            int pos = (holder.getLayoutPosition() - getHeaderLayoutCount()) % 6;
            // For example, with one banner header, layout position 7 gives (7 - 1) % 6 = 0, a
            // large cell, and position 8 gives 1, the medium cell beside it.
            ViewGroup.LayoutParams itemParams = null;
            switch (pos) {
                case 0:
                    itemParams = new ViewGroup.LayoutParams(largeItemWidth, largeItemHeight);
                    break;
                case 1:
                    itemParams = new ViewGroup.LayoutParams(mediumItemWidth, mediumItemHeight);
                    break;
                case 2:
                    itemParams = new ViewGroup.LayoutParams(smallItemWidth, smallItemHeight);
                    break;
                case 3:
                    itemParams = new ViewGroup.LayoutParams(sideItemWidth, sideItemHeight);
                    break;
                case 4:
                    itemParams = new ViewGroup.LayoutParams(sideItemWidth, sideItemHeight);
                    break;
                case 5:
                    itemParams = new ViewGroup.LayoutParams(smallItemWidth, smallItemHeight);
                    break;
            }
            holder.itemView.setLayoutParams(itemParams);
            holder.addOnClickListener(R.id.topic_square_original_item_img);
            PowerfulImageView imgView = (PowerfulImageView) holder.getView(R.id.topic_square_original_item_img);
            View coverView = holder.getView(R.id.id_cover_view);
            // The overlay starts hidden on each bind, since the holder may be reused from a cell
            // whose load failed.
            coverView.setVisibility(View.GONE);
            // Both callbacks return false, so Glide still delivers the result to the target
            // itself; they only toggle the overlay.
            RequestListener<Drawable> recListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    coverView.setBackgroundColor(0xccffffff);
                    coverView.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    coverView.setBackgroundColor(0x00000000);
                    coverView.setVisibility(View.GONE);
                    return false;
                }
            };
            // The placeholder is picked by layout position, and the image uses the same
            // coverUrlNew-then-coverUrl choice as the other grids.
            Glide.with(imgView)
                    .load(TextUtils.isEmpty(item.coverUrlNew) ? item.coverUrl : item.coverUrlNew)
                    .listener(recListener)
                    .placeholder(ColorPlaceholderHelper.getPlaceholderDrawable(holder.getLayoutPosition()))
                    .into(imgView);
            TextView titleView = (TextView) holder.getView(R.id.topic_square_original_item_txt);
            titleView.setText(item.name);
        }


    }

    /**
     * Original-channel cells, bound like the grid cells and also used for the top1 section inside
     * the top header.
     */
    class SquareOriginalItemAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

        public SquareOriginalItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(BaseViewHolder holder, TopicBean item) {
            if (item == null) {
                return;
            }
            ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridItemHeightPx);
            holder.itemView.setLayoutParams(itemParams);
            holder.addOnClickListener(R.id.topic_square_original_item_img);
            PowerfulImageView imgView = (PowerfulImageView) holder.getView(R.id.topic_square_original_item_img);
            imgView.displayWithDefaultHolder(TextUtils.isEmpty(item.coverUrlNew) ? item.coverUrl : item.coverUrlNew, holder.getLayoutPosition());
            TextView titleView = (TextView) holder.getView(R.id.topic_square_original_item_txt);
            titleView.setText(item.name);
        }
    }

    /**
     * Stores the keyword only once the hint view exists, so startSearch passes the same text that
     * is shown.
     */
    @Override
    public final void showKeyword(String keyword) {
        if (defaultTextView != null) {
            searchDefaultText = keyword;
            defaultTextView.setText(searchDefaultText);
        }
    }

    /**
     * Opens a topic from either original list and reports the click with that list's source type.
     */
    class OriginalItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
        private int fromType;

        public OriginalItemClickListener(int fromType) {
            this.fromType = fromType;
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Reads from the adapter that fired, so the top1 section and the main list each
            // resolve their own item.
            TopicBean topic = (TopicBean) adapter.getData().get(position);
            Intent toTopicHotActivity = new Intent(ExpressionTopicSquareActivity.this, ExpressionTopicActivity.class);
            toTopicHotActivity.putExtra("topicId", topic.id);
            toTopicHotActivity.putExtra("intent_topic_from", 7);
            toTopicHotActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toTopicHotActivity);
            TopicBiHelper.clickTopicImage(fromType, topic.id + "");
        }
    }

    /**
     * Marks the presenter as detached before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        presenter.detached = true;
        super.onDestroy();
    }

    /**
     * The screen is full screen, with a title bar that has a back button and no right button.
     */
    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

}
