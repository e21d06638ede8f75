/*
 * Lists the user's expressions as fixed-size status cells, with a check mode for picking several
 * at once. Picks live in a TreeMap from adapter position to bean, so every method that moves rows
 * must keep its keys in step. Insertion and removal shift the keys with shiftSelection, while
 * reordering and toggling check mode clear them. mEnableStatus blocks all clicks. Outside check
 * mode, a click opens a dialog, a detail browser, a toast or the expression viewer, depending on
 * the bean.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.ExpressionStatusView;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.ui.PortraitExpressionBrowseActivity;
import com.brinotia.jb.makeexpression.ui.ShowExpressionActivity;
import com.brinotia.jb.makeexpression.ui.dialog.PortraitDialog;

import common.support.base.BaseApp;
import common.support.model.PortraitType;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PortraitExpressionAdapter extends RecyclerView.Adapter<PortraitExpressionAdapter.PortraitExpressionViewHolder> {

    private Context mContext;
    private List<EmotionBean> emotionBeans;
    private int mWidth;
    /**
     * True while multi-select is on; changed only through setCheckStatus, which also empties the
     * selection.
     */
    private boolean mCheckStatus;
    private boolean mEnableStatus;
    /**
     * Keys are positions in emotionBeans, iterated in ascending order; values are the beans at
     * those positions.
     */
    private TreeMap<Integer, EmotionBean> selectedBeans = new TreeMap<>();
    private OnItemSelectedListener mOnItemSelectedListener;


    public PortraitExpressionAdapter(Context context, int width) {
        this.mContext = context;
        this.mWidth = width;
        emotionBeans = new ArrayList<>();
    }


    /**
     * Null or empty input is ignored, so the old rows stay. The caller's list object itself is
     * kept, so later addData or removeData calls change that list too. setData behaves the same
     * way.
     */
    public void initData(List<EmotionBean> list) {
        if (list != null && list.size() > 0) {
            this.emotionBeans = list;
            notifyDataSetChanged();
        }
    }

    public void setData(List<EmotionBean> list) {
        if (list != null && list.size() > 0) {
            this.emotionBeans = list;
            notifyDataSetChanged();
        }
    }

    public void addAllData(List<EmotionBean> list) {
        if (list != null && list.size() > 0) {
            emotionBeans.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addData(EmotionBean emotionBean) {
        if (emotionBeans == null)
            return;
        // Inserting at 0 moves every row down one, so all selection keys are raised by one: picks
        // {0, 2} become {1, 3}.
        emotionBeans.add(0, emotionBean);
        shiftSelection(0, 1);
        notifyItemInserted(0);
    }

    public void removeData(EmotionBean emotionBean) {
        if (emotionBeans == null)
            return;
        int index = -1;
        for (int i = 0; i < emotionBeans.size(); i++) {
            EmotionBean bean = emotionBeans.get(i);
            // Matched by reference, not equals, so an equal but distinct bean is not removed.
            if (emotionBean == bean) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            emotionBeans.remove(index);
            // The removed row's pick is dropped first, then keys after it move down. Picks {1, 3,
            // 4} with index 3 removed become {1, 4}, then {1, 3}.
            selectedBeans.remove(index);
            shiftSelection(index + 1, -1);
            notifyItemRemoved(index);
        }
    }

    public void switchItem(int srcPos, int toPos) {
        // Both indexes are checked against the size before the removal. Picks are cleared rather
        // than remapped, and the whole list is redrawn.
        if (checkPositionRange(srcPos) && checkPositionRange(toPos)) {
            EmotionBean bean = emotionBeans.remove(srcPos);
            emotionBeans.add(toPos, bean);
            selectedBeans.clear();
            notifyDataSetChanged();
        }
    }

    private void shiftSelection(int from, int delta) {
        // Keys are rebuilt into a fresh map because shifting in place could overwrite entries.
        // Raising {1, 2} by one in place would write key 2 over the entry still waiting to move.
        TreeMap<Integer, EmotionBean> shifted = new TreeMap<>();
        for (Map.Entry<Integer, EmotionBean> entry : selectedBeans.entrySet()) {
            int key = entry.getKey();
            shifted.put(key >= from ? key + delta : key, entry.getValue());
        }
        selectedBeans.clear();
        selectedBeans.putAll(shifted);
    }

    public void clear() {
        emotionBeans.clear();
        notifyDataSetChanged();
    }

    public void setCheckStatus(boolean status) {
        selectedBeans.clear();
        this.mCheckStatus = status;
        notifyDataSetChanged();
    }

    public void setEnableStatus(boolean status) {
        this.mEnableStatus = status;
        notifyDataSetChanged();
    }

    public List<EmotionBean> getEmotionBeans() {
        return emotionBeans;
    }

    public boolean isCheckStatus() {
        return mCheckStatus;
    }

    /**
     * Returns the live map, not a copy, so caller changes affect which rows bind as selected.
     */
    public TreeMap<Integer, EmotionBean> getSelectedBeans() {
        return selectedBeans;
    }

    @NonNull
    @Override
    public PortraitExpressionAdapter.PortraitExpressionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_portrait_expression, null);
        return new PortraitExpressionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PortraitExpressionAdapter.PortraitExpressionViewHolder holder, int position) {
        holder.initView(emotionBeans.get(position), position);
    }

    @Override
    public int getItemCount() {
        return emotionBeans.size();
    }

    /**
     * Selecting all maps every index to its bean, so three rows give keys {0, 1, 2}.
     * mOnItemSelectedListener is not called here, so callers read the count from getSelectedBeans.
     */
    public void setSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            for (int i = 0; i < emotionBeans.size(); i++) {
                selectedBeans.put(i, emotionBeans.get(i));
            }
        } else {
            selectedBeans.clear();
        }
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }

    public class PortraitExpressionViewHolder extends RecyclerView.ViewHolder {

        ExpressionStatusView mStatusView;

        public PortraitExpressionViewHolder(@NonNull View itemView) {
            super(itemView);

            mStatusView = itemView.findViewById(R.id.id_my_esv);
        }

        public void initView(EmotionBean emotionBean, int position) {
            // The cell is forced square at the width passed to the constructor.
            mStatusView.setWH(mWidth, mWidth);
            mStatusView.initData();
            mStatusView.showSelection(mCheckStatus);
            mStatusView.showExpression(emotionBean, position);
            // Enable status is inverted here: when mEnableStatus is true, the expression view is
            // disabled and the click handler below returns at once.
            mStatusView.setExpressionViewEnable(!mEnableStatus);

            // A new listener is set on every bind, and it captures this bean. In
            // check mode the toggle reads itemView's selected flag and reports only the selected
            // count.
            itemView.setOnClickListener(v -> {
                if (mEnableStatus)
                    return;
                if (mCheckStatus) {
                    // The current adapter position is used rather than the bound one, so a row
                    // that has moved since binding toggles the right key. NO_POSITION means the
                    // row is not laid out at a valid position, and the click is ignored.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    boolean isSelected = itemView.isSelected();
                    itemView.setSelected(!isSelected);
                    if (isSelected) {
                        selectedBeans.remove(pos);
                    } else {
                        selectedBeans.put(pos, emotionBeans.get(pos));
                    }
                    mStatusView.setExpressionStatus(!isSelected);
                    if (mOnItemSelectedListener != null) {
                        // Only the count is reported; the beans themselves come from
                        // getSelectedBeans.
                        mOnItemSelectedListener.onItemSelected(selectedBeans.size());
                    }
                } else {
                    // Portrait expressions go to a dialog or the browse screen and never reach the
                    // pending-audit toast below.
                    if (emotionBean.isPortraitExpression()) {
                        // audit status 2: the expression is still being made
                        if (emotionBean.getAuditStatus() == 2) {
                            PortraitDialog dialog = new PortraitDialog(mContext);
                            dialog.show();
                            dialog.setTitle("温馨提示");
                            dialog.setMessage("戏精表情正在制作中，请稍后查看");
                            dialog.setButtonText("确定");
                            dialog.setImageIcon(R.mipmap.portrait_dialog_making);
                        } else {
                            gotoDetail(emotionBean);
                        }
                    } else {
                        if (emotionBean.isAuditPending()) {
                            ToastUtils.showToast(BaseApp.getContext(), "正在审核中，3分钟后可以用哦~");
                            return;
                        }
                        ShowExpressionActivity.showMyExpression(mContext, emotionBean, false);
                    }
                }

            });

            // Both branches set the flag because holders are recycled. The check compares values
            // with equals, scanning the whole map.
            if (selectedBeans.containsValue(emotionBean)) {
                itemView.setSelected(true);
                mStatusView.setExpressionStatus(true, mCheckStatus);
            } else {
                itemView.setSelected(false);
                mStatusView.setExpressionStatus(false, mCheckStatus);
            }
        }
    }

    /**
     * A null bean is ignored. FLAG_ACTIVITY_NEW_TASK lets the screen start even when mContext is
     * not an Activity.
     */
    private void gotoDetail(EmotionBean emotionBean) {
        if (emotionBean != null) {
            PortraitType portraitType = new PortraitType();
            portraitType.id = emotionBean.faceSwapSuitId;
            portraitType.type = emotionBean.faceSwapSuitType;
            Intent intent = new Intent(mContext, PortraitExpressionBrowseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("portraitType", portraitType);
            mContext.startActivity(intent);
        }
    }

    /**
     * Valid positions run from 0 to size - 1, so an empty list rejects every position.
     */
    private boolean checkPositionRange(int position) {
        if (position >= 0 && position < emotionBeans.size()) {
            return true;
        }
        return false;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedCount);
    }
}
