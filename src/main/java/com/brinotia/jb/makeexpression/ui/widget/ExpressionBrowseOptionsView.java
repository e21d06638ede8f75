/*
 * Builds a row of expression option buttons (collection, delete, edit, save, send, share) that all
 * start hidden; callers reveal the ones they need with the show methods. Each show method makes
 * its button visible and attaches a click handler that forwards to the matching listener. The
 * handler reads the listener field at click time, so a listener can be registered before or after
 * the button is shown. The collection and save buttons also carry an on/off state, which only
 * changes when the caller sets it again.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

public class ExpressionBrowseOptionsView extends LinearLayout {
    private TextView mCollectionTv;
    private TextView mDelTv;
    private TextView mEditTv;
    private TextView mSaveTv;
    private TextView mSendExpressionTv;
    private TextView mShareTv;

    /**
     * Listener fields stay null until registered; every click handler checks for null, so a click
     * with no listener does nothing.
     */
    private IOnCollectionClickListener collectionClickListener;
    private IOnDelClickListener delClickListener;
    private IOnEditClickListener editClickListener;
    private IOnSaveClickListener saveClickListener;
    private IOnShareClickListener shareClickListener;

    public ExpressionBrowseOptionsView(Context context) {
        super(context);
        init(context);
    }

    public ExpressionBrowseOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpressionBrowseOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here. The inflated layout must contain every id looked up below,
     * or findViewById returns null and the following setVisibility call throws.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_expression_browse_options_view, this, true);
        mCollectionTv = findViewById(R.id.id_collection_tv);
        mCollectionTv.setVisibility(GONE);
        mDelTv = findViewById(R.id.id_del_tv);
        mDelTv.setVisibility(GONE);
        mEditTv = findViewById(R.id.id_edit_tv);
        mEditTv.setVisibility(GONE);
        mSaveTv = findViewById(R.id.id_save_tv);
        mSaveTv.setVisibility(GONE);
        mSendExpressionTv = findViewById(R.id.id_send_expression_tv);
        mSendExpressionTv.setVisibility(GONE);
        mShareTv = findViewById(R.id.id_share_tv);
        mShareTv.setVisibility(GONE);
    }

    /**
     * Calling this again installs a fresh handler in place of the old one. A click does not flip
     * the collected state; the caller must call setCollectionView once the action completes.
     */
    public void showCollectionView(boolean collected) {
        if (mCollectionTv != null) {
            mCollectionTv.setVisibility(VISIBLE);
            setCollectionView(collected);
            mCollectionTv.setOnClickListener(view -> {
                if (collectionClickListener != null) {
                    collectionClickListener.onCollectionClick();
                }
            });
        }
    }

    /**
     * false shows ic_fav with the first label, true shows ic_dis_fav with the second; the drawable
     * goes in the top slot, above the text. It works while the button is still hidden, so state
     * can be set before showing.
     */
    public void setCollectionView(boolean collected) {
        if (mCollectionTv != null) {
            if (!collected) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_fav);
                mCollectionTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                mCollectionTv.setText("加入收藏");
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_dis_fav);
                mCollectionTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                mCollectionTv.setText("已加入收藏");
            }
        }
    }

    /**
     * Reveals the delete button and routes its clicks to delClickListener.
     */
    public void showDelView() {
        if (mDelTv != null) {
            mDelTv.setVisibility(VISIBLE);
            mDelTv.setOnClickListener(view -> {
                if (delClickListener != null) {
                    delClickListener.onDelClick();
                }
            });
        }
    }

    /**
     * hideEditView can hide this button again; the click handler stays attached, so showing it
     * again restores the same behaviour.
     */
    public void showEditView() {
        if (mEditTv != null) {
            mEditTv.setVisibility(VISIBLE);
            mEditTv.setOnClickListener(view -> {
                if (editClickListener != null) {
                    editClickListener.onEditClick();
                }
            });
        }
    }

    /**
     * Same pattern as showCollectionView: visibility, initial state, then a click handler that
     * does not change the state itself.
     */
    public void showSaveView(boolean isSaved) {
        if (mSaveTv != null) {
            mSaveTv.setVisibility(VISIBLE);
            setSaveView(isSaved);
            mSaveTv.setOnClickListener(view -> {
                if (saveClickListener != null) {
                    saveClickListener.onSaveClick();
                }
            });
        }
    }

    /**
     * Only the top icon changes between ic_download and ic_add_big_pressed; the label text is
     * never touched here.
     */
    public void setSaveView(boolean isSaved) {
        if (mSaveTv != null) {
            if (!isSaved) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_download);
                mSaveTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_add_big_pressed);
                mSaveTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        }
    }

    /**
     * Reveals the share button and routes its clicks to shareClickListener.
     */
    public void showShareView() {
        if (mShareTv != null) {
            mShareTv.setVisibility(VISIBLE);
            mShareTv.setOnClickListener(view -> {
                if (shareClickListener != null) {
                    shareClickListener.onShareClick();
                }
            });
        }
    }

    /**
     * Only the visibility changes; the registered listener and click handler are kept.
     */
    public void hideEditView() {
        if (mEditTv != null) {
            mEditTv.setVisibility(GONE);
        }
    }

    /**
     * Each setter replaces any earlier listener, and passing null stops clicks from being
     * forwarded.
     */
    public void setOnCollectionClickListener(IOnCollectionClickListener listener) {
        this.collectionClickListener = listener;
    }

    public void setOnDelClickListener(IOnDelClickListener listener) {
        this.delClickListener = listener;
    }

    public void setOnEditClickListener(IOnEditClickListener listener) {
        this.editClickListener = listener;
    }

    public void setOnSaveClickListener(IOnSaveClickListener listener) {
        this.saveClickListener = listener;
    }

    public void setOnShareClickListener(IOnShareClickListener listener) {
        this.shareClickListener = listener;
    }

    /**
     * Each callback interface has one method, so a lambda can be passed to the matching setter.
     */
    public interface IOnCollectionClickListener {
        void onCollectionClick();
    }

    public interface IOnDelClickListener {
        void onDelClick();
    }

    public interface IOnEditClickListener {
        void onEditClick();
    }

    public interface IOnSaveClickListener {
        void onSaveClick();
    }

    public interface IOnShareClickListener {
        void onShareClick();
    }
}
