/*
 * Drives a two-pane topic square: a vertical channel list beside a detail list whose layout
 * manager, decoration and adapter change with the kind of result the presenter returns.
 * afterCreate creates a SquareTopicPresenter and asks it for the first channel page and a default
 * search keyword. Results come back through the SquareTopicContract.View callbacks: showChannels,
 * showDetail, showSpecialDetail, showAlbumDetail, showOriginal, the error callbacks and
 * showKeyword. Picking a channel resets detailPage and sets resetDetail before requesting that
 * channel's details, and load-more listeners advance channelPage or detailPage. Each successful
 * detail callback clears the other adapter fields before binding, and one banner header view and
 * one top view are reused across adapters.
 */
package com.qualavel.duoduo.square.topic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AutoGridLayoutManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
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

import common.support.base.BaseFragment;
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

public class ExpressionTopicSquareFragment extends BaseFragment implements SquareTopicContract.View {
    /**
     * Detail-list kinds passed to showDetailList: TYPE_NORMAL gets a vertical linear list,
     * TYPE_REC an AutoGridLayoutManager with patterned item sizes, and TYPE_GRID a two-column
     * GridLayoutManager.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_REC = 1;
    private static final int TYPE_GRID = 2;
    private RecyclerView categoryRecycler;
    private RecyclerView detailRecycler;
    LoadingView loadingView;
    private SquareChannelAdapter channelAdapter;
    private SquareNormalItemAdapter normalAdapter;
    private SquareGridItemAdapter gridAdapter;
    private SquareRecItemAdapter recAdapter;
    private SquareOriginalItemAdapter originalAdapter;
    private int channelItemWidth;
    /**
     * Pixel sizes for rec items, computed once in initViews from the detail list width;
     * bindRecItem picks one width and height pair per item.
     */
    private int recItemWidthLarge;
    private int recItemHeightLarge;
    private int recItemWidthMedium;
    private int recItemHeightMedium;
    private int recItemWidthSmall;
    private int recItemHeightSmall;
    private int recItemWidthTall;
    private int recItemHeightTall;
    /**
     * Fixed pixel height (98dp) given to every cell bound by bindGridItem and bindOriginalItem.
     */
    private int gridItemHeight;
    private TextView defaultTextView;
    private SquareTopicPresenter presenter;
    /**
     * One-based page counters. channelPage goes up on channel load-more. detailPage goes up on
     * detail load-more and goes back to 1 when another channel is picked; page 1 is what makes
     * showDetailList install a layout manager and decoration.
     */
    private int channelPage = 1;
    private int detailPage = 1;
    /**
     * Index in the channel adapter's data of the highlighted channel; it starts at 0, so the first
     * channel is selected and its details are requested once the first page arrives.
     */
    private int selectedChannelIndex = 0;
    private TopicSquareResponse.TopicChannel selectedChannel;
    /**
     * Each is inflated only when null and then reused; the removeHeaderView calls use these
     * references to detach them from whichever adapter held them before.
     */
    private View headerBannerView;
    private View topTopView;
    /**
     * Last default keyword delivered by showKeyword, passed on by onSearchClick; it stays null
     * until that callback arrives.
     */
    private String keyword;
    /**
     * Set on a channel switch so the next detail result replaces the adapter data instead of being
     * appended; showDetailList clears it once it has called setNewData.
     */
    private boolean resetDetail = false;
    //用来记录当前的RecyclerView的adapter
    BaseQuickAdapter<TopicBean, BaseViewHolder> currentAdapter = null;

    /**
     * Counts an exposure each time the fragment becomes visible to the user; becoming hidden
     * counts nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CountUtil.doShow(1, 3351);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_expression_topic_square;
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    private void reloadData() {
        if (presenter == null) {
            return;
        }
        channelPage = 1;
        channelAdapter = null;
        presenter.loadChannels(channelPage);
        presenter.loadDefaultKeyword();
    }

    /**
     * Views must be found and the presenter created before loadData, because loadData calls the
     * presenter and every show callback works on the recyclers found here.
     */
    @Override
    public void afterCreate(Bundle savedInstanceState) {
        initViews();
        loadData();
    }

    /**
     * Creates the presenter, wires the channel recycler, and sizes the detail recycler. It derives
     * all rec item sizes from that width so each row of two rec items fills it.
     */
    private void initViews() {
        presenter = new SquareTopicPresenter(this);
        channelItemWidth = DisplayUtil.dip2px(124);
        gridItemHeight = DisplayUtil.dip2px(98);
        categoryRecycler = mRootView.findViewById(R.id.expre_sub_square_category);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        categoryRecycler.setLayoutManager(layoutManager);

        detailRecycler = mRootView.findViewById(R.id.expre_sub_square_category_detail);
        defaultTextView = mRootView.findViewById(R.id.id_default_text_tv);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailRecycler.getLayoutParams();
        // The detail list is sized to the screen width minus 100dp; the chained assignment stores
        // the same value in the layout params and in detailWidth.
        int detailWidth = layoutParams.width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(100);
        detailRecycler.setLayoutParams(layoutParams);
        // Then 7dp per side is taken off to get the usable width for rec items. Example: on a
        // screen 360dp wide, detailWidth is 360 - 100 - 14 = 246dp.
        detailWidth = detailWidth - DisplayUtil.dip2px(7 * 2);
        //Rec width
        recItemWidthLarge = recItemHeightLarge = DisplayUtil.dip2px(140);
        // Medium takes what the 140dp large item leaves in its row. With 246dp usable, it is 246 -
        // 140 - 10 = 96dp wide and 140dp tall.
        recItemWidthMedium = detailWidth - recItemHeightLarge - DisplayUtil.dip2px(10);
        recItemHeightMedium = recItemHeightLarge;

        recItemWidthSmall = DisplayUtil.dip2px(98);
        recItemHeightSmall = recItemWidthSmall;
        // Tall is the partner of the 98dp small square. With 246dp usable, it is 246 - 98 - 10 =
        // 138dp wide and 98dp high.
        recItemWidthTall = detailWidth - recItemHeightSmall - DisplayUtil.dip2px(10);
        recItemHeightTall = recItemWidthSmall;
        mRootView.findViewById(R.id.id_topic_search_view).setOnClickListener(v -> {
            onSearchClick(v);
        });
    }

    /**
     * Opens the search screen through ARouter with the new-task flag, a source value of 3 and the
     * current default keyword, which may still be null.
     */
    private void onSearchClick(View view) {
        ARouter.getInstance().build("/app/search").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                withInt("APP_SEARCH_INTENT_FROM", 3).withString("APP_SEARCH_INTENT_KEY", keyword).navigation(getActivity());
    }

    /**
     * The loading view shown here is hidden by showChannels, showChannelError or any detail
     * callback. Both requests go out together, and the keyword answer arrives on its own through
     * showKeyword.
     */
    private void loadData() {
        showLoading();
        presenter.loadChannels(channelPage);
        presenter.loadDefaultKeyword();
    }

    /**
     * Creates the LoadingView lazily over the root view group and reuses it on later calls, such
     * as each channel switch.
     */
    private void showLoading() {
        if (loadingView == null) {
            loadingView = new LoadingView(getActivity(), (ViewGroup) mRootView.findViewById(R.id.expre_topic_square_root));
        }
        loadingView.displayLoadView("正在加载");
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.dismissLayoutView();
        }
    }

    /**
     * Receives each page of channels. The first call builds the channel adapter and its click
     * handler. If the adapter already holds data, the page is appended. Otherwise the page becomes
     * the new data, with the selected channel marked and a load-more listener that requests the
     * next page. On page 1, while no normal adapter exists, it also picks the selected channel and
     * requests its first detail page.
     */
    @Override
    public final void showChannels(List<TopicSquareResponse.TopicChannel> channels) {
        if (channelAdapter == null) {
            channelAdapter = new SquareChannelAdapter(R.layout.expression_sub_square_item);
            channelAdapter.isUseEmpty(false);
            channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Taps on the channel already selected are ignored. Otherwise the handler
                    // moves the isSelected flag and refreshes both rows. It then restarts the
                    // detail list at page 1 with resetDetail set, so the result replaces what is
                    // shown instead of appending to it.
                    if(selectedChannelIndex != position && channelAdapter != null) {
                        ((TopicSquareResponse.TopicChannel)adapter.getData().get(selectedChannelIndex)).isSelected = false;
                        channelAdapter.notifyItemChanged(selectedChannelIndex);
                        TopicSquareResponse.TopicChannel channel = (TopicSquareResponse.TopicChannel) adapter.getItem(position);
                        if(channel != null) {
                            channel.isSelected = true;
                        }
                        selectedChannel = channel;
                        channelAdapter.notifyItemChanged(position);
                        selectedChannelIndex = position;
                        //重置detailPage
                        detailPage = 1;
                        resetDetail = true;
                        showLoading();
                        presenter.loadChannelDetail(channel, detailPage);
                        TopicBiHelper.clickTopicEntry(selectedChannel.id + "");
                    }
                }
            });
            categoryRecycler.setAdapter(channelAdapter);
        }
        // Existing data means this is a later page, so it is appended; the choice rests on the
        // adapter's content rather than on channelPage.
        if (channelAdapter.getData() != null && channelAdapter.getData().size() > 0) {
            channelAdapter.addData(channels);
        } else if (channels != null && channels.size() > 0) {
            // Marks the channel at selectedChannelIndex (0 on the first load) before the list is
            // bound, so bindChannel draws it highlighted.
            channels.get(selectedChannelIndex).isSelected = true;
            channelAdapter.isUseEmpty(false);
            channelAdapter.setNewData(channels);
            channelAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    channelPage++;
                    channelAdapter.isUseEmpty(false);
                    presenter.loadChannels(channelPage);
                }
            }, categoryRecycler);
        }
        // A page shorter than pageSize marks the end of the channel list. Example: with a page
        // size of 20, a page of 12 turns load-more off, while exactly 20 keeps it on and the next
        // scroll to the end asks for another page.
        if (channels.size() < SquareTopicPresenter.pageSize) {
            channelAdapter.setEnableLoadMore(false);
        }
        // Ends the load-more state for the request that just finished, whether it was the first
        // page or a later one.
        channelAdapter.loadMoreComplete();
        //加载第一页数据
        if (channelPage == 1 && normalAdapter == null && channels.size() > selectedChannelIndex) {
            //设置默认选中数据
            selectedChannel = channels.get(selectedChannelIndex);
            // The first detail request is made here only while channelPage is 1 and no normal
            // adapter exists yet; the size check keeps selectedChannelIndex inside the page.
            presenter.loadChannelDetail(selectedChannel, detailPage);
        }
        hideLoading();
    }

    /**
     * Hides the loading view and shows a toast; the channel list keeps whatever it had, and no
     * retry is started.
     */
    @Override
    public final void showChannelError() {
        hideLoading();
        ToastUtils.showToast(getActivity(), "网络请求失败,请稍后再试");
    }

    @Override
    public final void showDetail(SquareDetailResponse.Data data) {
        hideLoading();
        clearOriginalAdapter();
        clearGridAdapter();
        clearRecAdapter();
        // Removing index 0 on page 1 drops the decoration left by an earlier grid, rec or original
        // layout before showDetailList may add a new one.
        if (detailPage == 1 && detailRecycler.getItemDecorationCount() > 0) {
            detailRecycler.removeItemDecorationAt(0);
        }

        if (normalAdapter != null && normalAdapter.getHeaderLayoutCount() > 0 && headerBannerView != null) {
            normalAdapter.removeHeaderView(headerBannerView);
        }
        showDetailList(TYPE_NORMAL, data);
    }

    @Override
    public final void showSpecialDetail(SquareDetailResponse.Data data) {
        hideLoading();
        clearNormalAdapter();
        clearOriginalAdapter();
        clearRecAdapter();
        if (detailPage == 1 && detailRecycler.getItemDecorationCount() > 0) {
            detailRecycler.removeItemDecorationAt(0);
        }
        if (gridAdapter != null && gridAdapter.getHeaderLayoutCount() > 0 && headerBannerView != null) {
            gridAdapter.removeHeaderView(headerBannerView);
        }
        showDetailList(TYPE_GRID, data);
    }

    @Override
    public final void showAlbumDetail(SquareDetailResponse.Data data) {
        hideLoading();
        clearNormalAdapter();
        clearGridAdapter();
        clearOriginalAdapter();

        if (detailPage == 1 && detailRecycler.getItemDecorationCount() > 0) {
            detailRecycler.removeItemDecorationAt(0);
        }
        if (recAdapter != null && recAdapter.getHeaderLayoutCount() > 0 && headerBannerView != null) {
            recAdapter.removeHeaderView(headerBannerView);
        }
        showDetailList(TYPE_REC, data);
    }

    /**
     * Shared binding path for the three paged detail kinds. A result with no topics and no banners
     * ends here. Otherwise page 1 installs the layout manager, plus a spacing decoration for grid
     * and rec. Then the adapter for the type is created if needed and made currentAdapter. Banners
     * become a header, and topics are appended or replace the data depending on resetDetail and
     * existing content.
     */
    private void showDetailList(int type, final SquareDetailResponse.Data data) {
        if ((data == null || data.topicList == null || data.topicList.size() == 0)
                && (data.bannerList == null || data.bannerList.size() == 0)) {
            // On page 1 nothing would be shown, so the empty view takes over the list; on later
            // pages the loaded items stay and only load-more is switched off.
            if (detailPage == 1) {
                showDetailError();
            } else {
                //隐藏更多按钮
                if (currentAdapter != null) {
                    currentAdapter.setEnableLoadMore(false);
                    currentAdapter.loadMoreComplete();
                }
            }
            return;
        }
        if (detailPage == 1) {
            if (type == TYPE_GRID) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                detailRecycler.setLayoutManager(gridLayoutManager);
                // Grid spacing: 3.5dp on the inner side of each column, so 7dp between the two
                // columns, and 8dp below each cell.
                final int gap = DisplayUtil.dip2px(3.5f);
                final int gapTop = DisplayUtil.dip2px(8);
                detailRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Adapter positions count header views. With a banner header at position
                        // 0, each topic sits one position later, so odd positions are the left
                        // column. The header itself gets no offsets.
                        int position = detailRecycler.getChildAdapterPosition(view);
                        //已运营图片，有顶部banner
                        if (data.bannerList != null && data.bannerList.size() > 0) {
                            if (position == 0) {
                                return;
                            }
                            // Example with a banner: position 3 is the third topic, in the left
                            // column, so it gets right = gap; position 4 is in the right column
                            // and gets left = gap.
                            if (position % 2 == 1) {
                                outRect.left = 0;
                                outRect.right = gap;
                            } else {
                                outRect.left = gap;
                                outRect.right = 0;
                            }
                            //offset top and bottom
                            outRect.top = 0;
                            outRect.bottom = gapTop;
                        } else {
                            // Without banners, even positions are the left column. Position 0 gets
                            // right = gap and position 1 gets left = gap.
                            if (position % 2 == 0) {
                                outRect.left = 0;
                                outRect.right = gap;
                            } else {
                                outRect.left = gap;
                                outRect.right = 0;
                            }
                            //offset top and bottom
                            outRect.top = 0;
                            outRect.bottom = gapTop;
                        }
                    }
                });
            } else if (type == TYPE_REC) {
                // Rec items use AutoGridLayoutManager with the arguments 2 and 1. Spacing is 5dp
                // on each inner side and 10dp below each item, using the same header-aware parity
                // as the grid case.
                AutoGridLayoutManager gridLayoutManager = new AutoGridLayoutManager(2, 1);
                detailRecycler.setLayoutManager(gridLayoutManager);
                final int gap = DisplayUtil.dip2px(5);
                final int gapTop = DisplayUtil.dip2px(10);
                detailRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int position = detailRecycler.getChildAdapterPosition(view);

                        //已运营图片，有顶部banner
                        if (data.bannerList != null && data.bannerList.size() > 0) {
                            if (position == 0) {
                                return;
                            }
                            if (position % 2 == 1) {
                                outRect.left = 0;
                                outRect.right = gap;
                            } else {
                                outRect.left = gap;
                                outRect.right = 0;
                            }
                            //offset top and bottom
                            outRect.top = 0;
                            outRect.bottom = gapTop;
                        } else {
                            if (position % 2 == 0) {
                                outRect.left = 0;
                                outRect.right = gap;
                            } else {
                                outRect.left = gap;
                                outRect.right = 0;
                            }
                            //offset top and bottom
                            outRect.top = 0;
                            outRect.bottom = gapTop;
                        }
                    }
                });
            } else {
                // The normal list uses a plain vertical LinearLayoutManager and gets no
                // decoration.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                detailRecycler.setLayoutManager(layoutManager);
            }
        }
        //显示adapter
        if (type == TYPE_GRID) {
            // Each adapter is created and attached only when its field is null. While it lives,
            // later pages reuse it, and currentAdapter points to it for the load-more and click
            // listeners.
            if (gridAdapter == null) {
                gridAdapter = new SquareGridItemAdapter(R.layout.expression_topic_square_grid_item_view);
                gridAdapter.isUseEmpty(false);
                detailRecycler.setAdapter(gridAdapter);
            }
            currentAdapter = gridAdapter;
        } else if (type == TYPE_REC) {
            if (recAdapter == null) {
                recAdapter = new SquareRecItemAdapter(R.layout.expression_topic_square_rec_item_view);
                recAdapter.isUseEmpty(false);
                detailRecycler.setAdapter(recAdapter);
            }
            currentAdapter = recAdapter;
        } else {
            if (normalAdapter == null) {
                normalAdapter = new SquareNormalItemAdapter(R.layout.expression_sub_square_detail_item);
                normalAdapter.isUseEmpty(false);
                detailRecycler.setAdapter(normalAdapter);
            }
            currentAdapter = normalAdapter;
        }

        // The calling show method removed the shared banner view beforehand, so it is added to
        // only one adapter at a time.
        if (data.bannerList != null && data.bannerList.size() > 0) {
            addBannerHeader(currentAdapter, data.bannerList);
        }
        // Topics are appended only when the adapter already holds topics, no channel switch is
        // pending and the topic list is non-null. A channel switch, or a first non-empty page,
        // goes to the branch below, which replaces the data. A page with a null topic list and
        // data already present adds nothing.
        if (currentAdapter.getData() != null && currentAdapter.getData().size() > 0 && !resetDetail && data.topicList != null) {
            currentAdapter.addData(data.topicList);
        } else if (resetDetail || (data.topicList != null && data.topicList.size() > 0)) {
            // resetDetail is consumed here, so only the first result after a channel switch
            // replaces the data.
            resetDetail = false;
            currentAdapter.isUseEmpty(false);
            currentAdapter.setNewData(data.topicList);
            // Listeners are reattached each time the data is replaced. The load-more callback
            // reads selectedChannel when it fires, so it asks for the channel selected at scroll
            // time.
            currentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    detailPage++;
                    currentAdapter.isUseEmpty(false);
                    presenter.loadChannelDetail(selectedChannel, detailPage);
                }
            }, detailRecycler);

            // Child clicks come from the views each bind method registers with addOnClickListener.
            // The topic is looked up in currentAdapter's data and opened in the topic screen with
            // source value 7, then the click is counted.
            currentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    TopicBean topic = currentAdapter.getData().get(position);
                    Intent intent = new Intent(getActivity(), ExpressionTopicActivity.class);
                    intent.putExtra("topicId", topic.id);
                    intent.putExtra("intent_topic_from", 7);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    TopicBiHelper.clickSquareTopic(topic.id + "");
                }
            });

        }
        // A missing or short topic list marks the last page; a full page leaves load-more on for
        // the next scroll.
        if (data.topicList == null || data.topicList.size() < SquareTopicPresenter.pageSize) {
            currentAdapter.setEnableLoadMore(false);
        }
        currentAdapter.loadMoreComplete();
    }

    /**
     * Detaches the shared banner and top views so another adapter can take them, then drops the
     * reference; unlike the other clear methods it leaves the adapter's data as it is.
     */
    private void clearOriginalAdapter() {
        if (originalAdapter != null) {
            if (headerBannerView != null) {
                originalAdapter.removeHeaderView(headerBannerView);
            }
            if (topTopView != null) {
                originalAdapter.removeHeaderView(topTopView);
            }
            originalAdapter = null;
        }
    }

    /**
     * Removes the banner header, empties the data and forgets the adapter, so the next normal
     * result creates and attaches a new one.
     */
    private void clearNormalAdapter() {
        if (normalAdapter != null) {
            if (normalAdapter.getHeaderLayoutCount() > 0 && headerBannerView != null) {
                normalAdapter.removeHeaderView(headerBannerView);
            }
            normalAdapter.setNewData(null);
            normalAdapter = null;
        }
    }

    /**
     * Same steps as clearNormalAdapter for the grid adapter.
     */
    private void clearGridAdapter() {
        if (gridAdapter != null) {
            if (gridAdapter.getHeaderLayoutCount() > 0 && headerBannerView != null) {
                gridAdapter.removeHeaderView(headerBannerView);
            }
            gridAdapter.setNewData(null);
            gridAdapter = null;
        }
    }

    /**
     * Same steps as clearNormalAdapter for the rec adapter.
     */
    private void clearRecAdapter() {
        if (recAdapter != null) {
            if (recAdapter.getHeaderLayoutCount() > 0 && headerBannerView != null) {
                recAdapter.removeHeaderView(headerBannerView);
            }
            recAdapter.setNewData(null);
            recAdapter = null;
        }
    }

    /**
     * Sets up the shared banner view with the given banners and adds it to adapter as a header.
     * The view is inflated once, and each show callback removes it from earlier adapters before
     * calling here. A page change counts an exposure for the selected channel id and banner id,
     * and a banner click counts the banner id and rank.
     */
    private void addBannerHeader(BaseQuickAdapter adapter, List<BusinessBean> banners) {
        if (banners != null && banners.size() > 0) {
            if (headerBannerView == null) {
                headerBannerView = LayoutInflater.from(getContext()).inflate(R.layout.expression_topic_square_original_banner_view, null);
            }
            // The banner id is read from a different R class than the one the inflated layout
            // comes from.
            RecyclerBanner recyclerBanner = headerBannerView.findViewById(com.brinotia.jp.expression_skin.R.id.id_banner_top_view);
            recyclerBanner.setImgRadius(6);
            recyclerBanner.setUseDefaultBi(false);
            recyclerBanner.setIndicatorViewVisibility(true);
            recyclerBanner.setPageHeight(DisplayUtil.dip2px(84));
            recyclerBanner.setIndicatorMarginBottom(DisplayUtil.dip2px(4));
            recyclerBanner.setPageSelectLoadListener(new RecyclerBanner.PageSelectLoadListener() {
                @Override
                public void onAfterSelect(BusinessBean bean) {
                    Map<String, String> content = new HashMap<>();
                    // selectedChannel is read when the page changes, so the reported pair is the
                    // channel selected at that moment and the banner shown.
                    content.put("content", selectedChannel.id + "," + bean.id);
                    CountUtil.doShow(22, 2838, content);
                }

                @Override
                public void onReadySelect() {
                }
            });
            recyclerBanner.setOnItemClickListener(new BannerRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(BusinessBean bean) {
                    Map<String, String> content = new HashMap<>();
                    content.put("id", bean.id + "");
                    content.put("frame", bean.rank + "");
                    CountUtil.doClick(22, 2839, content);
                }
            });
            recyclerBanner.setBannerData(banners);
            adapter.addHeaderView(headerBannerView);
        }
    }

    @Override
    public final void showOriginal(SquareOriginalResponse.OriginalData originData) {
        hideLoading();
        clearNormalAdapter();
        clearGridAdapter();
        clearRecAdapter();
        clearOriginalAdapter();
        final int offsetTop = DisplayUtil.dip2px(5);
        final int offsetRIght = DisplayUtil.dip2px(3);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        detailRecycler.setLayoutManager(gridLayoutManager);
        // Unlike the paged paths, the old decoration is removed on every call, because this layout
        // is rebuilt each time.
        if (detailRecycler.getItemDecorationCount() > 0) {
            detailRecycler.removeItemDecorationAt(0);
        }
        detailRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 gets no offsets. From position 1 on, odd positions get right = 3dp
                // and even ones get left = 3dp, each with 5dp above and below.
                int position = detailRecycler.getChildAdapterPosition(view);
                if (position == 0) {
                    return;
                }
                //offset left and right
                if (position % 2 == 1) {
                    outRect.left = 0;
                    outRect.right = offsetRIght;
                } else {
                    outRect.left = offsetRIght;
                    outRect.right = 0;
                }
                //offset top and bottom
                outRect.top = outRect.bottom = offsetTop;
            }
        });
        originalAdapter = new SquareOriginalItemAdapter(R.layout.expression_topic_square_original_item_view);
        detailRecycler.setAdapter(originalAdapter);

        //添加banner
        addBannerHeader(originalAdapter, originData.banners);

        //添加头部
        if (originData.top1 != null || originData.top2 != null) {
            // The top view is inflated and filled with top1 only on first use. Later calls reuse
            // it as built and change only the selected title or icon below.
            if (topTopView == null) {
                topTopView = LayoutInflater.from(getContext()).inflate(R.layout.expression_topic_square_original_top_view, null);
                if (originData.top1 != null) {
                    topTopView.findViewById(R.id.topic_square_original_top_first_icon);
                    TextView textTitle = topTopView.findViewById(R.id.topic_square_original_top_first_title);
                    textTitle.setText(originData.top1.name);
                    final RecyclerView firstTopRecycler = topTopView.findViewById(R.id.topic_square_original_top_first_view);
                    GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), 2);
                    firstTopRecycler.setLayoutManager(gridLayoutManager1);
                    firstTopRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            int position = firstTopRecycler.getChildAdapterPosition(view);
                            //offset left and right
                            if (position % 2 == 0) {
                                outRect.left = 0;
                                outRect.right = offsetRIght;
                            } else {
                                outRect.left = offsetRIght;
                                outRect.right = 0;
                            }
                            //offset top and bottom
                            outRect.top = outRect.bottom = offsetTop;
                        }
                    });
                    SquareOriginalItemAdapter topAdapter = new SquareOriginalItemAdapter(R.layout.expression_topic_square_original_item_view);
                    firstTopRecycler.setAdapter(topAdapter);
                    topAdapter.setNewData(originData.top1.topics);
                    // Clicks in the nested top1 grid report source value 1, and the main list
                    // reports 3; both open the topic screen.
                    topAdapter.setOnItemChildClickListener(new OriginalItemClickListener(1));
                }
            }
            // The selected title is set only when a selected list exists; otherwise its icon is
            // hidden.
            if (originData.selected != null && originData.selected.topics != null) {
                TextView selectTitle = topTopView.findViewById(R.id.topic_square_original_top_select_title);
                selectTitle.setText(originData.selected.name);
            } else {
                topTopView.findViewById(R.id.topic_square_original_top_select_icon).setVisibility(View.GONE);
            }
            originalAdapter.addHeaderView(topTopView);
        }
        originalAdapter.setOnItemChildClickListener(new OriginalItemClickListener(3));
        if (originData.top2 != null && originData.top2.topics != null) {
            if (originData.selected != null && originData.selected.topics != null) {
                // top2 topics are inserted at the start of the selected list itself, so the
                // response object is changed in place and the adapter gets that same list.
                // Example: 2 top2 topics and 5 selected topics give 7 items, top2 first.
                originData.selected.topics.addAll(0, originData.top2.topics);
                originalAdapter.setNewData(originData.selected.topics);
            }
            //只显示top2
            else {
                // With no selected list only top2 is shown. With neither list, the fresh adapter
                // stays empty.
                originalAdapter.setNewData(originData.top2.topics);
            }
        } else {
            if (originData.selected != null && originData.selected.topics != null) {
                originalAdapter.setNewData(originData.selected.topics);
            }
        }
        //设置禁止加载更多
        originalAdapter.setEnableLoadMore(false);
        originalAdapter.loadMoreComplete();
    }

    @Override
    public final void showDetailError() {
        hideLoading();
        clearGridAdapter();
        clearRecAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        detailRecycler.setLayoutManager(layoutManager);
        if (normalAdapter == null) {
            normalAdapter = new SquareNormalItemAdapter(R.layout.expression_sub_square_detail_item);
            normalAdapter.isUseEmpty(false);
            detailRecycler.setAdapter(normalAdapter);
        }
        normalAdapter.setNewData(null);
        android.view.View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.expression_subject_empty_view, null);
        TextView textMsg = emptyView.findViewById(R.id.loading_error_msg);
        textMsg.setText("没有找到任何话题");
        normalAdapter.setEmptyView(emptyView);
    }

    @Override
    public final void showOriginalError() {
        hideLoading();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        detailRecycler.setLayoutManager(layoutManager);
        if (normalAdapter == null) {
            normalAdapter = new SquareNormalItemAdapter(R.layout.expression_sub_square_detail_item);
            normalAdapter.isUseEmpty(false);
            detailRecycler.setAdapter(normalAdapter);
        }
        normalAdapter.setNewData(null);
        android.view.View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.expression_subject_empty_view, null);
        TextView textMsg = emptyView.findViewById(R.id.loading_error_msg);
        textMsg.setText("没有找到任何话题");
        normalAdapter.setEmptyView(emptyView);
    }

    @Override
    public final void showKeyword(String name) {
        if (defaultTextView != null) {
            keyword = name;
            defaultTextView.setText(name);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detached = true;
        }
        super.onDestroy();
    }

    /**
     * Adapter for channel rows; binding is delegated to bindChannel.
     */
    class SquareChannelAdapter extends BaseQuickAdapter<TopicSquareResponse.TopicChannel, BaseViewHolder> {

        public SquareChannelAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicSquareResponse.TopicChannel bean) {
            bindChannel(helper, bean);
        }
    }

    /**
     * Draws a channel row from its isSelected flag, which showChannels and the click handler set.
     * Selected rows get a bold title, a visible indicator and one text color. Other rows get a
     * plain title, an invisible indicator that still takes space, and another color. Channels of
     * type 1 also show a GIF from the assets; others hide that image.
     */
    private static void bindChannel(BaseViewHolder holder, TopicSquareResponse.TopicChannel bean) {
        TextView textTitle = holder.getView(R.id.expre_sub_square_category_title);
        textTitle.setText(bean.name);

        View indicator = holder.getView(R.id.expre_sub_square_category_indicate);
        if (bean.isSelected) {
            textTitle.setTypeface(Typeface.DEFAULT_BOLD);
            indicator.setVisibility(View.VISIBLE);
            textTitle.setTextColor(Color.parseColor("#3D3B3F"));
        } else {
            textTitle.setTypeface(Typeface.DEFAULT);
            indicator.setVisibility(View.INVISIBLE);
            textTitle.setTextColor(Color.parseColor("#757278"));
        }
        NetImageView netImageView = holder.getView(R.id.expre_sub_square_category_hot);
        if (bean.type == 1) {
            netImageView.setVisibility(View.VISIBLE);
            // Uri.getPath keeps only the path part of the asset URI before it is passed to
            // displayFile.
            netImageView.displayFile(Uri.parse("file:///android_asset/topic_square_original_hot.gif").getPath());
        } else {
            netImageView.setVisibility(View.GONE);
        }
    }

    class SquareNormalItemAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

        public SquareNormalItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicBean bean) {
            bindNormalItem(helper, bean);
        }
    }

    /**
     * Binds the cover, name and description; the cover gets the layout position along with the
     * URL. The root view is registered so taps reach the child-click listener set in
     * showDetailList.
     */
    private static void bindNormalItem(BaseViewHolder helper, TopicBean item) {
        PowerfulImageView cover = helper.getView(R.id.expre_sub_square_category_detail_img);
        cover.displayWithDefaultHolder(item.coverUrl, helper.getLayoutPosition());
        TextView textTitle = helper.getView(R.id.expre_sub_square_category_detail_title);
        textTitle.setText(item.name);
        TextView textDes = helper.getView(R.id.expre_sub_square_category_detail_des);
        textDes.setText(item.description);
        helper.addOnClickListener(R.id.expre_sub_square_category_detail_root);
    }

    class SquareGridItemAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

        public SquareGridItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicBean bean) {
            bindGridItem(helper, bean);
        }
    }

    /**
     * Gives each grid cell full column width and the fixed gridItemHeight, and uses coverUrlNew
     * when it is non-empty, else coverUrl. It also registers the image for child clicks. Null
     * items are skipped.
     */
    private void bindGridItem(BaseViewHolder helper, TopicBean item) {
        if (item == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridItemHeight);
        helper.itemView.setLayoutParams(layoutParams);
        helper.addOnClickListener(R.id.topic_square_original_item_img);
        PowerfulImageView cover = helper.getView(R.id.topic_square_original_item_img);
        cover.displayWithDefaultHolder((TextUtils.isEmpty(item.coverUrlNew) ? item.coverUrl : item.coverUrlNew), helper.getLayoutPosition());
        TextView textTitle = helper.getView(R.id.topic_square_original_item_txt);
        textTitle.setText(item.name);
    }

    class SquareOriginalItemAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

        public SquareOriginalItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicBean bean) {
            bindOriginalItem(helper, bean);
        }
    }

    /**
     * Same binding as bindGridItem, used both by the original list and by the nested top1 grid.
     */
    private void bindOriginalItem(final BaseViewHolder helper, TopicBean item) {
        if (item == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridItemHeight);
        helper.itemView.setLayoutParams(layoutParams);
        helper.addOnClickListener(R.id.topic_square_original_item_img);
        PowerfulImageView imageView = helper.getView(R.id.topic_square_original_item_img);
        imageView.displayWithDefaultHolder(TextUtils.isEmpty(item.coverUrlNew) ? item.coverUrl : item.coverUrlNew, helper.getLayoutPosition());
        TextView textTitle = helper.getView(R.id.topic_square_original_item_txt);
        textTitle.setText(item.name);
    }

    class SquareRecItemAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

        public SquareRecItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicBean bean) {
            bindRecItem(helper, bean);
        }
    }

    /**
     * Item sizes repeat every six items after the headers: large, medium, small, tall, tall, small. Large
     * plus medium, and small plus tall, each add up to the usable width minus 10dp. That 10dp
     * matches the two 5dp gaps the rec decoration puts between columns.
     */
    private void bindRecItem(BaseViewHolder helper, TopicBean item) {
        if (item == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = null;
        // The header count is subtracted so the six-step pattern starts at the first topic, not at
        // the banner. Example: with one banner header, layout position 4 is topic index 3, and 3 %
        // 6 = 3 gives a tall item.
        int position = (helper.getLayoutPosition() - (recAdapter != null ? recAdapter.getHeaderLayoutCount() : 0)) % 6;
        switch (position) {
            case 0:
                layoutParams = new ViewGroup.LayoutParams(recItemWidthLarge, recItemHeightLarge);
                break;
            case 1:
                layoutParams = new ViewGroup.LayoutParams(recItemWidthMedium, recItemHeightMedium);
                break;
            case 2:
                layoutParams = new ViewGroup.LayoutParams(recItemWidthSmall, recItemHeightSmall);
                break;
            case 3:
                layoutParams = new ViewGroup.LayoutParams(recItemWidthTall, recItemHeightTall);
                break;
            case 4:
                layoutParams = new ViewGroup.LayoutParams(recItemWidthTall, recItemHeightTall);
                break;
            case 5:
                layoutParams = new ViewGroup.LayoutParams(recItemWidthSmall, recItemHeightSmall);
                break;
        }
        helper.itemView.setLayoutParams(layoutParams);
        helper.addOnClickListener(R.id.topic_square_original_item_img);
        PowerfulImageView imageView = helper.getView(R.id.topic_square_original_item_img);
        View coverView = helper.getView(R.id.id_cover_view);
        // The cover overlay is hidden before loading and again once the image is ready. Returning
        // false from both callbacks lets Glide still put the result or error on the target.
        coverView.setVisibility(View.GONE);
        Glide.with(imageView)
                .load((TextUtils.isEmpty(item.coverUrlNew) ? item.coverUrl : item.coverUrlNew))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        coverView.setVisibility(View.GONE);
                        return false;
                    }
                })
                .placeholder(ColorPlaceholderHelper.getPlaceholderDrawable(helper.getLayoutPosition()))
                .into(imageView);
        TextView textTitle = helper.getView(R.id.topic_square_original_item_txt);
        textTitle.setText(item.name);
    }

    /**
     * Opens the topic screen for the tapped item with source value 7 and counts the image click
     * with the fromType given at construction.
     */
    class OriginalItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
        private int fromType;

        public OriginalItemClickListener(int fromType) {
            this.fromType = fromType;
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The topic is looked up in the adapter that fired the event, so one class serves both
            // the nested top1 grid and the main original list.
            TopicBean topic = (TopicBean) adapter.getData().get(position);
            Intent intent = new Intent(getActivity(), ExpressionTopicActivity.class);
            intent.putExtra("topicId", topic.id);
            intent.putExtra("intent_topic_from", 7);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            TopicBiHelper.clickTopicImage(fromType, topic.id + "");
        }
    }
}
