/*
 * Lays out emotion images as a four-per-row grid of square tiles, optionally preceded by an add
 * tile and followed by a caller-supplied footer view. getItemViewType picks which of three holders
 * each position gets, and onBindViewHolder sizes each holder's main view to the tile width before
 * wiring it. When showHeadView has been called, the add tile shifts every image one position past
 * its list index. In normal mode a tap reports the bean; in delete mode taps toggle selection.
 * Selection lives in selectedBeans: setDeleteMode clears it on entry, each delete-mode tap updates
 * it and reports the count, and getSelectedBeans exposes it.
 */
package com.qualavel.duoduo.square.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.refresh.utils.Utils;
import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.brinotia.jb.makeexpression.util.UploadUtil;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.album.MyAllTemplateActivity;
import com.qualavel.duoduo.square.track.MyTemplateHelper;

import common.support.base.BaseApp;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.ArrayList;
import java.util.List;

public class MyTemplateBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type values for the add tile and the footer. Every other position keeps the base adapter's
     * default type and gets an image holder.
     */
    private static int TYPE_FIRST = 1;
    private static int TYPE_END = 2;

    private Context mContext;
    private List<EmotionBean> mEmotionBeanList;
    private int mItemWidth;

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
    private OnDelCountChangeListener mOnDelCountChangeListener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnRecyclerViewItemClickListener = listener;
    }

    public void setOnDelChangeCount(OnDelCountChangeListener onDelCountChangeListener) {
        this.mOnDelCountChangeListener = onDelCountChangeListener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(EmotionBean bean);
    }

    public interface OnDelCountChangeListener {
        void onCountChange(int count);
    }

    public MyTemplateBottomAdapter(Context context, List<EmotionBean> emotionBeanList) {
        this.mContext = context;
        this.mEmotionBeanList = emotionBeanList;
        int spacing = DisplayUtil.dip2px(BaseApp.getContext(), 3.33f);
        int leftAndRightSpacing = DisplayUtil.dip2px(BaseApp.getContext(), 56f);
        // four items per row
        mItemWidth = (int) (((float) Utils.getScreenWidth(context) - leftAndRightSpacing - spacing * 3) / 4);
    }

    /**
     * Uses the same width formula as the first constructor, but the side margin is passed in dp
     * instead of being fixed at 56.
     */
    public MyTemplateBottomAdapter(Context context, List<EmotionBean> emotionBeanList, int horizontalMarginDp) {
        this.mContext = context;
        this.mEmotionBeanList = emotionBeanList;
        int spacing = DisplayUtil.dip2px(BaseApp.getContext(), 3.33f);
        int leftAndRightSpacing = DisplayUtil.dip2px(BaseApp.getContext(), horizontalMarginDp);
        mItemWidth = (int) (((float) Utils.getScreenWidth(context) - leftAndRightSpacing - spacing * 3) / 4);
    }

    /**
     * Only showHeadView sets this, and that method notifies nothing. Call it before the adapter is
     * attached, or notify afterwards.
     */
    private boolean showHeadView;

    public void showHeadView(){
        showHeadView = true;
    }

    private View mFootView;

    /**
     * The footer view is used as-is for the TYPE_END holder, which looks up its more image inside
     * it. A null view turns the footer off.
     */
    public void setFootView(View footView){
        mFootView = footView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FIRST) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_add_expression, null);
            AddViewHolder holder = new AddViewHolder(view);
            return holder;
        }
        if (viewType == TYPE_END){
            // Wraps the given footer instead of inflating a layout, so that same view instance
            // backs the footer holder.
            return new AllViewHolder(mFootView);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_template_bottom_pic, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyTemplateBottomAdapter.ViewHolder) {
            MyTemplateBottomAdapter.ViewHolder holder = (MyTemplateBottomAdapter.ViewHolder) viewHolder;
            ViewGroup.LayoutParams layoutParams = holder.mPowerfulImageView.getLayoutParams();
            layoutParams.height = layoutParams.width = mItemWidth;
            holder.mPowerfulImageView.setLayoutParams(layoutParams);
            // With the add tile at position 0, images start at position 1. Position 1 binds list
            // index 0, and that index is also what the click handler uses for selection.
            if (showHeadView) {
                holder.initView(mEmotionBeanList.get(position - 1),position - 1);
            } else {
                holder.initView(mEmotionBeanList.get(position),position);
            }
        }
        if (viewHolder instanceof AddViewHolder) {

            AddViewHolder holder = (AddViewHolder) viewHolder;
            ViewGroup.LayoutParams layoutParams = holder.mAddTv.getLayoutParams();
            layoutParams.height = layoutParams.width = mItemWidth;
            holder.mAddTv.setLayoutParams(layoutParams);
            holder.initView();
        }
        if (viewHolder instanceof AllViewHolder) {
            AllViewHolder holder = (AllViewHolder) viewHolder;
            ViewGroup.LayoutParams layoutParams = holder.mMoreTv.getLayoutParams();
            layoutParams.height = layoutParams.width = mItemWidth;
            holder.mMoreTv.setLayoutParams(layoutParams);
            holder.initView();
        }
    }

    @Override
    public int getItemCount() {
        // One slot each for the optional header and footer, plus the images. For example, a
        // header, a footer and 10 beans give 12.
        int size = showHeadView ? 1 : 0;
        size = mFootView != null ? size + 1 : size;
        return size + mEmotionBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (showHeadView && position == 0) {
            return TYPE_FIRST;
        } else if (mFootView != null && position == 41){
            // the footer sits at a fixed position
            return TYPE_END;
        }
        // The default type 0 applies to every other position, and onCreateViewHolder turns it into
        // an image tile.
        return super.getItemViewType(position);
    }

    public void setEmotionBeanList(List<EmotionBean> emotionBeanList) {
        // Replaces the list without checks and rebinds everything. The current selection is kept.
        mEmotionBeanList = emotionBeanList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private PowerfulImageView mPowerfulImageView;
        public ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            mPowerfulImageView = (PowerfulImageView) itemView.findViewById(R.id.id_my_template_item_pic_iv);
            delete = itemView.findViewById(R.id.delete);
        }

        void initView(EmotionBean bean,int position) {
            // Delete mode is read when the tile is tapped, not when it is bound.
            itemView.setOnClickListener(v -> {
                if (isDeleteMode) {
                    // The view's selected state before the toggle decides whether the bean is
                    // added or removed, so selectedBeans tracks what the user sees. The count
                    // listener then gets the new size.
                    boolean selected = itemView.isSelected();
                    itemView.setSelected(!selected);
                    if (selected){
                        // The bean is looked up by the bound index rather than taken from bean,
                        // and remove matches by equals.
                        selectedBeans.remove(mEmotionBeanList.get(position));
                    } else {
                        selectedBeans.add(mEmotionBeanList.get(position));
                    }
                    if (mOnDelCountChangeListener != null){
                        mOnDelCountChangeListener.onCountChange(selectedBeans.size());
                    }
                } else {
                    if (mOnRecyclerViewItemClickListener != null) {
                        mOnRecyclerViewItemClickListener.onItemClick(bean);
                    }
                }
            });
            Glide.with(itemView)
                    .load(bean.getUrl())
                    .centerCrop()
                    .into(mPowerfulImageView);

            // The delete badge shows only in delete mode. The rebind in setDeleteMode switches it
            // on every tile.
            if (isDeleteMode){
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
            // Selection is restored on each rebind by an equals lookup, because a recycled view
            // may still be marked from another bean.
            if (selectedBeans.contains(bean)){
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {

        private TextView mAddTv;

        public AddViewHolder(View itemView) {
            super(itemView);
            mAddTv = (TextView) itemView.findViewById(R.id.id_add_new_collection_tv);
        }

        public void initView() {
            mAddTv.setOnClickListener(v -> {
                // The click stops at the first check that blocks it: no context, the upload limit
                // (which shows its dialog), or the storage-permission helper returning true. Only
                // then is the add click recorded and the entrance dialog opened.
                if (mContext == null){
                    return;
                }
                if (UploadUtil.isLimit()){
                    UploadUtil.showLimitDialog(mContext);
                    return;
                }
                if (PermissionTipHelper.handleStoragePermission(mContext,mAddTv)){
                    return;
                }
                MyTemplateHelper.doClickAddTemplate();
                MakeExpressionEntranceDialog.newInstance(mContext, mAddTv,1).show();
            });
        }
    }

    public class AllViewHolder extends RecyclerView.ViewHolder {

        private ImageView mMoreTv;

        public AllViewHolder(View itemView) {
            super(itemView);
            mMoreTv = (ImageView) itemView.findViewById(R.id.id_more_local_template_iv);
        }

        public void initView() {
            mMoreTv.setOnClickListener(v -> {
                MyTemplateHelper.doClickAll();
                Intent intent = new Intent(mContext, MyAllTemplateActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            });
        }
    }

    /**
     * The delete-mode flag and the beans chosen in it. Every image ViewHolder reads both when it
     * is tapped or bound.
     */
    private boolean isDeleteMode = false;
    private List<EmotionBean> selectedBeans = new ArrayList<>();

    public void setDeleteMode(boolean deleteMode) {
        // Entering delete mode starts an empty selection. Leaving it keeps the selection so
        // getSelectedBeans can still be read. Either way every tile is rebound.
        if (deleteMode){
            selectedBeans.clear();
        }
        this.isDeleteMode = deleteMode;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so the caller's changes affect which tiles show as selected
     * on the next bind.
     */
    public List<EmotionBean> getSelectedBeans(){
        return selectedBeans;
    }
}
