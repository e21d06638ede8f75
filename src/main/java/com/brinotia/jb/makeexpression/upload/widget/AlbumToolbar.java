/*
 * Inflates a toolbar with a close icon, a title and a right-hand action text, and forwards a tap
 * on each to a single IAlumListClickListener as close(), titleClick() and selected(). Taps are
 * ignored until a listener is set. The look is driven from outside: setTitleStatus swaps the
 * title's trailing arrow, setRightViewBg enables or disables the action and swaps its background
 * to match, and setTitleShow and hideRightBtn change visibility.
 */
package com.brinotia.jb.makeexpression.upload.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import common.support.utils.DisplayUtil;

public class AlbumToolbar extends RelativeLayout {

    private TextView mTitleTv;
    private TextView mRightTv;
    private IAlumListClickListener mIAlumListClickListener;

    public AlbumToolbar(Context context) {
        super(context);
        init(context);
    }

    public AlbumToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the inflated views and all three click handlers exist once
     * construction returns. Top padding of dip2px(25f) sits above the inflated content.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_album_toolbar, this, true);
        setPadding(0, DisplayUtil.dip2px(25f), 0, 0);
        mTitleTv = findViewById(R.id.id_album_title_tv);
        mRightTv = findViewById(R.id.id_go_on_tv);
        findViewById(R.id.id_close_iv).setOnClickListener(v -> {
            if (mIAlumListClickListener != null) {
                mIAlumListClickListener.close();
            }
        });

        mTitleTv.setOnClickListener(v -> {
            if (mIAlumListClickListener != null) {
                mIAlumListClickListener.titleClick();
            }
        });

        mRightTv.setOnClickListener(v -> {
            if (mIAlumListClickListener != null) {
                mIAlumListClickListener.selected();
            }
        });
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * title only.
     */
    public void setTitleShow(int visible) {
        if (mTitleTv == null) {
            return;
        }
        mTitleTv.setVisibility(visible);
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    /**
     * True puts ic_album_up at the title's right end and false puts ic_album_down there; the left,
     * top and bottom drawables are cleared by passing 0.
     */
    public void setTitleStatus(boolean isUp) {
        if (isUp) {
            mTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_album_up, 0);
        } else {
            mTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_album_down, 0);
        }
    }

    /**
     * Disabling the action also stops its click handler from running, so selected() is not called
     * while enable is false.
     */
    public void setRightViewBg(boolean enable){
        mRightTv.setEnabled(enable);
        if (enable) {
            mRightTv.setBackgroundResource(R.drawable.shape_upload_right_on_bg);
        } else {
            mRightTv.setBackgroundResource(R.drawable.shape_upload_right_off_bg);
        }
    }

    public void hideRightBtn() {
        if (mRightTv != null) {
            mRightTv.setVisibility(View.GONE);
        }
    }

    public void setAlumListClickListener(IAlumListClickListener IAlumListClickListener) {
        mIAlumListClickListener = IAlumListClickListener;
    }

    public interface IAlumListClickListener {

        void selected();

        void titleClick();

        void close();
    }
}
