/*
 * Builds a two-button alert on the shared public alert layout. The single confirm button is
 * hidden, and both remaining buttons dismiss the dialog before calling optional listeners. Texts
 * are set after construction through setters that look up views by id, so init must have set the
 * content view first. newInstance goes through the Builder, which can attach the window to another
 * view's token as an attached dialog. show then fixes the width at 284dp and centres the window.
 */
package common.support.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import common.support.R;
import common.support.base.BaseDialog;
import common.support.utils.DisplayUtil;

public class PermissionTipDialog extends BaseDialog {

    /**
     * Null until a setter is called; the button handlers check for null, so the dialog still
     * dismisses without a listener.
     */
    private View.OnClickListener leftBtnClickListener;
    private View.OnClickListener rightBtnClickListener;

    /**
     * Converted once per instance and applied in show after super.show, replacing the WRAP_CONTENT
     * width the Builder set.
     */
    private int default_width = DisplayUtil.dp2px(284);

    public PermissionTipDialog(Context context, int theme){
        super(context,theme);
        init();
    }

    /**
     * contentView supplies the window token; passing null leaves the token unset.
     */
    public static PermissionTipDialog newInstance( Context context, View contentView) {
        return new Builder(context).create(contentView);
    }

    public PermissionTipDialog(Context context) {
        this(context,R.style.dialog);
        init();
    }

    /**
     * 设置左侧按钮点击监听
     * @param clickListener
     */
    public void setLeftButtonListener(final View.OnClickListener clickListener) {
        leftBtnClickListener = clickListener;
    }

    /**
     * 设置右侧按钮点击监听
     * @param clickListener
     */
    public void setRightButtonListener(final View.OnClickListener clickListener) {
        rightBtnClickListener = clickListener;
    }

    /**
     * 设置左侧按钮文本
     * @param text
     */
    public void setLeftButtonText(String text) {
        // Cast errors or a missing view are caught and only printed, so the button text stays
        // unchanged.
        try{
            ((Button) findViewById(R.id.dialog_leftbtn)).setText(text);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置右侧按钮文本
     * @param text
     */
    public void setRightButtonText(String text) {
        try {
            ((Button) findViewById(R.id.dialog_rightbtn)).setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setTitle(String title){
        ((TextView) findViewById(R.id.text_title)).setText(title);
    }

    /**
     * Centres the text and hides the message view entirely when the text is null or empty.
     */
    public void setMessage(String message) {
        TextView messageView = ((TextView) findViewById(R.id.dialog_message_tv));
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        if (TextUtils.isEmpty(message)) {
            findViewById(R.id.dialog_message_tv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.dialog_message_tv).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as setMessage(String), except the caller chooses the text gravity instead of CENTER.
     */
    public void setMessage(String message,int textGravity) {
        TextView messageView = ((TextView) findViewById(R.id.dialog_message_tv));
        messageView.setText(message);
        messageView.setGravity(textGravity);
        if (TextUtils.isEmpty(message)) {
            findViewById(R.id.dialog_message_tv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.dialog_message_tv).setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_publicalert, null));
        // Unlike PermissionSplitDialog, a tap outside the window dismisses this dialog.
        setCanceledOnTouchOutside(true);

        // Switches the shared layout to its two-button row and hides the single confirm button.
        findViewById(R.id.dialog_twobtn_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.dialog_affirm_btn).setVisibility(View.GONE);
        findViewById(R.id.dialog_leftbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, so a listener that opens another screen runs while this
                // dialog is already closing.
                PermissionTipDialog.this.dismiss();
                if (leftBtnClickListener!=null){
                    leftBtnClickListener.onClick(v);
                }
            }
        });
        findViewById(R.id.dialog_rightbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionTipDialog.this.dismiss();
                if (rightBtnClickListener!=null){
                    rightBtnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Width and gravity are set after super.show, so every shown instance is 284dp wide and
     * centred, whatever the Builder set.
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = default_width;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public static class Builder {
        private Context context;
        public Builder(Context context) {
            this.context = context;
        }
        public PermissionTipDialog create(View contentView) {
            PermissionTipDialog dialog = new PermissionTipDialog(context);
            final Window window = dialog.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams wl = window.getAttributes();

                // Together with the token of contentView, this window type ties the dialog to the
                // window that view belongs to. contentView must already be attached, because
                // getWindowToken returns null otherwise.
                wl.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                if (contentView != null) {
                    wl.token = contentView.getWindowToken();
                }
                wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wl);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
