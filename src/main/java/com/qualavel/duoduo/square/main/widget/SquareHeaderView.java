/*
 * Builds a vertical header from an inflated layout: a template view, a topic view, a top banner
 * with a placeholder, and a three-column grid of author albums. Each constructor calls initView
 * once, which looks up the child views, sizes them from the screen width and attaches the grid's
 * adapter, spacing and click routing. setTopBannerData shows or hides the banner.
 * populateAuthAlbums appends a full-width footer entry to the album list, feeds the adapter and
 * records show counts. A global layout listener on the tab indicator checks whether moreAuthorView
 * and the grid's last visible item are on screen, and records a show event only when one becomes
 * visible.
 */
package com.qualavel.duoduo.square.main.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.adapter.SquareAuthAlbumAdapter;

import common.support.model.banner.BusinessBean;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.ViewOnClickListener;
import common.support.widget.banner.recyclerview.RecyclerBanner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareHeaderView extends LinearLayout {

    private MyExpressionTemplateView expressionTemplateView;
    public MainTopicView mainTopicView;

    private RecyclerView dataRecycler;
    public RecyclerBanner topBanner;
    public GridLayoutManager layoutManager;
    private ImageView placeholderImage;
    private View moreAuthorView;
    public SquareAuthAlbumAdapter authAlbumAdapter;
    /**
     * These two fields are set to the same adapter and layout manager as authAlbumAdapter and
     * layoutManager, so changes made through either name act on the same objects.
     */
    public SquareAuthAlbumAdapter albumAdapter;
    public GridLayoutManager albumLayoutManager;

    public SquareHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private SquareHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private SquareHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Because attachToRoot is true, the layout's views become children of this LinearLayout,
        // which is why the findViewById calls below can reach them directly.
        LayoutInflater.from(context).inflate(R.layout.square_header, this,true);

        setOrientation(LinearLayout.VERTICAL);
        expressionTemplateView = findViewById(R.id.template_view);
        mainTopicView = findViewById(R.id.main_topic_view);
        topBanner = findViewById(R.id.id_banner_top_view);
        placeholderImage = findViewById(R.id.top_banner_view_placeholder_iew);
        moreAuthorView = findViewById(R.id.id_more_expression_author_tv);
        // Opens the same list route as the grid footer but records a different click count.
        moreAuthorView.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                 ARouter.getInstance()
                        .build("/authAlbum/list")
                        .navigation();
                CountUtil.doClick(1, 3116);
            }
        });

        dataRecycler = findViewById(R.id.id_data_rv);
        dataRecycler.setPadding(0,0,0,DisplayUtil.dip2px(22));
        // The grid has three spans, and populateAuthAlbums relies on this number when it gives the
        // footer all three.
        layoutManager = new GridLayoutManager(getContext(),3);
        dataRecycler.setLayoutManager(layoutManager);
        authAlbumAdapter = new SquareAuthAlbumAdapter();
        albumAdapter = authAlbumAdapter;
        albumLayoutManager = layoutManager;
        final int screenWidthPx = DisplayUtil.screenWidthPx;
        int itemDecorationSize = DisplayUtil.dip2px(12);
        final int halfGap = itemDecorationSize / 2;
        // Subtracts two 16dp side margins and two 12dp column gaps, then splits what is left three
        // ways. For example, if the screen is 1080px, dip2px(16) is 48 and dip2px(12) is 36, the
        // width is (1080 - 96 - 72) / 3 = 304px.
        int adapterWith = (screenWidthPx - DisplayUtil.dip2px(16) * 2 - itemDecorationSize * 2) / 3;
        authAlbumAdapter.itemWidth = adapterWith;
        dataRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Uses the layout position from the LayoutParams rather than the adapter position,
                // so the value matches what is currently laid out.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.left = halfGap;
                outRect.right = halfGap;
                outRect.top = halfGap;
                // Each item gets half a gap on the left, right and top, and adjacent halves add up
                // to the full 12dp. Only the last position, which is the footer once
                // populateAuthAlbums has run, gets no bottom offset.
                if (position != authAlbumAdapter.getItemCount() - 1){
                    outRect.bottom = halfGap;
                }

            }
        });
        dataRecycler.setAdapter(authAlbumAdapter);
        // The cast requires the placeholder's parent in the layout to be a FrameLayout; any other
        // parent throws a ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) placeholderImage.getLayoutParams();
        params.width = DisplayUtil.screenWidthPx;
        // Integer math rounds down: a 1080px screen gives a 648px placeholder and a 771px banner
        // (5400 / 7).
        params.height = DisplayUtil.screenWidthPx * 3 / 5;
        placeholderImage.setLayoutParams(params);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) topBanner.getLayoutParams();
        params2.width = DisplayUtil.screenWidthPx;
        params2.height = DisplayUtil.screenWidthPx * 5 / 7;
        topBanner.setLayoutParams(params2);

        // The indicator stays invisible until populateAuthAlbums makes it visible.
        findViewById(R.id.tabIndicator).setVisibility(View.INVISIBLE);
        // This listener runs on every global layout pass of the indicator's view tree and is never
        // removed, so its checks must stay cheap and idempotent.
        findViewById(R.id.tabIndicator).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean shown = isViewVisible(moreAuthorView);
                // Only changes in state are acted on. moreAuthorVisible starts as true, so the
                // first show count is recorded only after the view has left the screen and come
                // back.
                if (shown != moreAuthorVisible){
                    if (shown) {
                        CountUtil.doShow(1, 3115);
                    }
                    moreAuthorVisible = shown;
                }
                // When the grid is empty, this returns RecyclerView.NO_POSITION and
                // findViewByPosition gives null, so the last-item check is skipped. The
                // moreAuthorView check above has already run by then.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                View childAt = layoutManager.findViewByPosition(lastVisibleItemPosition);
                if (childAt == null) {
                    return;
                }
                boolean shownLastItem = isViewVisible(childAt);
                // lastItemVisible starts as false, so the first time the last item is seen, a show
                // count is recorded.
                if (shownLastItem != lastItemVisible) {
                    if (shownLastItem) {
                        CountUtil.doShow(1, 3039);
                    }
                    lastItemVisible = shownLastItem;
                }
            }
        });
    }

    /**
     * Both banner lifecycle calls do nothing when topBanner was not found.
     */
    private void pauseBanner() {
        if (topBanner != null) {
            topBanner.onPause();
        }
    }

    private void resumeBanner() {
        if (topBanner != null) {
            topBanner.onResume();
        }
    }

    private void refreshMainTopic() {
        mainTopicView.loadTopics();
    }

    public MyExpressionTemplateView getMyExpressionTemplateView() {
        return expressionTemplateView;
    }

    /**
     * A null or empty list hides the banner with GONE, so the banner takes no space; a non-empty
     * list replaces its data and shows it.
     */
    public void setTopBannerData(List<BusinessBean> data){
        if (topBanner != null) {
            if (data != null && data.size() > 0) {
                topBanner.setBannerData(data);
                topBanner.setVisibility(View.VISIBLE);
            }else{
                topBanner.setVisibility(View.GONE);
            }
        }
    }

    private boolean lastItemVisible;
    private boolean moreAuthorVisible = true;

    /**
     * Returns true when any part of the view is not clipped within its parents, and false for a
     * null view.
     */
    private static boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        return view.getLocalVisibleRect(rect);
    }

    /**
     * Mutates the caller's list by appending a footer bean of itemType 2; passing the same list
     * again adds another footer.
     */
    private void populateAuthAlbums(List<AuthAlbumBaseBean> list){
        findViewById(R.id.tabIndicator).setVisibility(View.VISIBLE);
        if(list != null && authAlbumAdapter != null){
            //添加最后一个布局的底部条目
            AuthAlbumBaseBean authAlbumBaseBean = new AuthAlbumBaseBean();
            authAlbumBaseBean.itemType = 2;
            list.add(authAlbumBaseBean);
            // The lookup reads list.size() on every call, so the last entry always spans all three
            // columns and the others take one. For example, five albums plus the footer make six
            // entries, and position 5 spans 3.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (position == list.size() - 1) ? 3 : 1;
                }
            });
            authAlbumAdapter.setNewData(list);
            // Routes by the clicked child's id. The footer root opens the list, and a normal album
            // root opens the detail page with the album's name, its id and a from value of 0, then
            // records a click count with the id as content.
            authAlbumAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if(view.getId() == R.id.square_auth_album_more_item_root){
                        ARouter.getInstance().build("/authAlbum/list").navigation();
                        CountUtil.doClick(1, 3040);
                    }else if(view.getId() == R.id.square_auth_album_normal_item_root){
                        AuthAlbumBaseBean authAlbumBaseBean = (AuthAlbumBaseBean) adapter.getData().get(position);
                        ARouter.getInstance().build("/authAlbum/detail")
                                .withString("AUTH_ALBUM_DETAIL_NAME",authAlbumBaseBean.name)
                                .withLong("AUTH_ALBUM_DETAIL_ID",authAlbumBaseBean.id)
                                .withInt("AUTH_ALBUM_DETAIL_FROM",0)
                                .navigation();
                        Map<String,String> param = new HashMap<>();
                        param.put("content","" + authAlbumBaseBean.id);
                        CountUtil.doClick(1, 3038, param);
                    }

                }
            });
            CountUtil.doShow(1, 2900);
            // Joins the ids that are not 0, keeping a trailing comma: ids 7 and 9 give "7,9,".
            StringBuffer sb = new StringBuffer();
            for (AuthAlbumBaseBean authAlbumBean : list) {
                if (authAlbumBean.id != 0) {
                    sb.append(authAlbumBean.id);
                    sb.append(",");
                }
            }
            String str = sb.toString();
            Map<String, String> param = new HashMap<>();
            param.put("content", "" + str);
            CountUtil.doShow(1, 3037, param);
        }
    }

    /**
     * The album grid's spans: the last entry (the footer) spans all 3 columns.
     */
    public static class AlbumSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        /**
         * Keeps a reference to the list rather than its size, so entries added later move the
         * full-width position to the new last index.
         */
        private final List<AuthAlbumBaseBean> list;

        public AlbumSpanSizeLookup(SquareHeaderView view, List<AuthAlbumBaseBean> list) {
            this.list = list;
        }

        @Override
        public int getSpanSize(int position) {
            return (position == list.size() - 1) ? 3 : 1;
        }
    }

    /**
     * The footer opens the full album list, an album its detail page.
     */
    public static class AlbumItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
        private final SquareHeaderView view;

        public AlbumItemChildClickListener(SquareHeaderView view) {
            this.view = view;
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View child, int position) {
            if (child.getId() == R.id.square_auth_album_more_item_root) {
                ARouter.getInstance().build("/authAlbum/list").navigation();
                CountUtil.doClick(1, 3040);
            } else if (child.getId() == R.id.square_auth_album_normal_item_root) {
                // The position indexes the adapter's current data, and the cast assumes every
                // entry is an AuthAlbumBaseBean.
                AuthAlbumBaseBean authAlbumBaseBean = (AuthAlbumBaseBean) adapter.getData().get(position);
                ARouter.getInstance().build("/authAlbum/detail")
                        .withString("AUTH_ALBUM_DETAIL_NAME", authAlbumBaseBean.name)
                        .withLong("AUTH_ALBUM_DETAIL_ID", authAlbumBaseBean.id)
                        .withInt("AUTH_ALBUM_DETAIL_FROM", 0)
                        .navigation();
                Map<String, String> param = new HashMap<>();
                param.put("content", "" + authAlbumBaseBean.id);
                CountUtil.doClick(1, 3038, param);
            }
        }
    }
}
