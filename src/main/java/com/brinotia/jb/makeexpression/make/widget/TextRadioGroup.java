/*
 * A LinearLayout that acts as a single-choice group of views made by an adapter. setItems creates
 * one view per item, pads it, adds it and gives it a click handler. Each click selects the clicked
 * view, deselects the previous one, and notifies the listener with the item and its child index.
 * lastestCheckedView holds the current selection across clicks and across calls to setItems.
 */
package com.brinotia.jb.makeexpression.make.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinotia.lib.utils.DensityUtil;

public class TextRadioGroup<T> extends LinearLayout {

    private View lastestCheckedView;
    private OnCheckedChangeListener<T> onCheckedChangeListener;

    public TextRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds one child view per item, created by the adapter; the first added view starts selected.
     *
     * @param items   T...
     * @param adapter {@link ViewAdapter}
     */
    @SafeVarargs
    public final void setItems(ViewAdapter<T> adapter, T... items) {

        for (int i = 0; i < items.length; i++) {
            final T item = items[i];
            View itemView = adapter.getView(this, item, i);

            // Only the first view created while nothing is selected gets selected, so a later
            // setItems call adds views without changing the current selection.
            if (lastestCheckedView == null) {
                lastestCheckedView = itemView;
                lastestCheckedView.setSelected(true);
            }
            itemView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // Each item gets 21dp of padding on the left and right and none on top or bottom.
            itemView.setPadding(DensityUtil.dip2px(getContext(), 21), 0, DensityUtil.dip2px(getContext(), 21), 0);
            addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setSelected(true);

                    // Clicking the view that is already selected still notifies the listener.
                    if (lastestCheckedView != null && lastestCheckedView != view) {
                        lastestCheckedView.setSelected(false);
                    }

                    if (onCheckedChangeListener != null) {
                        // The position is the view's index among all children, so it differs from
                        // i when the group already held children before this call.
                        onCheckedChangeListener.onItemChecked(item, indexOfChild(view));
                    }
                    lastestCheckedView = view;
                }
            });
        }

        requestLayout();
    }

    public void setOnCheckChangeListener(OnCheckedChangeListener<T> onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface ViewAdapter<T> {
        View getView(ViewGroup parent, T itemData, int position);
    }

    public interface OnCheckedChangeListener<T> {
        void onItemChecked(T itemData, int position);
    }
}
