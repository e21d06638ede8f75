/*
 * Edit bar for a user album that inflates a select-all checkbox plus move, delete and complete
 * buttons, and forwards their clicks to two optional listeners. The click handlers read the
 * listener fields at click time, so listeners can be set before or after inflation.
 * setOptionEnable swaps the move and delete icons between active and inactive drawables. initData
 * resets the bar to a hidden move button, an unchecked box and inactive icons.
 */
package common.support.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.support.R;

/**
 * 编辑用户相册相关功能的view
 */
public class EditUserAlbumView extends LinearLayout {

    private CheckBox mCheckBox;
    private TextView mMoveTv;
    private TextView mDelTv;
    private TextView mCompleteTv;
    private OnFunctionListener mListener;
    private OnCompleteListener mCompleteListener;

    /**
     * Each constructor chains to the three-argument one, so init runs exactly once.
     */
    public EditUserAlbumView(Context context) {
        this(context, null);
    }

    public EditUserAlbumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditUserAlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface OnFunctionListener {
        /**
         * 全选
         *
         * @param isSelect true 选中 ，false 不选中
         */
        void onSelectAll(boolean isSelect);

        /**
         * 移动
         */
        void onMoveClick();

        /**
         * 删除
         */
        void onDelClick();
    }

    public interface OnCompleteListener {
        /**
         * 完成编辑
         */
        void onCompleteClick();
    }

    public void setOnFunctionListener(OnFunctionListener listener) {
        mListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mCompleteListener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_edit_user_album, this, true);
        mCheckBox = findViewById(R.id.id_select_all_cb);
        mMoveTv = findViewById(R.id.id_move_first_tv);
        mDelTv = findViewById(R.id.id_del_tv);
        mCompleteTv = findViewById(R.id.id_complete_tv);
        // The complete button stays hidden until showCompleteView is called.
        mCompleteTv.setVisibility(GONE);
        //设置相关监听
        mMoveTv.setOnClickListener((view) -> {
            if (null != mListener) {
                mListener.onMoveClick();
            }
        });
        mCheckBox.setOnClickListener((view) -> {
            // A CheckBox toggles itself before its click listener runs, so isCheck already holds
            // the new state passed to onSelectAll.
            boolean isCheck = mCheckBox.isChecked();
            // 设置为全选时的状态
            mCheckBox.setChecked(isCheck);
            if (mListener != null) {
                mListener.onSelectAll(isCheck);
            }
        });
        mDelTv.setOnClickListener((view) -> {
            if (null != mListener) {
                mListener.onDelClick();
            }
        });
    }

    /**
     * 设置为全选
     *
     * @param select true 全选  false 不全选
     */
    public void setSelectAll(boolean select) {
        // setChecked does not fire the click listener, so onSelectAll is not called from here.
        if (null != mCheckBox) {
            mCheckBox.setChecked(select);
        }
    }

    /**
     * 选择图片是否可用，选中走这里
     *
     * @param select true 选中  false 无选中
     */
    public void setOptionEnable(boolean select) {
        // These null checks matter only if the inflated layout lacks these ids, because init
        // assigns every view during construction.
        if (null == mMoveTv) {
            return;
        }
        Drawable moveIcon;
        Drawable delIcon;
        if (select) {
            moveIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_more_album_logo);
            delIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_edit_del);
        } else {
            moveIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_more_album_logo_off);
            delIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_edit_del_off);
        }

        // If either drawable fails to load, neither button's icon changes.
        if (null != moveIcon && null != delIcon) {

            // setCompoundDrawables uses each drawable's existing bounds, so the bounds are set to
            // its minimum size first; the top, right and bottom slots are cleared.
            moveIcon.setBounds(0, 0, moveIcon.getMinimumWidth(), moveIcon.getMinimumHeight());
            delIcon.setBounds(0, 0, delIcon.getMinimumWidth(), delIcon.getMinimumHeight());

            mMoveTv.setCompoundDrawables(moveIcon, null, null, null);
            mDelTv.setCompoundDrawables(delIcon, null, null, null);
        }

    }

    /**
     * 隐藏 移动按钮
     */
    public void hideMove() {
        if (null != mMoveTv) {
            // Nothing in this class makes the move button visible again.
            mMoveTv.setVisibility(GONE);
        }
    }

    /**
     * 编辑状态下完成按钮的显示
     */
    public void showCompleteView() {
        if (null == mCompleteTv) {
            return;
        }
        mCompleteTv.setVisibility(VISIBLE);
        // Each call replaces the button's click listener.
        mCompleteTv.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                if (null != mCompleteListener) {
                    mCompleteListener.onCompleteClick();
                }
            }
        });
    }

    /**
     * 初始化状态
     */
    public void initData() {
        if (null == mMoveTv) {
            return;
        }
        // Unchecking here does not call onSelectAll, and setOptionEnable(false) switches to the
        // inactive icons.
        mMoveTv.setVisibility(GONE);
        mCheckBox.setChecked(false);
        setOptionEnable(false);
    }

    public void setMoveFirst(boolean moveFirst) {
    }
}
