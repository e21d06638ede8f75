/*
 * Shows an image splash ad full screen, loads its picture with Glide, runs a skip countdown, and
 * routes taps on the image to a destination chosen by the item's targetType. Callers use the
 * public showAdView(Context, AdBean), which shows the dialog at once with a placeholder and picks
 * a Glide path from the URL suffix. A successful load reaches the private showAdView, which
 * reveals the skip and bottom views, starts the main-looper countdown and wires the clicks; a
 * failed load calls dismiss(). The handler counts defaultTime down once per second and dismisses
 * at zero unless isRouted is set.
 */
package com.qualavel.jm.ad.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.brinotia.lib.utils.LogUtil;
import com.qualavel.jm.ad.R;
import com.qualavel.jm.ad.openad.util.OpenReportUtil;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.model.guide.AdBean;
import common.support.utils.DisplayUtil;
import common.support.utils.JumpUtils;
import common.support.utils.StringUtils;
import common.support.widget.banner.bean.MiniProgramBean;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 *  开屏广告弹窗
 */
public class CustomAdDialog extends BaseDialog {

    private ImageView mAdView;
    private View mRouteMainView;
    private TextView mTimeView;
    private Handler mTimeOutHandler;
    /**
     * Seconds left on the skip label; the handler decrements this field in place and nothing
     * resets it.
     */
    private int defaultTime = 3;
    /**
     * Read on each handler tick: while true, the tick neither decrements nor dismisses, which ends
     * the message chain.
     */
    private boolean isRouted = false;
    private View mAdBottomView;

    public CustomAdDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        setCancelable(false);
        // The content is set in the constructor, so the findViewById lookups below resolve before
        // the dialog is ever shown.
        setContentView(R.layout.dialog_custom_ad);
        mAdView = (ImageView) findViewById(R.id.guide_ad_img);
        mRouteMainView = findViewById(R.id.guide_jump_btn);
        mTimeView = (TextView) findViewById(R.id.guide_jump_txt);
        mAdBottomView = findViewById(R.id.guide_ad_bottom_view);

        // On screens taller than 2000 pixels the bottom view is fixed at 140 dp; the cast requires
        // its parent to be a LinearLayout.
        if (DisplayUtil.screenhightPx > 2000){
            ViewGroup.LayoutParams layoutParams = mAdBottomView.getLayoutParams();
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)layoutParams;
            layoutParams1.height = DisplayUtil.dip2px(140f);
            mAdBottomView.setLayoutParams(layoutParams1);
        }

        // Each message shows the current value, then either stops or decrements and posts the next
        // message one second later. Starting from 3, the label reads 3, 2, 1 and 0 at one-second
        // steps, and the dialog dismisses on the tick that shows 0.
        mTimeOutHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                showTime(defaultTime);
                if(defaultTime == 0 || isRouted){
                    if (!isRouted) {
                        dismiss();
                    }
                    return;
                }
                defaultTime--;
                mTimeOutHandler.sendEmptyMessageDelayed(0, 1000);
            }
        };
    }

    public void showTime(int defaultTime){
        // MessageFormat applies locale number formatting, so only values of 1000 or more would
        // gain grouping separators; the default start of 3 prints as the bare digit.
        mTimeView.setText(MessageFormat.format("{0}", defaultTime));
    }

    /**
     * Target for URLs that end in neither .webp nor .gif: Glide delivers the drawable here instead
     * of into mAdView, and showAdView puts it on the image view.
     */
    class NormalDrawable extends CustomTarget<Drawable> {

        private AdBean mBean;
        private Context mContext;

        public NormalDrawable(Context context, AdBean bean) {
            this.mBean = bean;
            this.mContext = context;
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            CustomAdDialog.this.showAdView(mContext, mBean, resource);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            // The dialog is already showing the placeholder at this point, so a failed load closes
            // it.
            CustomAdDialog.this.dismiss();
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

        }
    }

    /**
     * Returning false lets Glide still deliver the resource to mAdView. Any drawable, animated or
     * static, reaches showAdView and starts the countdown.
     */
    class WebpRequestListener implements RequestListener {

        private AdBean mBean;
        private Context mContext;

        public WebpRequestListener(Context context, AdBean bean) {
            this.mBean = bean;
            this.mContext = context;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            CustomAdDialog.this.dismiss();
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            if (resource instanceof Drawable) {
                CustomAdDialog.this.showAdView(mContext, mBean, (Drawable) resource);
            }
            return false;
        }
    }

    /**
     * Only a decoded GifDrawable reaches showAdView. Any other resource is still set on mAdView by
     * Glide because false is returned, but no countdown starts and no clicks are wired.
     */
    class GifRequestListener implements RequestListener {

        private AdBean mBean;
        private Context mContext;

        public GifRequestListener(Context context, AdBean bean) {
            this.mBean = bean;
            this.mContext = context;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            CustomAdDialog.this.dismiss();
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            if (resource instanceof GifDrawable) {
                CustomAdDialog.this.showAdView(mContext, mBean, (GifDrawable) resource);
            }
            return false;
        }
    }

    public void showAdView(Context context, AdBean adBean) {
        LogUtil.d("OpenAdHelper", "Guide showAdView");
        // Nothing is shown or reported when the bean, its data list or the first item's imageUrl
        // is missing; only data.get(0) is ever used.
        if (adBean == null || adBean.data == null || adBean.data.size() == 0 ||
                TextUtils.isEmpty(adBean.data.get(0).imageUrl)) {
            return;
        } else {
            OpenReportUtil.report3602(2, 1);
            // The dialog appears before the image loads, so the placeholder below fills it in the
            // meantime.
            show();
        }

        RequestOptions requestOptions = new RequestOptions();
        Drawable placeholderDrawable = ContextCompat.getDrawable(context,
                R.drawable.open_lunacher);

        requestOptions.placeholder(placeholderDrawable);

        String url = adBean.data.get(0).imageUrl;
        // The match is on the raw URL suffix and is case-sensitive, so a URL such as a.webp?x=1 or
        // A.GIF takes the generic branch.
        if (url.endsWith(".webp")) {
            CenterCrop centerCrop = new CenterCrop();
            // optionalTransform applies the center crop to animated WebP frames through
            // WebpDrawableTransformation, leaving other resource types untouched.
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerCrop))
                    .addListener(new WebpRequestListener(context, adBean))
                    .into(mAdView);
        } else if (url.endsWith(".gif")) {
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .addListener(new GifRequestListener(context, adBean))
                    .into(mAdView);
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .into(new NormalDrawable(context, adBean));
        }
    }

    /**
     * The WebP and GIF listeners and the custom target all end here with the decoded drawable.
     */
    private void showAdView(Context context, AdBean adBean, Drawable resource) {
        mAdBottomView.setVisibility(View.VISIBLE);
        mRouteMainView.setVisibility(View.VISIBLE);
        mAdView.setImageDrawable(resource);
        startTime();
        findViewById(R.id.img_bg).setVisibility(View.GONE);
        // Skip reports and closes; tapping the image reports and passes the first data item to
        // routerTo.
        mRouteMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenReportUtil.report3604(2, 1);
                dismiss();
            }
        });
        mAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenReportUtil.report3603(2, 1);
                routerTo(context, adBean);
            }
        });
    }

    public void startTime() {
        if (mTimeOutHandler != null) {
            // Message 0 is sent with no delay, so the first tick shows the starting value at once
            // and schedules the rest.
            mTimeOutHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Dispatches on the first item's targetType string. Values other than 0, 1, 2, 3 and 6,
     * including -1, start nothing and leave the dialog open for the countdown to close.
     */
    public void routerTo(Context context, AdBean adBean) {
        isRouted = true;
        final AdBean.AdItemBean itemBean = adBean.data.get(0);
        if ("0".equals(itemBean.targetType)) {
            // Builds an in-app webview deep link with the converted target URL encoded as UTF-8.
            // fullScreen and title are added by string concatenation, so a null title becomes the
            // text null. Any Throwable is swallowed before dismiss() runs, leaving the dialog open
            // for the countdown.
            try {
                Intent webIntent = new Intent();
                webIntent.setAction(Intent.ACTION_VIEW);
                Map<String, String> params = new HashMap<>();
                params.put("route", "webview");
                params.put("url", URLEncoder.encode(StringUtils.convertUrl(itemBean.targetValue.value), "UTF-8"));
                params.put("full_screen", "" + itemBean.fullScreen);
                params.put("custom_title", "" + itemBean.title);
                Uri uri = parseUri(params);
                webIntent.setData(uri);
                context.startActivity(webIntent);
                dismiss();
            } catch (Throwable e) {
            }
        } else if ("1".equals(itemBean.targetType)) {
            // Opens the topic route with the raw target value. There is no try block here, so a
            // startActivity failure propagates and skips the isRouted reset below.
            Intent webIntent = new Intent();
            webIntent.setAction(Intent.ACTION_VIEW);
            Map<String, String> params = new HashMap<>();
            params.put("route", "topic");
            params.put("topicId", itemBean.targetValue.value);
            Uri uri = parseUri(params);
            webIntent.setData(uri);
            context.startActivity(webIntent);

            dismiss();

        } else if ("-1".equals(itemBean.targetType)) {

        } else if ("2".equals(itemBean.targetType)) {

            Intent webIntent = new Intent();
            webIntent.setAction(Intent.ACTION_VIEW);
            // The target value is used directly as the intent URI; dismiss() runs in finally, so
            // the dialog closes even when no activity can handle the intent.
            webIntent.setData(Uri.parse(itemBean.targetValue.value));

            try {
                context.startActivity(webIntent);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismiss();
            }
        } else if ("3".equals(itemBean.targetType)) {

            try {
                // Dismisses first, then opens the converted URL in a browser 1000 ms later on the
                // main looper, using BaseApp.getContext() instead of the passed context.
                dismiss();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JumpUtils.openUrlByBrowser(BaseApp.getContext(), StringUtils.convertUrl(itemBean.targetValue.value));
                    }
                }, 1000);
            } catch (Exception e) {
            }
        } else if ("6".equals(itemBean.targetType)) {
            Intent miniIntent = new Intent();
            miniIntent.setAction(Intent.ACTION_VIEW);
            Map<String, String> params = new HashMap<>();
            // When the value is empty or not valid JSON, no intent is started.
            if (!TextUtils.isEmpty(itemBean.targetValue.value)) {
                try {
                    params.put("route", "wx_mini_program");
                    MiniProgramBean miniBean = new Gson().fromJson(itemBean.targetValue.value, MiniProgramBean.class);
                    params.put("mini_id", miniBean.miniId);
                    // A null mini-program url is stored as null, which parseUri writes out as the
                    // text null.
                    params.put("url", miniBean.url == null ? null : URLEncoder.encode(miniBean.url, "UTF-8"));

                    Uri uri = parseUri(params);
                    miniIntent.setData(uri);
                } catch (Exception e) {
                }
            }
            // An activity is started only when the JSON path produced a URI; dismiss() below runs
            // either way.
            if (miniIntent.getData() != null) {
                context.startActivity(miniIntent);
            }

            dismiss();
        }
        // Reset on every normal return, so the flag does not stay set after routing.
        isRouted = false;
    }


    /**
     * Joins the entries as key=value pairs separated by & and appends them to the fixed scheme
     * prefix. Values are written unencoded, so callers encode URLs beforehand, and the order
     * follows HashMap iteration rather than insertion. For example, {route=topic, topicId=42}
     * yields route=topic&topicId=42, in either order, after the prefix. An empty map would make
     * deleteCharAt(-1) throw, but every caller adds route first.
     */
    private Uri parseUri(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(params.get(key));
            sb.append("&");
        }
        String original = "jianduoduo://app/main?";
        // Drops the trailing & left by the last pair.
        sb.deleteCharAt(sb.length() - 1);
        String uriStr = original + sb.toString();
        return Uri.parse(uriStr);
    }

}
