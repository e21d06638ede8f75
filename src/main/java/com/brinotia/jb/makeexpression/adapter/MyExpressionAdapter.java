/*
 * Shows the user's expressions in a grid, with a selection icon on each item while edit mode is
 * on. bindView loads the animated or static URL, shows a label for items pending audit, and sets
 * the icon's visibility and selected state from isEdit and selectList. onItemSelect toggles a
 * tapped icon, adds or removes the bean at that position in getDatas(), and passes the live list
 * to the listener. showSelectIcon switches edit mode, clearing the selection when edit mode is
 * turned off.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;

import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.utils.CountUtil;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyExpressionAdapter extends MsBaseRecycleAdapter {

    /**
     * Beans the user has ticked, in tick order. getSelectEmotion returns this same list and the
     * listener receives it too, so holders of it see later changes.
     */
    private List<EmotionBean> selectList = new ArrayList<>();
    private OnItemSelectChangeListener listener;
    /**
     * When true, bindView shows the selection icon on every row; only showSelectIcon changes it.
     */
    private boolean isEdit;

    public MyExpressionAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public MyExpressionAdapter(Context context, int layoutResId, float imgSize) {
        super(context, layoutResId);

    }

    public void setOnItemSelectChangeListener(OnItemSelectChangeListener onItemSelectChangeListener) {
        this.listener = onItemSelectChangeListener;
    }

    @Override
    public BaseHolder setViewHolder(View view, int viewType) {
        return new MyExpressionAdapter.ViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object o) {
        MyExpressionAdapter.ViewHolder viewHolder = (MyExpressionAdapter.ViewHolder) holder;
        EmotionBean expressionPortraitBean = (EmotionBean) o;
        // Only the exact string "1" picks the animated URL; null or any other value falls back to
        // the static URL.
        if ("1".equals(expressionPortraitBean.getIsGif())) {
            viewHolder.image_expression.displayGifHolder(expressionPortraitBean.getGifUrl(), position);
        } else {
            viewHolder.image_expression.displayWithDefaultHolder(expressionPortraitBean.getUrl(), position);
        }

        viewHolder.mStatusTv.setVisibility(expressionPortraitBean.isAuditPending() ? View.VISIBLE : View.GONE);

        if (isEdit) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

        // The selected state is set in both branches because the holder is recycled and may still
        // carry the flag of a bean bound earlier; membership is tested with the bean's equals.
        if (selectList.contains(expressionPortraitBean)) {
            viewHolder.selectIcon.setSelected(true);
        } else {
            viewHolder.selectIcon.setSelected(false);
        }

        // Each bind records a show event keyed by the image id, so scrolling a row back into view
        // records it again.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("content", String.valueOf(expressionPortraitBean.getImgId()));
        CountUtil.doShow(7, 2070, hashMap);

    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object o) {

    }

    class ViewHolder extends BaseHolder {

        public PowerfulImageView image_expression;
        TextView mStatusTv;
        private final View selectIcon;

        public ViewHolder(View view) {
            super(view);
            image_expression = view.findViewById(R.id.image_expression);
            mStatusTv = view.findViewById(R.id.id_check_status_tv);
            selectIcon = view.findViewById(R.id.icon);

        }
    }

    /**
     * Leaving edit mode drops the selection. No notify call is made here, so rows change only once
     * the caller refreshes the list.
     */
    public void showSelectIcon(boolean edit) {
        if (!edit) {
            selectList.clear();
        }
        isEdit = edit;
    }

    public List<EmotionBean> getSelectEmotion() {
        return selectList;
    }

    public void clearSelectItem() {
        selectList.clear();
    }

    /**
     * The view's own selected flag decides the direction. For example, an unselected icon at
     * position 4 becomes selected and getDatas().get(4) is appended; a selected one is unselected
     * and that bean removed. The listener then gets the live list.
     */
    public void onItemSelect(View v, int position) {
        boolean isSelect = v.isSelected();
        v.setSelected(!isSelect);
        if (!isSelect) {
            selectList.add((EmotionBean) getDatas().get(position));
        } else {
            selectList.remove((EmotionBean) getDatas().get(position));
        }
        if (listener != null) {
            listener.selectItemChange(selectList);
        }
    }


    public interface OnItemSelectChangeListener {
        void selectItemChange(List<EmotionBean> selectList);
    }
}
