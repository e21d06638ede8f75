/*
 * Bottom edit bar for a collection screen. It inflates a layout with a select-all checkbox, a
 * move-first label and a delete label, and forwards each click to one OnFunctionListener. The host
 * pushes state back through setSelectAll, setMoveFirst and resetState. These only change the views
 * and never call the listener, so they cannot start a feedback loop.
 */
package com.account.usercenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.account.R;

public class EditCollectionView extends LinearLayout {

    private CheckBox selectAllCheckBox;

    private TextView moveFirstView;

    private TextView deleteView;

    /**
     * Null until setOnFunctionListener is called; any click before that is ignored.
     */
    private OnFunctionListener listener;

    public EditCollectionView(Context context) {
        this(context, null);
    }

    public EditCollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnFunctionListener(OnFunctionListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_edit_collection, this, true);

        selectAllCheckBox = findViewById(R.id.id_select_all_cb);
        moveFirstView = findViewById(R.id.id_move_first_tv);
        deleteView = findViewById(R.id.id_del_tv);
        moveFirstView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMoveFirst();
            }
        });

        // A CheckBox has already toggled itself when its click listener runs, so isChecked returns
        // the new state: an unchecked box reads true here, and true is what onSelectAll receives.
        selectAllCheckBox.setOnClickListener(view -> {
            boolean selectAll = selectAllCheckBox.isChecked();
            selectAllCheckBox.setChecked(selectAll);
            if (listener != null) {
                listener.onSelectAll(selectAll);
            }
        });

        deleteView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onDelete();
            }
        });

    }

    public void setSelectAll(boolean selectAll) {
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setChecked(selectAll);
        }
    }

    public void setMoveFirst(boolean show) {
        if (moveFirstView != null) {
            moveFirstView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Hides move-first and unchecks select-all. setChecked does not fire the click listener, so
     * onSelectAll is not sent for this reset.
     */
    public final void resetState() {
        if (moveFirstView == null) {
            return;
        }
        moveFirstView.setVisibility(View.GONE);
        selectAllCheckBox.setChecked(false);
    }

    public interface OnFunctionListener {

        void onMoveFirst();

        void onSelectAll(boolean selectAll);

        void onDelete();

    }
}
