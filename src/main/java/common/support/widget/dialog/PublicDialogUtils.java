/*
 * Keeps one shared helper that builds, shows and tracks one PublicAlertDialog at a time. Every
 * show method first dismisses and drops whatever dialog the helper still holds, then builds a new
 * one from dialog_publicalert or the center-text layout. It fills the title, message and buttons,
 * wires the click listeners, turns off cancel-on-outside-touch and shows the dialog. The held
 * dialog is the shared state between calls, so showing through this helper closes the previous
 * dialog, and dismissDialog and onDestory act on the latest one. Except for the isFinish variant,
 * click listeners come from callers, so they decide whether a click also closes the dialog.
 */
package common.support.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;

import common.support.R;

public class PublicDialogUtils {
    /**
     * The latest dialog built by any show method; it keeps its Context reachable until it is
     * replaced or onDestory clears it.
     */
    private PublicAlertDialog publicAlertDialog;

    /**
     * onDestory resets this, so the next getInstance call creates a new helper holding no dialog.
     */
    private static volatile PublicDialogUtils publicDialogUtils;

    /**
     * Synchronized, so concurrent first calls cannot create two helpers.
     */
    public static synchronized PublicDialogUtils getInstance() {
        if (publicDialogUtils == null) {
            publicDialogUtils = new PublicDialogUtils();
        }

        return publicDialogUtils;
    }

    public void showOneButtonAlertDialog(final String msg, final FragmentActivity activity, String buttonText, final boolean isFinish) {
        // Dismissing before replacing keeps at most one dialog from this helper on screen; the old
        // reference is then dropped.
        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }
        // false selects the single confirm button and hides the two-button row.
        publicAlertDialog = new PublicAlertDialog(activity, R.layout.dialog_publicalert, R.style.dialog, false);
        publicAlertDialog.setMessage(msg);
        publicAlertDialog.setConfirmButtonText(buttonText);
        publicAlertDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler reads the shared field when clicked, so it dismisses whichever
                // dialog the helper holds at that moment. The activity is finished only when
                // isFinish is true.
                publicAlertDialog.dismiss();
                if(isFinish){
                    activity.finish();
                }
            }
        });
        // Together with the caller-supplied or fixed buttons, this leaves the buttons and the back
        // key as the ways to close the dialog.
        publicAlertDialog.setCanceledOnTouchOutside(false);
        publicAlertDialog.show();
    }


    /**
     * Returns the dialog so the caller can close it; the listener is installed as given, so a
     * confirm click closes nothing unless the listener does.
     */
    public Dialog showOneButtonAlertDialog(final String title, final String msg, FragmentActivity activity, String buttonText, View.OnClickListener listener) {
        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }
        publicAlertDialog = new PublicAlertDialog(activity, R.layout.dialog_publicalert, R.style.dialog, false);
        // An empty or null title hides the title view.
        publicAlertDialog.setTitle(title);
        publicAlertDialog.setMessage(msg);
        publicAlertDialog.setConfirmButtonText(buttonText);
        publicAlertDialog.setConfirmListener(listener);
        publicAlertDialog.setCanceledOnTouchOutside(false);
        publicAlertDialog.show();
        return publicAlertDialog;
    }

    public Dialog showOneButtonAlertDialogWithClose(final String title, final String msg, FragmentActivity activity, String buttonText, View.OnClickListener listener) {
        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }
        // The leading true shows the close icon, which dismisses without calling the confirm
        // listener.
        publicAlertDialog = new PublicAlertDialog(true, activity, R.layout.dialog_publicalert, R.style.dialog, false);
        publicAlertDialog.setTitle(title);
        publicAlertDialog.setMessage(msg);
        publicAlertDialog.setConfirmButtonText(buttonText);
        publicAlertDialog.setConfirmListener(listener);
        publicAlertDialog.setCanceledOnTouchOutside(false);
        publicAlertDialog.show();
        return publicAlertDialog;
    }

    public Dialog showTowButtonDialogAndCloseWithoutTitle(Context context, final String msg, String okBtn, String cancelBtn,
                                                          View.OnClickListener okBtnListener,
                                                          View.OnClickListener cancelBtnListener) {
        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }

        publicAlertDialog = new PublicAlertDialog(true, context, R.layout.dialog_publicalert, R.style.dialog, true);
        // The title is always this fixed literal, whatever the caller passes. The right button
        // carries the ok text and listener, and the left button carries cancel.
        publicAlertDialog.setTitle("提示");
        publicAlertDialog.setMessage(msg);
        publicAlertDialog.setRightButtonText(okBtn);
        publicAlertDialog.setLeftButtonText(cancelBtn);
        publicAlertDialog.setRightButtonListener(okBtnListener);
        publicAlertDialog.setLeftButtonListener(cancelBtnListener);
        publicAlertDialog.setCanceledOnTouchOutside(false);
        publicAlertDialog.show();
        return publicAlertDialog;
    }

    /**
     * Like the other one-button forms, but without a title.
     */
    public void showOneButtonAlertDialog(String message, FragmentActivity activity, String buttonText, View.OnClickListener listener, boolean needDismiss) {
        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }
        publicAlertDialog = new PublicAlertDialog(activity, R.layout.dialog_publicalert, R.style.dialog, false);
        publicAlertDialog.setMessage(message);
        publicAlertDialog.setConfirmButtonText(buttonText);
        publicAlertDialog.setConfirmListener(listener);
        publicAlertDialog.setCanceledOnTouchOutside(false);
        // needDismiss false also blocks the back key, leaving the confirm button as the only way
        // to close.
        publicAlertDialog.setCancelable(needDismiss);
        publicAlertDialog.show();
    }


    public interface InputSubmitListener {
        public void submit(String string);
    }

    public void showTwoButtonAlertDialog(String title, String message, Context context, View view, String leftName, String rightName, View.OnClickListener leftListener,
                                         View.OnClickListener rightListener, DialogInterface.OnDismissListener dismissListener) {
        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }

        // Uses the view-anchored constructor; a null view falls back to an ordinary application
        // dialog window.
        publicAlertDialog = new PublicAlertDialog(context, view, R.layout.dialog_publicalert, R.style.dialog, true);
        publicAlertDialog.setTitle(title);
        publicAlertDialog.setMessage(message);
        publicAlertDialog.setLeftButtonText(leftName);
        publicAlertDialog.setRightButtonText(rightName);
        publicAlertDialog.setLeftButtonListener(leftListener);
        publicAlertDialog.setRightButtonListener(rightListener);
        // The dismiss listener also fires when a later show call replaces this dialog, since that
        // call dismisses it first.
        publicAlertDialog.setOnDismissListener(dismissListener);
        publicAlertDialog.setCanceledOnTouchOutside(false);
        // If the window token is no longer valid, show() throws BadTokenException. It is
        // swallowed, so nothing appears, yet the helper still holds the dialog.
        try {
            publicAlertDialog.show();
        } catch (WindowManager.BadTokenException e) {

        }

    }

    /**
     * Same as the view-anchored form, but builds with the plain constructor and no window token.
     */
    public void showTwoButtonAlertDialog(String title, String message, Context context, String leftName, String rightName, View.OnClickListener leftListener,
                                         View.OnClickListener rightListener, DialogInterface.OnDismissListener dismissListener) {
        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }

        publicAlertDialog = new PublicAlertDialog(context, R.layout.dialog_publicalert, R.style.dialog, true);
        publicAlertDialog.setTitle(title);
        publicAlertDialog.setMessage(message);
        publicAlertDialog.setLeftButtonText(leftName);
        publicAlertDialog.setRightButtonText(rightName);
        publicAlertDialog.setLeftButtonListener(leftListener);
        publicAlertDialog.setRightButtonListener(rightListener);
        publicAlertDialog.setOnDismissListener(dismissListener);
        publicAlertDialog.setCanceledOnTouchOutside(false);
        try {
            publicAlertDialog.show();
        } catch (WindowManager.BadTokenException e) {

        }

    }

    /**
     * Same as the previous form without a dismiss listener.
     */
    public void showTwoButtonAlertDialog(String title, String message, Context context, String leftName, String rightName, View.OnClickListener leftListener,
                                         View.OnClickListener rightListener) {
        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }
        publicAlertDialog = new PublicAlertDialog(context, R.layout.dialog_publicalert, R.style.dialog, true);
        publicAlertDialog.setTitle(title);
        publicAlertDialog.setMessage(message);
        publicAlertDialog.setLeftButtonText(leftName);
        publicAlertDialog.setRightButtonText(rightName);
        publicAlertDialog.setLeftButtonListener(leftListener);
        publicAlertDialog.setRightButtonListener(rightListener);
        publicAlertDialog.setCanceledOnTouchOutside(false);
        try {
            publicAlertDialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
    }

    /**
     * The gravity overload of setMessage enables link taps and hides an empty message. The dialog
     * is returned for the caller to keep.
     */
    public Dialog showTwoButtonAlertDialog(String title, SpannableString message, int textGravity, Context context, String leftName, String rightName, View.OnClickListener leftListener,
                                           View.OnClickListener rightListener, DialogInterface.OnDismissListener dismissListener) {
        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }
        // show() here is not guarded, so a BadTokenException reaches the caller.
        publicAlertDialog = new PublicAlertDialog(context, R.layout.dialog_publicalert, R.style.dialog, true);
        publicAlertDialog.setTitle(title);
        publicAlertDialog.setMessage(message, textGravity);
        publicAlertDialog.setLeftButtonText(leftName);
        publicAlertDialog.setRightButtonText(rightName);
        publicAlertDialog.setLeftButtonListener(leftListener);
        publicAlertDialog.setRightButtonListener(rightListener);
        publicAlertDialog.setCanceledOnTouchOutside(false);
        publicAlertDialog.setOnDismissListener(dismissListener);
        publicAlertDialog.show();
        return publicAlertDialog;
    }

    public void showTwoButtonAlertDialog(String title, SpannableString message, Context context, String leftName, String rightName, View.OnClickListener leftListener,
                                         View.OnClickListener rightListener) {
        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }
        publicAlertDialog = new PublicAlertDialog(context, R.layout.dialog_publicalert, R.style.dialog, true);
        // A SpannableString resolves to the Spanned overload of setMessage, so links are tappable
        // but an empty message stays visible and the title weight is unchanged.
        publicAlertDialog.setMessage(message);
        publicAlertDialog.setTitle(title);
        publicAlertDialog.setLeftButtonText(leftName);
        publicAlertDialog.setRightButtonText(rightName);
        publicAlertDialog.setLeftButtonListener(leftListener);
        publicAlertDialog.setRightButtonListener(rightListener);
        publicAlertDialog.setCanceledOnTouchOutside(false);
        publicAlertDialog.show();
    }

    public void showTwoButtonAlertDialogWithIcon(int iconId, String title, String message, Context context, String leftName, String rightName, View.OnClickListener leftListener,
                                                 View.OnClickListener rightListener) {
        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }
        publicAlertDialog = new PublicAlertDialog(context, R.layout.dialog_publicalert, R.style.dialog, true);

        // An empty message unbolds the title before it is set; setTitle leaves the typeface alone,
        // so the normal weight persists.
        publicAlertDialog.setMessage(message);
        publicAlertDialog.setTitle(title);
        // Called after setTitle, so the title keeps its text and only gains the top margin that
        // makes room for the icon.
        publicAlertDialog.setTopIcon(iconId);
        publicAlertDialog.setLeftButtonText(leftName);
        publicAlertDialog.setRightButtonText(rightName);
        publicAlertDialog.setLeftButtonListener(leftListener);
        publicAlertDialog.setRightButtonListener(rightListener);
        publicAlertDialog.setCanceledOnTouchOutside(false);
        publicAlertDialog.show();
    }

    public void showTwoButtonAlertDialogWithIcon(int iconId, String title, SpannableString message, Context context, String leftName, String rightName, View.OnClickListener leftListener,
                                                 View.OnClickListener rightListener) {
        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }
        publicAlertDialog = new PublicAlertDialog(context, R.layout.dialog_publicalert, R.style.dialog, true);
        // Also resolves to the Spanned overload, as in the form without an icon.
        publicAlertDialog.setMessage(message);
        publicAlertDialog.setTitle(title);
        publicAlertDialog.setTopIcon(iconId);
        publicAlertDialog.setLeftButtonText(leftName);
        publicAlertDialog.setRightButtonText(rightName);
        publicAlertDialog.setLeftButtonListener(leftListener);
        publicAlertDialog.setRightButtonListener(rightListener);
        publicAlertDialog.setCanceledOnTouchOutside(false);
        publicAlertDialog.show();
    }

    /**
     * No title is set, so the title view shows whatever the layout defines. Color and background
     * values of 0 keep the layout's look, and the right button's background value is not applied.
     */
    public void showTwoButtonBaseAlertDialog(final String msg, Activity activity,
                                             String leftBtnName, int leftBtnTxtId, int lefyBtnDrawable, String rightBtnName, int rightBtnTxtId, int rightBtnDrawable, View.OnClickListener leftListener,
                                             View.OnClickListener rightListener) {

        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }

        publicAlertDialog = new PublicAlertDialog(activity, R.layout.dialog_publicalert, R.style.dialog, true);
        publicAlertDialog.setMessage(msg);

        publicAlertDialog.setLeftButton(leftBtnName, leftBtnTxtId, lefyBtnDrawable);
        publicAlertDialog.setRightButton(rightBtnName, rightBtnTxtId, rightBtnDrawable);

        publicAlertDialog.setLeftButtonListener(leftListener);
        publicAlertDialog.setRightButtonListener(rightListener);

        publicAlertDialog.setCanceledOnTouchOutside(false);

        publicAlertDialog.show();

    }

    /**
     * leftBtnTxtId and rightBtnTxtId are applied as color ints through setTextColor, with 0
     * meaning unchanged. The Spanned message gets tappable links but no visibility toggle.
     */
    public void showTwoButtonAlertDialog(Spanned spanmsg,  Activity activity,
                                         String leftBtnName, int leftBtnTxtId, String rightBtnName, int rightBtnTxtId, View.OnClickListener leftListener,
                                         View.OnClickListener rightListener) {

        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }

        publicAlertDialog = new PublicAlertDialog(activity, R.layout.dialog_publicalert, R.style.dialog, true);
        publicAlertDialog.setMessage(spanmsg);

        publicAlertDialog.setLeftButtonText(leftBtnName, leftBtnTxtId);
        publicAlertDialog.setRightButtonText(rightBtnName, rightBtnTxtId);

        publicAlertDialog.setLeftButtonListener(leftListener);
        publicAlertDialog.setRightButtonListener(rightListener);

        publicAlertDialog.setCanceledOnTouchOutside(false);

        publicAlertDialog.show();

    }

    public void showTwoButtonAlertDialogCenterText(String title, String message, Context context, String leftName, String rightName, View.OnClickListener leftListener,
                                                   View.OnClickListener rightListener) {
        if (publicAlertDialog != null) {
            dismissDialog();
            publicAlertDialog = null;
        }

        // The center-text layout must carry the same view ids as dialog_publicalert for the
        // setters to work.
        publicAlertDialog = new PublicAlertDialog(context, R.layout.dialog_publicalert_center_text, R.style.dialog, true);
        publicAlertDialog.setTitle(title);
        publicAlertDialog.setMessage(message);
        publicAlertDialog.setLeftButtonText(leftName);
        publicAlertDialog.setRightButtonText(rightName);
        publicAlertDialog.setLeftButtonListener(leftListener);
        publicAlertDialog.setRightButtonListener(rightListener);
        publicAlertDialog.setCanceledOnTouchOutside(false);
        publicAlertDialog.show();
    }

    public void dismissDialog() {
        // Acts only on a showing dialog; any exception from dismiss is ignored, and the reference
        // is kept for the caller to clear.
        if (publicAlertDialog != null && publicAlertDialog.isShowing()) {
            try {
                publicAlertDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Closes any showing dialog and drops both the dialog and the shared helper, so later calls
     * start from a fresh instance.
     */
    public void onDestory() {
        dismissDialog();
        publicAlertDialog = null;
        publicDialogUtils = null;
    }

}
