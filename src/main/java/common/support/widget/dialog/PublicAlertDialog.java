/*
 * Builds a centered alert dialog from a layout the caller supplies, and lets callers fill in its
 * title, message, top icon and buttons by view id. Each constructor inflates the layout and shows
 * either the two-button row or the single confirm button. It then sizes the window to
 * default_width times the screen density. After that, the setters look up fixed ids (text_title,
 * dialog_message_tv, dialog_leftbtn, dialog_rightbtn, dialog_affirm_btn, image_top,
 * id_close_dialog_iv), so any layout passed in needs those views with matching types or the casts
 * and calls fail.
 */
package common.support.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.support.R;
import common.support.utils.DisplayUtil;

public class PublicAlertDialog extends Dialog {
    boolean hasTwoButton = false;
    View.OnClickListener confirmBtnListener;
    View.OnClickListener LeftBtnListener;
    View.OnClickListener rightBtnListener;
    String message;
    /**
     * Width in dp units: 284 becomes 852 px at density 3.0 or 568 px at density 2.0 when a
     * constructor sizes the window.
     */
    private int default_width = 284;

    public PublicAlertDialog(Context context, int layout, int style, boolean hasTwoButton) {
        super(context, style);
        setContentView(layout);
        // Exactly one button area stays visible, so setConfirmListener matters for the one-button
        // form and the left/right setters for the two-button form.
        if (hasTwoButton) {
            this.findViewById(R.id.dialog_twobtn_layout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.dialog_affirm_btn).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.dialog_affirm_btn).setVisibility(View.VISIBLE);
            this.findViewById(R.id.dialog_twobtn_layout).setVisibility(View.GONE);
        }
        final Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        float dimension = getDensity(context);
        // The int cast truncates, e.g. 284 * 2.625 = 745.5 becomes 745 px.
        attributes.width = (int) (default_width * dimension);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);

    }

    //始终显示两个按钮，两个布尔参数均不生效
    public PublicAlertDialog(Context context, int layout, int style, boolean hasTwoButton, boolean forceTwoButton) {
        super(context, style);
        setContentView(layout);
        this.findViewById(R.id.dialog_twobtn_layout).setVisibility(View.VISIBLE);
        this.findViewById(R.id.dialog_affirm_btn).setVisibility(View.GONE);
        final Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        float dimension = getDensity(context);
        attributes.width = (int) (default_width * dimension);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    /**
     * The window is configured before setContentView here. When view is non-null the dialog
     * borrows that view's window token and the attached-dialog window type. If the view is not
     * attached its token is null and show() can throw WindowManager.BadTokenException, which the
     * PublicDialogUtils callers catch.
     */
    public PublicAlertDialog(Context context, View view, int layout, int style, boolean hasTwoButton) {
        super(context, style);

        Window window = getWindow();
        // No decor padding plus a transparent background leaves the inflated layout as the only
        // visible content of the window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        float dimension = getDensity(context);
        attributes.width = (int) (default_width * dimension);
        attributes.gravity = Gravity.CENTER;
        if (view != null) {
            attributes.token = view.getWindowToken();
            attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        }
        // With the window still focusable, this flag marks it as not needing the input method, so
        // a soft keyboard can stay above it.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(attributes);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        this.setContentView(layout);
        if (hasTwoButton) {
            this.findViewById(R.id.dialog_twobtn_layout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.dialog_affirm_btn).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.dialog_affirm_btn).setVisibility(View.VISIBLE);
            this.findViewById(R.id.dialog_twobtn_layout).setVisibility(View.GONE);
        }
    }

    //弹窗带可选的关闭按钮
    public PublicAlertDialog(boolean isShowClose, Context context, int layout, int style, boolean hasTwoButton) {
        super(context, style);
        setContentView(layout);
        if (hasTwoButton) {
            this.findViewById(R.id.dialog_twobtn_layout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.dialog_affirm_btn).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.dialog_affirm_btn).setVisibility(View.VISIBLE);
            this.findViewById(R.id.dialog_twobtn_layout).setVisibility(View.GONE);
        }

        // The close icon only dismisses; no caller listener runs, though a dismiss listener set on
        // the dialog still fires.
        if (isShowClose) {
            this.findViewById(R.id.id_close_dialog_iv).setVisibility(View.VISIBLE);
            this.findViewById(R.id.id_close_dialog_iv).setOnClickListener(view -> {
                PublicAlertDialog.this.dismiss();
            });
        } else {
            this.findViewById(R.id.id_close_dialog_iv).setVisibility(View.GONE);
        }
        Window window = this.getWindow();
        // Unlike the other constructors, a null window is tolerated and only the sizing is
        // skipped.
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            float dimension = this.getDensity(context);
            attributes.width = (int) (((float) this.default_width) * dimension);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    private float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * The stored value is read only inside the constructors, where it is multiplied by the screen
     * density.
     */
    public void setWidth(int width) {
        this.default_width = width;
    }

    public void setHeight(int height) {
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        findViewById(R.id.dialog_leftbtn).setOnClickListener(listener);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        findViewById(R.id.dialog_rightbtn).setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.dialog_affirm_btn).setOnClickListener(listener);
    }

    public void setConfirmButtonText(String text) {
        ((TextView) findViewById(R.id.dialog_affirm_btn)).setText(text);
    }

    public void setLeftButtonText(String text, int txtClr) {
        ((TextView) findViewById(R.id.dialog_leftbtn)).setText(text);
        // A color of 0 means keep the layout's text color, so fully transparent black cannot be
        // set through this parameter.
        if(txtClr != 0)
            ((TextView) findViewById(R.id.dialog_leftbtn)).setTextColor(txtClr);
    }

    /**
     * A missing view or a view that is not a TextView is caught and printed, leaving the dialog
     * unchanged.
     */
    public void setLeftButtonText(String text) {
        try {
            ((TextView) findViewById(R.id.dialog_leftbtn)).setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLeftButton(String text, int txtClr, int bgDrawable) {
        ((TextView) findViewById(R.id.dialog_leftbtn)).setText(text);
        if(txtClr != 0)
            ((TextView) findViewById(R.id.dialog_leftbtn)).setTextColor(txtClr);
        // bgDrawable goes to setBackgroundColor, so it is read as a packed ARGB color; 0 leaves
        // the background as laid out.
        if(bgDrawable != 0)
            ((TextView) findViewById(R.id.dialog_leftbtn)).setBackgroundColor(bgDrawable);
    }

    public void setRightButtonText(String text, int txtClr) {
        ((TextView) findViewById(R.id.dialog_rightbtn)).setText(text);
        if(txtClr != 0)
            ((TextView) findViewById(R.id.dialog_rightbtn)).setTextColor(txtClr);
    }

    public void setRightButtonText(String text) {
        try {
            ((TextView) findViewById(R.id.dialog_rightbtn)).setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRightButton(String text, int txtClr, int bgDrawable) {
        TextView view = ((TextView) findViewById(R.id.dialog_rightbtn));
        view.setText(text);
        // A txtClr of 0 keeps the layout's text color.
        if(txtClr != 0)
            view.setTextColor(txtClr);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.dialog_message_tv)).setText(message);
        // TextUtils.isEmpty is true for null and "". The message view is then hidden and the title
        // drops to normal weight, which a later non-empty message does not undo.
        if(TextUtils.isEmpty(message)) {
            this.findViewById(R.id.dialog_message_tv).setVisibility(View.GONE);
            setTitleUnBold();
        } else {
            this.findViewById(R.id.dialog_message_tv).setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(SpannableString message, int gravity) {
        TextView tv = (TextView) findViewById(R.id.dialog_message_tv);
        tv.setText(message);
        tv.setGravity(gravity);
        // LinkMovementMethod makes ClickableSpan regions in the text respond to taps; the
        // transparent highlight hides the press highlight on them.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        if(TextUtils.isEmpty(message)) {
            this.findViewById(R.id.dialog_message_tv).setVisibility(View.GONE);
            setTitleUnBold();
        } else {
            this.findViewById(R.id.dialog_message_tv).setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String message) {
        // Text is set only when non-empty, so hiding leaves any earlier title text in the view.
        if (TextUtils.isEmpty(message)) {
            this.findViewById(R.id.text_title).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.text_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_title)).setText(message);
        }
    }

    public void setTopIcon(int resId) {
        try {
            this.findViewById(R.id.image_top).setBackgroundResource(resId);
            TextView view = (TextView) findViewById(R.id.text_title);
            // The cast needs text_title to sit directly in a LinearLayout. Left, right and bottom
            // margins are reset to 0 and only the top margin pushes the title below the icon. A
            // failed cast or missing view is caught and printed.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(0, DisplayUtil.dip2pxRough(56f), 0, 0);
            view.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other setMessage overloads, this one neither toggles visibility nor unbolds the
     * title.
     */
    public void setMessage(Spanned spanmessage) {
        try {
            ((TextView) findViewById(R.id.dialog_message_tv)).setText(spanmessage);
            ((TextView) findViewById(R.id.dialog_message_tv)).setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitleUnBold() {
        ((TextView) findViewById(R.id.text_title)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

}
