/*
 * Shows the app-update prompt and mirrors a running download's progress inside it. Builder.create
 * inflates the layout, fills the version, size and description text, wires the confirm, close and
 * "no longer prompt" actions, and sizes and attaches the window. Each dialog registers itself with
 * the default EventBus when it is constructed. It receives UpdateAppProgressEvent posts on the
 * main thread to drive its progress bar, and it is unregistered by the dismiss listener that
 * create installs.
 */
package common.support.download.update;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import common.support.R;
import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.model.event.UpdateAppProgressEvent;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateDialog extends BaseDialog {
    /**
     * Both constructors register with EventBus, so the dismiss listener set in create is what
     * removes the registration.
     */
    public UpdateDialog(Context context) {
        super(context);
        EventBus.getDefault().register(this);
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAppProgressEvent(UpdateAppProgressEvent event) {
        // Views are looked up on each event and null-checked, so an event that arrives while the
        // layout lacks these views is ignored.
        ProgressBar progressBar = findViewById(R.id.pg_update_download);
        TextView tv_downloading = findViewById(R.id.tv_downloading);
        if (event.progress != null && progressBar != null && tv_downloading != null) {
            // The fraction is scaled to a whole percent by truncation, so 0.999 shows 99 and the
            // dialog stays open until the fraction reaches 1.0.
            int progress = (int) (event.progress.fraction * 100);
            // At 0 or 100 percent the bar and label are hidden and the force-update text is shown;
            // in between, the bar replaces that text, e.g. 50 shows a half-filled bar with the
            // label "(50%)".
            if (progress == 0 || progress == 100) {
                progressBar.setVisibility(View.GONE);
                tv_downloading.setVisibility(View.GONE);
                findViewById(R.id.tv_is_force_update).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_is_force_update).setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                tv_downloading.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
            tv_downloading.setText("下载中("+progress+"%)");
            // Reaching 100 closes the dialog, and its dismiss listener then unregisters it from
            // EventBus.
            if (progress == 100) {
                UpdateDialog.this.dismiss();
            }
        }
    }

    /**
     * Collects the dialog's texts, listeners and close-button choice; nothing is built until
     * create is called.
     */
    public static class Builder {
        private Context context;
        private String versionStr,sizeStr, contentStr;
        private DialogInterface.OnClickListener confirm_btnClickListener;
        private UpdateCloseBtnListener closeBtnListener;
        /**
         * Defaults to true, which gives a closable, optional update; false gives the forced form.
         */
        private boolean isShowCloseBtn = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setVersion(String versionStr) {
            this.versionStr = versionStr;
            return this;
        }

        public Builder setSizeTv(String sizeStr) {
            this.sizeStr = sizeStr;
            return this;
        }

        public Builder setContent(String contentStr) {
            this.contentStr = contentStr;
            return this;
        }


        public Builder setPositiveButton(DialogInterface.OnClickListener onClickListener) {
            confirm_btnClickListener = onClickListener;
            return this;
        }

        public Builder setCloseListener(UpdateCloseBtnListener listener) {
            this.closeBtnListener = listener;
            return this;
        }

        public Builder isShowCloseBtn(boolean isShowCloseBtn) {
            this.isShowCloseBtn = isShowCloseBtn;
            return this;
        }

        /**
         * Returns null when no context was supplied. targetView may be null, in which case the
         * window keeps its default type and token.
         */
        public UpdateDialog create(View targetView) {
            if (null == context) {
                return null;
            }
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UpdateDialog dialog = new UpdateDialog(context, R.style.custom_dialog_style);
            // 是弹窗布局
            View layout = inflater.inflate(R.layout.dialog_update, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final TextView confirm_btn = layout.findViewById(R.id.confirm_btn);
            if (confirm_btnClickListener != null) {
                // The confirm listener receives the dialog itself and BUTTON_POSITIVE. The dialog
                // is not dismissed here, so closing it is up to the listener.
                confirm_btn.setOnClickListener(v ->
                        confirm_btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                );
            }
            // Stores versionStr under this preference key and also runs the close listener, so
            // callers see this action as a close.
            layout.findViewById(R.id.tv_no_longer_prompt).setOnClickListener(v -> {
                SPUtils.put(context,"no_longer_prompt_update_version",versionStr);
                if (closeBtnListener != null) {
                    closeBtnListener.onClick();
                }
                dialog.dismiss();
                CountUtil.doCount(BaseApp.getContext(), 29, 173);
            });


            // The close icon and the force-update text are mutually exclusive: a closable dialog
            // shows the icon, and a forced one shows the text.
            layout.findViewById(R.id.ivClose).setVisibility(isShowCloseBtn ? View.VISIBLE : View.GONE);
            layout.findViewById(R.id.tv_is_force_update).setVisibility(isShowCloseBtn ? View.GONE : View.VISIBLE);
            // Without a close listener the icon gets no click handler, so tapping it does nothing.
            if (closeBtnListener != null) {
                (layout.findViewById(R.id.ivClose))
                        .setOnClickListener(arg0 -> {
                            closeBtnListener.onClick();
                            dialog.dismiss();
                        });
            }
            // An empty version leaves the version view untouched.
            if (!StringUtils.isEmpty(versionStr)) {
                ((TextView) layout.findViewById(R.id.versionTv))
                        .setText("发现新版本  V"+versionStr );
            }
            // An empty size hides its row instead of showing an empty label.
            if (!StringUtils.isEmpty(sizeStr)) {
                ((TextView) layout.findViewById(R.id.tv_version_size))
                        .setText("版本大小："+ sizeStr);
            }else {
                layout.findViewById(R.id.tv_version_size).setVisibility(View.GONE);
            }
            // The description separates lines with "|", so "Fix A|Fix B" is shown on two lines.
            if (!StringUtils.isEmpty(contentStr)) {
                ((TextView) layout.findViewById(R.id.contentTv))
                        .setText(contentStr.replaceAll("\\|", "\n"));
            }
            // Forced dialogs cannot be dismissed with the back key or an outside tap.
            if (!isShowCloseBtn) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.setContentView(layout);
            final Window dialogWindow = dialog.getWindow();
            // The width is fixed at 300 dp and the height follows the content.
            dialogWindow.setLayout(UIUtils.dipToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Unregistering on dismiss pairs with the constructor's register; the isRegistered
            // check keeps a repeated dismiss from unregistering twice.
            dialog.setOnDismissListener(dialog1 -> {
                if (EventBus.getDefault().isRegistered(dialog)) {
                    EventBus.getDefault().unregister(dialog);
                }
            });
            final Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // With a target view, the dialog takes that view's window token and is typed as an
                // attached application dialog, so it is shown against that view's window.
                if (targetView != null) {
                    lp.token = targetView.getWindowToken();
                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                }
                // Lets the window behave as if it need not interact with the current input method,
                // so it can be placed over a showing keyboard.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }

            return dialog;

        }
    }

    /**
     * Called when the close icon or the "no longer prompt" action is tapped.
     */
    public interface UpdateCloseBtnListener {
        void onClick();
    }
}
