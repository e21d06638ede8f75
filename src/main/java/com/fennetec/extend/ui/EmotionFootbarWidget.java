/*
 * Shows a horizontal bar of BottomEmotionItem tabs in a weighted RecyclerView, with an optional
 * fixed-width text button after it. The widget tracks one selected index, mLastSelectedPosition,
 * and keeps it in step with each item's isSelected flag. Clicks, setData and addData all update
 * the flag, and the adapter redraws the changed rows. The first addData call picks a starting tab
 * from RecordIndexUtil's stored index or collection id and reports it to the FootBarListener.
 * Later calls append pages requested by the adapter's load-more callback, and applySkin reapplies
 * the skin colors.
 */
package com.fennetec.extend.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.extend.R;
import com.fennetec.extend.model.bean.BottomEmotionItem;

import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.utils.ABTestUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.RecordIndexUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;

import java.util.Collections;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class EmotionFootbarWidget extends SkinCompatLinearLayout {

    private RecyclerView recyclerView;
    private FootBarAdapter mAdapter;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    /**
     * Index of the item whose isSelected flag is set. Click handling, setData and addData clear
     * the old flag through this index, so it must point inside the current data for that clear to
     * happen.
     */
    private int mLastSelectedPosition = 0;

    /**
     * Fixed 44dp size given to icon rows and to their title views in convert.
     */
    private int mWidth = DisplayUtil.dip2px(44f);
    private int mHeight = DisplayUtil.dip2px(44f);
    private FootBarListener mListener;
    private TextView mMoreView;

    /**
     * Sets horizontal orientation before initView adds its children, so the list and the trailing
     * button sit side by side.
     */
    public EmotionFootbarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        initView();
    }

    private void initView() {

        recyclerView = new RecyclerView(getContext());
        // WRAP_CONTENT width with weight 1 lets the list fill whatever width the fixed-size button
        // leaves.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        recyclerView.setLayoutParams(layoutParams);
        addView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts with no data; items arrive through setData or addData.
        mAdapter = new FootBarAdapter(null);
        // Turns off the empty view while the next page is requested. The host supplies that page
        // through addData, whose later-page branch appends it and ends the loading state.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAdapter.isUseEmpty(false);
                if (mListener != null) {
                    mListener.onLoadMoreListener();
                }
            }
        }, recyclerView);
        // Fires for the row root registered in convert. Example: item 0 is selected and item 3 is
        // tapped. Item 0's flag is cleared and its row redrawn, the index becomes 3, item 3 is
        // flagged, both listeners get the same view, position and item, and then row 3 is redrawn.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BottomEmotionItem item = (BottomEmotionItem) adapter.getData().get(position);

                if (mLastSelectedPosition != position) {
                    // The old flag is cleared and the stored index moved only while the old index
                    // is inside the data; otherwise the stored index keeps its previous value.
                    if (mLastSelectedPosition >= 0 && mLastSelectedPosition < adapter.getData().size()) {
                        ((BottomEmotionItem) adapter.getData().get(mLastSelectedPosition)).isSelected = false;
                        adapter.notifyItemChanged(mLastSelectedPosition);
                        mLastSelectedPosition = position;
                    }
                }
                item.isSelected = true;

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position, item);
                }
                if (mListener != null) {
                    mListener.onItemCLickListener(view, position, item);
                }
                adapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(mAdapter);

        // Initial skin background; applySkin repeats this after a skin switch.
        setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.sk_expre_emoji_foot_item_normal_color_new));


        mMoreView = new TextView(getContext());
        mMoreView.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(50f), DisplayUtil.dip2px(40f)));
        mMoreView.setGravity(Gravity.CENTER);

        // Size is given in pixels converted from 12dp, so it follows screen density but not the
        // user's font scale.
        mMoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dip2px(12f));
        mMoreView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.sk_expre_emoji_foot_item_txt_color_new));
        mMoreView.setText("更多");
        // Hidden until showMoreView is called.
        mMoreView.setVisibility(GONE);
        addView(mMoreView);
        closeDefaultAnimator();
    }

    /**
     * 取消默认item动画效果
     */
    private void closeDefaultAnimator() {
        // Zero durations, plus change animations off, make notifyItemChanged rebind a row in place
        // instead of cross-fading two holders. The cast relies on the RecyclerView's default
        // animator, which is a SimpleItemAnimator.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Makes the button visible and installs a new click handler on each call; mListener is read
     * when the click happens, not when the handler is set.
     */
    public void showMoreView() {
        mMoreView.setVisibility(VISIBLE);
        mMoreView.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                if (mListener != null) {
                    mListener.onMoreClickListener();
                }
            }
        });

    }


    /**
     * Receives only item clicks, alongside FootBarListener.onItemCLickListener.
     */
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the whole list and turns paging off. The old selection flag is cleared first. The
     * index is then passed through RecordIndexUtil.getExpressionIndex(1, index): if the result is
     * inside data, that item is selected, otherwise item 0 is. Example: a result of 5 with 3 items
     * selects item 0. The fallback means data must hold at least one item.
     */
    public void setData(List<BottomEmotionItem> data, int index) {

        if (mAdapter != null) {
            if (getData() != null) {
                if (mLastSelectedPosition >= 0 && mLastSelectedPosition < getData().size()) {
                    getData().get(mLastSelectedPosition).isSelected = false;
                }
            }
            index = RecordIndexUtil.getExpressionIndex(1, index);
            mLastSelectedPosition = 0;
            if (index >= 0 && index < data.size()) {
                mLastSelectedPosition = index;
                data.get(index).isSelected = true;
            } else {
                data.get(mLastSelectedPosition).isSelected = true;
            }
            mAdapter.setNewData(data);
            // Paging is turned off, and loadMoreComplete ends any loading state still pending.
            mAdapter.setEnableLoadMore(false);
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * Empties the adapter and resets the index to 0. The listeners and the more button are left as
     * they are.
     */
    public void dismiss() {
        if (mAdapter != null) {
            mLastSelectedPosition = 0;
            mAdapter.setNewData(null);
        }
    }

    /**
     * Branches on the adapter's item count: with no items, this is the first page and selection is
     * chosen; otherwise the data is a further page.
     */
    public void addData(List<BottomEmotionItem> data) {
        if (mAdapter != null) {
            if (mAdapter.getItemCount() == 0) {
                if (data == null || data.size() == 0) {
                    return;
                }
                // The stored expression index seeds the selection. With hot search on, positions 0
                // to 3 are fixed leading tabs; with it off, positions 0 to 2 are. A stored index
                // in that range is reported straight to the listener, the collection lookup is
                // skipped, and the items' flags are left untouched. data.get(index) there relies
                // on the page holding at least that many items.
                int index = RecordIndexUtil.getExpressionIndex(1, 0);
                mLastSelectedPosition = index;

                boolean show = ABTestUtils.showKeyboardHotSearch();
                int defaultEmotionIndex = show ? 1 : 0;

                boolean listenOnFootLoad = true ;
                if(mListener != null){
                    if (index >= 0 && index <= (show ? 3 : 2)) {
                        mListener.onItemCLickListener(null, index, data.get(index));
                        listenOnFootLoad = false ;
                    }
                }
                // Otherwise looks for items whose albumId equals the stored collection id. Each
                // match is flagged and all other items are cleared; when several match,
                // collectIndex ends on the last one.
                if(listenOnFootLoad){
                    long albumId = RecordIndexUtil.getCollectionId();
                    boolean isCollect = false;
                    int collectIndex = -1;
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).albumId == albumId) {
                            isCollect = true;
                            data.get(i).isSelected = true;
                            collectIndex = i;
                        } else {
                            data.get(i).isSelected = false;
                        }
                    }
                    // Moves the matched item into the first slot after the fixed tabs and reports
                    // it. Example: hot search off and a match at 7, so items 3 and 7 swap and the
                    // index becomes 3. A match at index 0, or a page with no listener, is neither
                    // moved nor reported.
                    if (mListener != null && collectIndex > 0) {
                        if (collectIndex < data.size()) {
                            mLastSelectedPosition = (show ? 4 : 3);

                            //将合集项放入表情图标的首位
                            if (mLastSelectedPosition < data.size()) {
                                Collections.swap(data, mLastSelectedPosition, collectIndex);
                                mListener.onItemCLickListener(null, mLastSelectedPosition, data.get(mLastSelectedPosition));
                            }
                        }
                    } else if (!isCollect) {
                        mLastSelectedPosition = defaultEmotionIndex;
                        RecordIndexUtil.saveExpressionIndex(defaultEmotionIndex, 1, 0);
                        RecordIndexUtil.saveCollectionId(-1);
                        if (mListener != null) {
                            data.get(defaultEmotionIndex).isSelected = true;
                            for (int i = 0; i < data.size(); i++) {
                                data.get(i).isSelected = (i == defaultEmotionIndex);
                            }
                            mListener.onItemCLickListener(null, defaultEmotionIndex, data.get(defaultEmotionIndex));
                        }
                    }
                }
                // Rows are bound only after the flags and any swap are settled, so the first draw
                // already shows the chosen tab.
                mAdapter.setNewData(data);

                // A first page of fewer than 10 items turns paging off. A larger page keeps paging
                // on, so scrolling to the end triggers onLoadMoreRequested.
                if (data.size() < 10) {
                    mAdapter.setEnableLoadMore(false);
                }
                mAdapter.loadMoreComplete();

            } else {
                // Later pages: a null or empty page turns paging off; any other page is appended.
                // loadMoreComplete runs in both cases so the loading footer resets.
                if (data == null || data.size() == 0) {
                    mAdapter.setEnableLoadMore(false);
                } else {
                    mAdapter.addData(data);
                }
                mAdapter.loadMoreComplete();
            }

        }
    }

    /**
     * Returns the adapter's list; null only when no adapter exists.
     */
    public List<BottomEmotionItem> getData() {
        if (mAdapter != null) {
            return mAdapter.getData();
        }
        return null;
    }

    /**
     * Acts only while RecordIndexUtil.needShowRedDot() is true and the position is inside the
     * data. It records the mark, clears that item's showDot, turns the adapter flag off and
     * redraws that row. convert decides dot visibility from item.isShowDot(), not from the adapter
     * flag.
     */
    public void notifyRedDotChange(int position) {
        if (mAdapter == null) {
            return;
        }
        if (!RecordIndexUtil.needShowRedDot()) {
            return;
        }
        if (getData() == null) {
            return;
        }
        if (position >= 0 && position < getData().size()) {
            RecordIndexUtil.setRedDotMark();
            getData().get(position).showDot = false;
            mAdapter.setShowDot(false, position);
        }
    }

    /**
     * After a skin switch, reapplies the background and rebinds every row, so convert reads the
     * new selected, normal and text colors.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.sk_expre_emoji_foot_item_normal_color_new));

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registers one layout under type 0 and binds title, icon, red dot and selection background
     * for each BottomEmotionItem.
     */
    class FootBarAdapter extends BaseMultiItemQuickAdapter<BottomEmotionItem, BaseViewHolder> {
        static final int ITEM_NORMAL_TYPE = 0;
        public boolean showDot;

        public FootBarAdapter(List<BottomEmotionItem> data) {
            super(data);
            addItemType(ITEM_NORMAL_TYPE, R.layout.item_footbar_title);
            // Set once from RecordIndexUtil when the adapter is created; only setShowDot changes
            // it later.
            showDot = RecordIndexUtil.needShowRedDot();

        }

        public void setShowDot(boolean showDot, int position) {
            this.showDot = showDot;
            notifyItemChanged(position);
        }

        @Override
        protected void convert(BaseViewHolder holder, BottomEmotionItem item) {
            // Fixed icons are chosen by layout position, not by item identity, so an item swapped
            // into a fixed slot would show that slot's drawable.
            int position = holder.getLayoutPosition();
            // Registers the root view for child clicks; these reach the onItemChildClick handler
            // set up in initView.
            holder.addOnClickListener(R.id.emotion_foot_bar_widget_root);
            TextView textView = holder.getView(R.id.tvAlbumTitle);
            PowerfulImageView imageView = holder.getView(R.id.album_icon);
            FrameLayout frameLayout = holder.getView(R.id.id_iv_fl);
            View dotView = holder.getView(R.id.id_dot_view);
            textView.setText(item.getText());
            boolean isSelected = item.isSelected;

            textView.setSelected(isSelected);
            if (isSelected) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                textView.setTypeface(Typeface.DEFAULT);
            }
            // Icon rows get a 44dp square item and an empty title. The leading positions (0 to 3
            // with hot search on, 0 to 2 with it off) use bundled drawables, and the rest load
            // iconPath. Text-only rows hide the image, its frame and the dot.
            if (item.isShowIcon) {

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mWidth, mHeight);
                holder.itemView.setLayoutParams(layoutParams);
                //设置textView宽高
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                params.width = mWidth;
                params.height = mHeight;
                textView.setLayoutParams(params);

                textView.setText(""); //显示为空

                imageView.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.VISIBLE);
                if (ABTestUtils.showKeyboardHotSearch()) {
                    if (position == 0) {
                        imageView.setImageResource(R.drawable.input_collect_histroy_expression_icon);
                    } else if (position == 1) {
                        imageView.setImageResource(R.drawable.input_collect_emotion_all_icon);
                    } else if (position == 2) {
                        imageView.setImageResource(R.drawable.input_collect_make_expression_icon);
                    } else if (position == 3) {
                        imageView.setImageResource(R.drawable.input_collect_hot_search_icon);
                    } else {
                        imageView.displayWithDefaultHolder(item.iconPath, holder.getLayoutPosition());
                    }
                } else {
                    if (position == 0) {
                        imageView.setImageResource(R.drawable.input_collect_histroy_expression_icon);
                    } else if (position == 1) {
                        imageView.setImageResource(R.drawable.input_collect_emotion_all_icon);
                    } else if (position == 2) {
                        imageView.setImageResource(R.drawable.input_collect_make_expression_icon);
                    } else {
                        imageView.displayWithDefaultHolder(item.iconPath, holder.getLayoutPosition());
                    }
                }
                if (item.isShowDot()) {
                    dotView.setVisibility(View.VISIBLE);
                } else {
                    dotView.setVisibility(View.GONE);
                }
            } else {
                imageView.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                dotView.setVisibility(View.GONE);
            }
            // The background is rebuilt on each bind from current skin colors. The state_selected
            // entry goes first because StateListDrawable uses the first matching state set, and
            // the empty set matches every state.
            int defaultColor = SkinCompatResources.getColor(textView.getContext(), R.color.sk_expre_emoji_foot_item_normal_color_new);
            ColorDrawable defaultDrawable = new ColorDrawable(defaultColor);
            int selectColor = SkinCompatResources.getColor(textView.getContext(), R.color.sk_expre_emoji_foot_item_select_color_new);
            ColorDrawable selectDrawable = new ColorDrawable(selectColor);

            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_selected}, selectDrawable);
            drawable.addState(new int[]{}, defaultDrawable);
            textView.setBackground(drawable);

            // Text color is set again on each bind so a skin change takes effect after applySkin
            // rebinds the rows.
            textView.setTextColor(SkinCompatResources.getColor(textView.getContext(), R.color.sk_expre_emoji_foot_item_txt_color_new));


        }
    }

    /**
     * The listener is read when events happen; it must already be set when addData loads the first
     * page, or no starting tab is reported.
     */
    public void setFootBarListener(FootBarListener footBarListener) {
        this.mListener = footBarListener;
    }

    /**
     * addData calls onItemCLickListener with a null view when it reports the starting tab, so
     * implementations must handle a null view.
     */
    public interface FootBarListener {
        void onLoadMoreListener();

        void onItemCLickListener(View view, int position, BottomEmotionItem item);

        void onMoreClickListener();
    }
}
