/*
 * Shows preference items as fixed-size cards with a cover image and a name, and lets the user tick
 * up to three of them. The click handler and the binding code share the selectedBeans list. Each
 * bind redraws the card from that list, so a reused view shows the right look. Every accepted
 * toggle reports the new count to selectorListener when one is set. Setting selectionEnabled to
 * false makes taps do nothing.
 */
package com.account.preference.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.account.R;
import com.account.preference.bean.PreferenceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.List;

public class PreferenceAdapter extends BaseQuickAdapter {

    /**
     * When false, taps on items are ignored, but each bind still draws the look that selectedBeans
     * gives.
     */
    public boolean selectionEnabled = true;
    /**
     * Holds at most three beans because the click handler refuses a fourth. Beans are matched by
     * object identity, since PreferenceBean keeps Object's equals, so new bean objects from a
     * reload will not match old entries.
     */
    public List<PreferenceBean> selectedBeans = new ArrayList<>();
    /**
     * Optional; when null, count changes are simply not reported.
     */
    public ISelectorListener selectorListener;

    private void disableSelection() {
        selectionEnabled = false;
    }

    private List<PreferenceBean> getSelectedBeans() {
        return selectedBeans;
    }

    private void setSelectorListener(ISelectorListener selectorListener) {
        this.selectorListener = selectorListener;
    }

    public PreferenceAdapter() {
        super(R.layout.item_preference);
    }

    @Override
    public void convert(final BaseViewHolder holder, Object item) {
        final PreferenceBean t = (PreferenceBean) item;
        PowerfulImageView pivCover = holder.getView(R.id.id_cover_piv);
        TextView tvName = holder.getView(R.id.id_name_tv);
        final CardView jcvContent = holder.getView(R.id.id_content_jdd_card_view);
        final View vSelector = holder.getView(R.id.id_selector_view);
        final View ivSelectorLogo = holder.getView(R.id.id_selector_logo_iv);
        pivCover.displayWithDefaultHolder(t.imgUrl, holder.getLayoutPosition());
        tvName.setText(t.classificationName);

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Width is half of the screen width less 75 dp, and height is two thirds of that. Example:
        // with a 1080 px screen and dip2px(75) giving 225, width = (1080 - 225) / 2 = 427 after
        // integer division, and height = 427 * 2 / 3 = 284.
        layoutParams.width = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(75)) / 2;
        layoutParams.height = layoutParams.width * 2 / 3;
        // 点击事件
        holder.itemView.setOnClickListener(v -> {
            // The listener is set again on each bind, so it captures this position's bean and a
            // reused view never keeps an old one.
            if (!selectionEnabled)
                return;

            // The view's selected flag picks the branch; binding keeps it in step with
            // selectedBeans, so the two agree.
            if (holder.itemView.isSelected()) {
                holder.itemView.setSelected(false);
                selectedBeans.remove(t);
                jcvContent.setBackgroundResource(R.drawable.shape_preference_item_bg);
                vSelector.setBackgroundResource(R.drawable.shape_preference_item_name_bg);
                ivSelectorLogo.setVisibility(View.GONE);
                if (selectorListener != null) {
                    // The listener gets the count after the change, e.g. 1 after removing one of
                    // two selected items.
                    selectorListener.onSelector(selectedBeans.size());
                }
            } else {
                // At three selected items a further tap only shows a toast about the limit and
                // leaves the state and listener untouched; deselecting is never blocked.
                if (selectedBeans.size() >= 3) {
                    ToastUtils.showToast(holder.itemView.getContext(),"最多选择3个喜好喔");
                    return;
                }
                holder.itemView.setSelected(true);
                selectedBeans.add(t);
                jcvContent.setBackgroundResource(R.drawable.shape_preference_item_selector_bg);
                vSelector.setBackgroundResource(R.drawable.shape_preference_item_name_on_bg);
                ivSelectorLogo.setVisibility(View.VISIBLE);
                if (selectorListener != null) {
                    selectorListener.onSelector(selectedBeans.size());
                }
            }
        });

        // Reset to the unselected look first, since a reused view may still show another item's
        // selection.
        jcvContent.setBackgroundResource(R.drawable.shape_preference_item_bg);
        vSelector.setBackgroundResource(R.drawable.shape_preference_item_name_bg);
        ivSelectorLogo.setVisibility(View.GONE);
        // Selection is restored from selectedBeans, not from the view, because views are reused
        // across positions.
        if (selectedBeans.contains(t)) {
            holder.itemView.setSelected(true);
            jcvContent.setBackgroundResource(R.drawable.shape_preference_item_selector_bg);
            vSelector.setBackgroundResource(R.drawable.shape_preference_item_name_on_bg);
            ivSelectorLogo.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setSelected(false);
        }
    }

    /**
     * Receives the number of selected items after each accepted toggle, from 0 to 3.
     */
    public interface ISelectorListener {
        public void onSelector(int selectorSize);
    }
}
