/*
 * Shows a promotional image popup over the keyboard, tied to an anchor view's window, that opens a
 * target when tapped and records tap and close counts. A caller builds it through newInstance or
 * the Builder, then calls show(data, keyboardHeight, candidateHeight). That call copies the
 * template fields into instance state, downloads the image and only then displays the window. The
 * overridden show() reads the same state (corpusStyle and the keyboard and candidate heights) to
 * size the image and place the window, and the click handlers read redirectUrl, targetType and the
 * ids. cancelShow sets a flag that stops a pending download from showing the dialog.
 */
package com.fennetec.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.R;
import com.google.gson.Gson;

import common.support.base.BaseDialog;
import common.support.model.response.IMETemplateData;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.JumpUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.banner.BannerRoute;
import common.support.widget.banner.bean.MiniProgramBean;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ExpressionPopDialog extends BaseDialog {
    private PowerfulImageView imageView;
    /**
     * Checked in the image-download callback; once cancelShow sets it, nothing in this class
     * resets it, so this instance will not appear again through show(data, ...).
     */
    private boolean canceled;
    private View closeView;
    private String redirectUrl;
    private int bannerCorpusId;
    private int fullScreen;
    private int corpusStyle;
    /**
     * Pixel heights passed to show(data, ...) and used only by show() to work out the window's
     * vertical offset.
     */
    private int keyboardHeight;
    private int candidateHeight;
    private String mCustomTitle;
    /**
     * Chooses the tap action: 3 opens redirectUrl in a browser, 6 treats redirectUrl as JSON for a
     * mini program, and any other value goes through the in-app deep link.
     */
    private int targetType;

    public ExpressionPopDialog(Context context, int theme) {
        super(context, theme);
        canceled = false;
        init();
    }


    protected ExpressionPopDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        canceled = false;
        init();
    }

    public static ExpressionPopDialog newInstance(Context context, View anchor) {
        return new ExpressionPopDialog.Builder(context).create(anchor);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * anchorView must already be attached to a window, because its token becomes the parent
         * token and TYPE_APPLICATION_ATTACHED_DIALOG makes the dialog a sub-window of that window.
         */
        public ExpressionPopDialog create(View anchorView) {
            final ExpressionPopDialog dialog = new ExpressionPopDialog(context);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                lp.token = anchorView.getWindowToken();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                // With FLAG_NOT_FOCUSABLE unset, this flag makes the window behave as if it does
                // not need the input method, so it can be placed over the input method.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }

    public ExpressionPopDialog(Context context) {
        this(context, R.style.ExpressionPopDialog);
        init();
    }

    private void init() {
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_expression_pop, null);
        this.setContentView(contentView);
        imageView = contentView.findViewById(R.id.image_view);
        closeView = contentView.findViewById(R.id.close_view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty or null redirectUrl skips navigation and leaves the dialog open, but
                // the tap is still counted below.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    try {
                        if (targetType == 3) {
                            JumpUtils.openUrlByBrowser(getContext(), redirectUrl);
                        } else if (targetType == 6) {
                            // Here redirectUrl holds JSON, not a URL; a parse failure or a null
                            // result ends in the catch block and the dialog still dismisses.
                            MiniProgramBean miniProgramBean = new Gson().fromJson(redirectUrl, MiniProgramBean.class);

                            BannerRoute.gotoWxMiniProgram(miniProgramBean.miniId, miniProgramBean.url);
                        } else {
                            // Encoding lets the whole target travel as a single query value; for
                            // example "a b&c" becomes "a+b%26c", so its own '&' cannot split the
                            // outer query.
                            String url = URLEncoder.encode(redirectUrl, "UTF-8");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jianduoduo://app/main?route=keyboard_expression_pop&full_screen=" + fullScreen + "&custom_title=" + mCustomTitle + "&url=" + url));
                            intent.setAction("android.intent.action.VIEW");

                            // NEW_TASK lets the start succeed without depending on the dialog's
                            // context being an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            contentView.getContext().startActivity(intent);
                        }

                    } catch (Exception e) {

                    }
                    // Runs after any of the three routes, whether or not the route threw, because
                    // the catch block is empty.
                    dismiss();

                }
                Map<String, String> parmas = new HashMap<>();
                parmas.put("content", String.valueOf(bannerCorpusId));
                parmas.put("type", String.valueOf(corpusStyle));
                CountUtil.doCount(getContext(), 9, 2883, parmas);
            }


        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing dismisses first, then records the close count with the same corpus id
                // and style that a tap sends.
                dismiss();
                Map<String, String> parmas = new HashMap<>();
                parmas.put("content", String.valueOf(bannerCorpusId));
                parmas.put("type", String.valueOf(corpusStyle));
                CountUtil.doCount(getContext(), 9, 2356, parmas);

            }
        });
        setCanceledOnTouchOutside(true);
    }

    /**
     * Dismisses any visible window and marks the dialog so that a download still in flight will
     * not show it.
     */
    public void cancelShow() {
        dismiss();
        canceled = true;
    }

    /**
     * data must be non-null; its fields are copied before the load so the later show() and the
     * click handlers can read them.
     */
    public void show(final IMETemplateData data, int keyboardHeight, int candidateHeight) {
        this.keyboardHeight = keyboardHeight;
        this.candidateHeight = candidateHeight;
        this.redirectUrl = data.bannerRedirectUrl;
        this.bannerCorpusId = data.bannerCorpusId;
        this.fullScreen = data.fullScreen;
        this.mCustomTitle = data.title;
        this.targetType = data.targetType;
        this.corpusStyle = data.corpusStyle;

        // Style 2 stretches the image across the full screen width in show(), so its corners are
        // left square.
        if (corpusStyle == 2) {
            imageView.setCornerRadius(0);

        }
        // The image is downloaded as a file first and the window appears only in onResourceReady,
        // so if the download fails the dialog is never shown.
        Glide.with(getContext())
                .asFile()
                .load(data.bannerImageUrl)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {

                        if (!canceled) {
                            imageView.display(data.bannerImageUrl);
                            ExpressionPopDialog.this.show();
                        }
                    }
                });
    }

    @Override
    public void show() {
        // The attributes are changed after super.show(), and setAttributes then applies them to
        // the window that is already showing.
        super.show();
        Window window = getWindow();

        WindowManager.LayoutParams attributes;
        // The dim flag is added for every style, but only the default branch sets a non-zero
        // dimAmount, so styles 1 and 2 show no visible dim.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        attributes = window.getAttributes();

        ViewGroup.LayoutParams params = null;
        if (imageView != null) {
            params = imageView.getLayoutParams();
        }
        float dimAmount = 0.0f;
        int y = 0;
        int gravity = Gravity.CENTER;
        if (corpusStyle == 1) {
            // Style 1 sits at the bottom and lifts the 167dp-tall image by half of the keyboard
            // height left over; for example a 900px keyboard with dp2px(167) = 501 gives y = (900
            // - 501) / 2 = 199.
            y = (keyboardHeight - DisplayUtil.dp2px(167)) / 2;
            gravity = Gravity.BOTTOM;
            if (params != null) {
                params.width = DisplayUtil.dp2px(267);
                params.height = DisplayUtil.dp2px(167);
            }

        } else if (corpusStyle == 2) {
            gravity = Gravity.TOP;
            // Style 2 measures from the top, putting the window's top edge at screen height minus
            // keyboard and candidate heights; for example 2340 - 900 - 120 = 1320.
            y = DisplayUtil.screenhightPx - keyboardHeight - candidateHeight;
            if (params != null) {
                params.width = DisplayUtil.screenWidthPx;

            }
        } else {
            // Any other style keeps gravity CENTER with no offset and dims the content behind with
            // an amount of 0.6.
            dimAmount = 0.6f;
        }
        if (imageView != null && params != null) {
            imageView.setLayoutParams(params);
        }
        attributes.y = y;
        attributes.gravity = gravity;
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.dimAmount = dimAmount;
        window.setAttributes(attributes);

    }
}
