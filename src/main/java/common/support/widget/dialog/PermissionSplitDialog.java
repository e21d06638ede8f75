/*
 * Shows a fixed-width permission dialog that either displays one message or, when the message is
 * empty, two toggleable permission lines, each with a description. Callers set it up through the
 * nested Builder. Its build method creates the dialog, passes the stored texts to setData, passes
 * the listener, message and toast text to setOnBtnClickListener, and then shows it. The message
 * string decides both the visible layout and what the right button does. In split mode the right
 * button reports which lines are still selected, or only shows a toast when neither is. The left
 * button always dismisses and reports a left click.
 */
package common.support.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import common.support.R;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;

public class PermissionSplitDialog extends Dialog {

    TextView mTitleView;
    TextView mMsgView;
    /**
     * Container for the two-line layout, shown in place of mMsgView when the message is null or
     * empty.
     */
    View mSplitView;
    TextView mMsgLineOne;
    TextView mMsgLineOneDes;

    /**
     * The selected state of this image is the user's choice for line one, which the right button
     * reads in split mode.
     */
    ImageView mLineOneImg;

    TextView mMsgLineTwo;

    TextView mMsgLineTwoDes;

    ImageView mLineTwoImg;

    TextView mLeftBtn;
    TextView mRightBtn;

    public PermissionSplitDialog(Context context) {
        super(context);
        initView();
    }

    public PermissionSplitDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public PermissionSplitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * Runs from every constructor, so each dialog gets the same window setup and view bindings
     * before any Builder step runs.
     */
    private void initView() {
        Window window = getWindow();
        if (window != null){
            // Clearing the decor padding lets the content span the full 295dp window width set
            // below.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DisplayUtil.dp2px(295);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Color 0 is fully transparent and replaces the default dialog background.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        setContentView(R.layout.dialog_permission_split);

        mTitleView = findViewById(R.id.text_title);
        mMsgView = findViewById(R.id.dialog_message_tv);

        mSplitView = findViewById(R.id.permission_split_layout);
        mMsgLineOne = findViewById(R.id.dialog_message_line_one);
        mMsgLineOneDes = findViewById(R.id.dialog_message_line_one_des);
        mLineOneImg = findViewById(R.id.dialog_message_line_one_img);
        // Both lines start selected, so if the user touches neither image the right button reports
        // true for each.
        mLineOneImg.setSelected(true);
        // Each tap only flips the selection, and nothing reads it until the right button is
        // pressed.
        mLineOneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = mLineOneImg.isSelected();
                mLineOneImg.setSelected(!selected);
            }
        });
        mMsgLineTwo = findViewById(R.id.dialog_message_line_two);
        mMsgLineTwoDes = findViewById(R.id.dialog_message_line_two_des);
        mLineTwoImg = findViewById(R.id.dialog_message_line_two_img);
        mLineTwoImg.setSelected(true);
        mLineTwoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = mLineTwoImg.isSelected();
                mLineTwoImg.setSelected(!selected);
            }
        });

        mLeftBtn = findViewById(R.id.dialog_leftbtn);
        mRightBtn = findViewById(R.id.dialog_rightbtn);

        // Taps outside the window are ignored, but the dialog's cancelable setting is left
        // unchanged.
        setCanceledOnTouchOutside(false);
    }

    /**
     * When msg is null or empty, the split container shows the four line texts and mMsgView is
     * hidden. Otherwise only msg is shown and the line texts are never set. Button titles are
     * applied in both cases.
     */
    private void setData(String title, String msg,
                         String lineOneMsg, String lineOneDes,
                         String lineTwoMsg, String lineTwoDes,
                         String leftBt,String rightBt){
        mTitleView.setText(title);
        if (TextUtils.isEmpty(msg)){
            mSplitView.setVisibility(View.VISIBLE);
            mMsgView.setVisibility(View.GONE);
            mMsgLineOne.setText(lineOneMsg);
            mMsgLineOneDes.setText(lineOneDes);
            mMsgLineTwo.setText(lineTwoMsg);
            mMsgLineTwoDes.setText(lineTwoDes);
        }else {
            mSplitView.setVisibility(View.GONE);
            mMsgView.setVisibility(View.VISIBLE);
            mMsgView.setText(msg);
        }
        mLeftBtn.setText(leftBt);
        mRightBtn.setText(rightBt);
    }

    /**
     * msg must be the same string passed to setData so the right button's mode matches the visible
     * layout. For example, with msg empty and only line two selected, a tap dismisses the dialog
     * and calls onRightClickListener(false, true). With both lines deselected it stays open and
     * shows toastMsg.
     */
    private void setOnBtnClickListener(final OnBtnClickListener listener, final String msg, final String toastMsg){
        mLeftBtn.setOnClickListener(new ViewOnClickListener(){
            @Override
            public void onClick() {
                // Dismiss runs before the callback, so the listener sees the dialog already
                // closing.
                dismiss();
                listener.onLeftClickListener();
            }
        });

        mRightBtn.setOnClickListener(new ViewOnClickListener(){
            @Override
            public void onClick() {
                if (TextUtils.isEmpty(msg)){
                    boolean lineOneSelect = mLineOneImg.isSelected();
                    boolean lineTwoSelect = mLineTwoImg.isSelected();
                    // At least one line must stay selected to proceed; otherwise the dialog stays
                    // open and only the toast appears.
                    if (!lineOneSelect && !lineTwoSelect){
                        ToastUtils.showCustomToast(getContext(), toastMsg);
                    }else {
                        dismiss();
                        listener.onRightClickListener(lineOneSelect, lineTwoSelect);
                    }
                }else {
                    dismiss();
                    listener.onOkClickListener();
                }
            }
        });
    }


    /**
     * onOkClickListener fires only in single-message mode, onRightClickListener only in split
     * mode, and onLeftClickListener in both.
     */
    public interface OnBtnClickListener {
        void onOkClickListener();
        void onLeftClickListener();
        void onRightClickListener(boolean lineOneSelect, boolean lineTwoSelect);
    }

    /**
     * Collects texts and the listener without checking them. Unset texts reach the views as null,
     * and an unset mMsg selects split mode.
     */
    public static class Builder {

        private String mTitle; //入标题
        private String mMsg; //入消息文字
        private String mLineOneMsg; // 第一条
        private String mLineOneDes; // 第一条描述
        private String mLineTwoMsg; // 第二条
        private String mLineTwoDes; // 第二条描述
        private OnBtnClickListener mListener; //确认点击监听
        private String mLeftBtnTitle; //左边
        private String mRightBtnTitle; //右边
        /**
         * Shown by the right button in split mode when both lines are deselected.
         */
        private String mToastTxt;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return Builder.this;
        }

        public Builder setMsg(String msg) {
            this.mMsg = msg;
            return Builder.this;
        }

        public Builder setLineOneMsg(String lineOneMsg) {
            this.mLineOneMsg = lineOneMsg;
            return Builder.this;
        }

        public Builder setLineOneDes(String lineOneDes) {
            this.mLineOneDes = lineOneDes;
            return Builder.this;
        }

        public Builder setLineTwoMsg(String lineTwoMsg) {
            this.mLineTwoMsg = lineTwoMsg;
            return Builder.this;
        }

        public Builder setLineTwoDes(String lineTwoDes) {
            this.mLineTwoDes = lineTwoDes;
            return Builder.this;
        }

        public Builder setOnBtnClickListener(OnBtnClickListener listener) {
            this.mListener = listener;
            return Builder.this;
        }

        public Builder setLeftBtnTitle(String leftTitle) {
            this.mLeftBtnTitle = leftTitle;
            return Builder.this;
        }

        public Builder setRightBtnTitle(String rightTitle) {
            this.mRightBtnTitle = rightTitle;
            return Builder.this;
        }

        public Builder setToastTxt(String txt){
            this.mToastTxt = txt;
            return Builder.this;
        }

        /**
         * Creates a new dialog on every call and does not return it, so it can only be closed
         * through its buttons.
         */
        public void build(Context context){
            PermissionSplitDialog dialog = new PermissionSplitDialog(context);
            dialog.setData(mTitle, mMsg,
                    mLineOneMsg, mLineOneDes,
                    mLineTwoMsg, mLineTwoDes,
                    mLeftBtnTitle, mRightBtnTitle);
            dialog.setOnBtnClickListener(mListener, mMsg, mToastTxt);
            // Android throws BadTokenException when the context's window is no longer valid for a
            // dialog. Here it is caught and ignored, so the dialog simply does not appear.
            try {
                dialog.show();
            }catch (WindowManager.BadTokenException e){ }
        }
    }
}
