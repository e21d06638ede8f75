/*
 * Full-screen confirmation dialog with OK and cancel buttons, attached to the window of a given
 * view. Builder.create makes the dialog and sets up its window, and onCreate inflates the layout
 * when the dialog is first shown. The OK button calls the optional OnOkListener before closing.
 * The dialog stays subscribed to EventBus from construction until dismissal, and it closes itself
 * when an OnSoftVisibleEvent arrives with isShow false.
 */
package com.qualavel.client.pinyin.search.subject;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinotia.inputmethod.R;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.CountUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchExpreDialog extends BaseDialog {

    private OnOkListener mListener;
    private View mRootView;
    private Context mContext;

    /**
     * Private, so instances come only from Builder.create.
     */
    private SearchExpreDialog(Context context) {
        super(context, R.style.KeyboardDialog);
        this.mContext = context;
        // Registration pairs with the unregister call in the dismiss listener, so an instance that
        // is never dismissed stays registered with EventBus.
        EventBus.getDefault().register(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(SearchExpreDialog.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.sk_tool_search_content_result_add, null);
        mRootView.findViewById(R.id.sk_tool_bar_search_content_result_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.okListener();
                }
                // The listener runs before dismiss, so it sees the dialog still showing.
                dismiss();
            }
        });
        mRootView.findViewById(R.id.sk_tool_bar_search_content_result_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                // Counts the cancel click after the dialog has been closed.
                CountUtil.doClick(15, 2419);
            }
        });
        setContentView(mRootView);
    }

    /**
     * MAIN thread mode keeps dismiss on the UI thread even if the event is posted from elsewhere,
     * and the isShowing check skips a dialog that is not on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        if (!event.isShow && isShowing()) {
            dismiss();
        }
    }

    public static class Builder {
        private Context context;
        private OnOkListener listener;

        public Builder(Context context) {
            // Uses the application context from BaseApp whatever context is passed, so the Builder
            // does not hold the caller's context.
            this.context = BaseApp.getContext();
        }

        public Builder addListener(OnOkListener listener) {
            this.listener = listener;
            return this;
        }

        public SearchExpreDialog create(View view) {
            SearchExpreDialog dialog = new SearchExpreDialog(context);
            // Must run before the content view is set, which happens later in onCreate.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                // The view must be attached to a window; otherwise the token is null and the
                // attached-dialog type has no parent window to attach to.
                layoutParams.token = view.getWindowToken();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.aablack)));
                window.setAttributes(layoutParams);
                // Lets the dialog window be ordered and positioned independently of the input
                // method window.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            // Outside taps do not close it; the buttons and the keyboard event are the ways shown
            // here to close it.
            dialog.setCanceledOnTouchOutside(false);
            // Set directly on the field, because the private constructor takes no listener.
            dialog.mListener = listener;
            return dialog;
        }
    }

    public interface OnOkListener {
        void okListener();
    }
}
