/*
 * Feeds a RecyclerView of uploaded emotion items, each drawn by an ExpressionStatusView set to a
 * square of the width given at construction. The list is replaced only by non-empty input, grows
 * at the end or the front, and loses items matched by identity. Two flags decide what a tap does.
 * When the enable flag is set, taps are ignored. In selection mode, a tap toggles the row and
 * records it in a position-keyed map whose size goes to a listener; otherwise it opens a browse
 * activity for a result, unless the item is pending audit. Entering or leaving selection mode
 * empties the map, and each bind restores a row's selected look from the map.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.ExpressionStatusView;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.ui.MyUploadExpressionActivity;
import com.brinotia.jb.makeexpression.ui.MyUploadExpressionBrowseActivity;

import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MyUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The click handler casts this to Activity to start the browse screen, so the adapter must be
     * built with an Activity context.
     */
    private Context mContext;
    private List<EmotionBean> emotionBeans;
    /**
     * Selected beans keyed by the adapter position at selection time, so keys iterate in ascending
     * position order.
     */
    private TreeMap<Integer, EmotionBean> selectedBeans = new TreeMap<>();
    private boolean mCheckStatus;
    private boolean mEnableStatus;
    /**
     * Passed to each status view's setWH as both width and height.
     */
    private int mWidth;
    private OnItemSelectedListener mOnItemSelectedListener;

    public MyUploadAdapter(Context context, int width) {
        mContext = context;
        mWidth = width;
        emotionBeans = new ArrayList<>();
    }

    /**
     * A null or empty list is ignored and the old items stay; otherwise the given list reference
     * itself is stored and the whole view redraws.
     */
    public void initData(List<EmotionBean> list) {
        if (list != null && list.size() > 0) {
            emotionBeans = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Same rule as initData: empty or null input keeps the current data.
     */
    public void setData(List<EmotionBean> emotionBeans) {
        if (null != emotionBeans && emotionBeans.size() > 0) {
            this.emotionBeans = emotionBeans;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after existing items and redraws everything; empty or null input does nothing.
     */
    public void addAllData(List<EmotionBean> emotionBeans) {
        if (null != emotionBeans && emotionBeans.size() > 0) {
            this.emotionBeans.addAll(emotionBeans);
            notifyDataSetChanged();
        }
    }

    public void addData(EmotionBean emotionBean) {
        if (emotionBeans == null) {
            return;
        }
        // New items go on top, so only position 0 is reported inserted and every other row shifts
        // down by one.
        emotionBeans.add(0, emotionBean);
        notifyItemInserted(0);
    }

    public void removeData(EmotionBean bean) {
        if (emotionBeans == null) {
            return;
        }
        // Matching uses ==, so only the same instance is removed; -1 marks not found, and then
        // nothing changes.
        int position = -1;
        for (int i = 0; i < emotionBeans.size(); i++) {
            if (bean == emotionBeans.get(i)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            emotionBeans.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        emotionBeans.clear();
    }

    // 是否为选择状态
    public void setCheckStatus(boolean checkStatus) {
        // Any earlier picks are dropped whenever the mode is set, even to the same value.
        selectedBeans.clear();
        mCheckStatus = checkStatus;
        notifyDataSetChanged();
    }

    // 是否拦截点击事件
    public void setEnableStatus(boolean status) {
        // While true, taps return at once, and each row's expression view is disabled at its next
        // bind.
        mEnableStatus = status;
        notifyDataSetChanged();
    }

    public boolean isCheckStatus() {
        return mCheckStatus;
    }

    public TreeMap<Integer, EmotionBean> getSelectedBeans() {
        return selectedBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_upload, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            EmotionBean bean = emotionBeans.get(position);
            ((ViewHolder) holder).initView(bean, position);
        }
    }

    @Override
    public int getItemCount() {
        return emotionBeans.size();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        mOnItemSelectedListener = itemSelectedListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ExpressionStatusView mStatusView;

        public ViewHolder(View itemView) {
            super(itemView);
            mStatusView = itemView.findViewById(R.id.id_my_esv);
        }

        public void initView(EmotionBean bean, int position) {
            // Size, initData and mode are applied on every bind because holders are reused for
            // other items.
            mStatusView.setWH(mWidth, mWidth);
            mStatusView.initData();
            // 显示为选择状态
            mStatusView.showSelection(mCheckStatus);
            // 显示表情
            mStatusView.showExpression(bean);
            mStatusView.setExpressionViewEnable(!mEnableStatus);
            // 表情点击事件
            itemView.setOnClickListener(v -> {
                if (mEnableStatus) {
                    return;
                }
                if (mCheckStatus) {
                    // 支持多项选择
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The view's own selected flag is what gets toggled: an unselected row at
                    // position 3 becomes selected and is put into the map under key 3.
                    boolean selected = itemView.isSelected();
                    itemView.setSelected(!selected);
                    if (selected) {
                        // Uses the adapter position at click time.
                        selectedBeans.remove(adapterPosition);
                    } else {
                        selectedBeans.put(adapterPosition, emotionBeans.get(adapterPosition));
                    }
                    // The status view shows the new state, the opposite of the old one.
                    mStatusView.setExpressionStatus(!selected);

                    if (mOnItemSelectedListener != null) {
                        // The listener gets the total number selected after this tap, not the
                        // change.
                        mOnItemSelectedListener.onItemSelected(selectedBeans.size());
                    }

                } else {
                    // Null beans and beans still pending audit show a toast instead of opening the
                    // browser.
                    if (null != bean && !bean.isAuditPending()) {
                        Intent expIntent = new Intent(mContext, MyUploadExpressionBrowseActivity.class);
                        expIntent.putExtra(ConstantValues.EMOTION, bean);
                        // The bound position travels with the bean; the result returns to the
                        // activity under REQUEST_CODE_TAG_OPERATED.
                        expIntent.putExtra("expression_list_position", position);
                        ((Activity) mContext).startActivityForResult(expIntent, MyUploadExpressionActivity.REQUEST_CODE_TAG_OPERATED);
                    } else {
                        ToastUtils.showToast(BaseApp.getContext(), "正在审核中，3分钟后可以用哦~");
                    }
                }
            });

            // 全选逻辑
            if (selectedBeans.containsValue(bean)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        }
    }

    /**
     * Item 选中状态监听
     */
    public interface OnItemSelectedListener {
        /**
         * count is the size of the selection map after the change.
         */
        void onItemSelected(int count);
    }
}
