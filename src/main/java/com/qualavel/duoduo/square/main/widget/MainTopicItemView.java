/*
 * Binds one topic into an inflated horizontal row of cover image, title, subtitle, a detail area
 * and an optional heat count. bindData first restores the title to the width it had at inflation
 * and fills the text. When heat text exists, it then schedules a short delayed pass that narrows
 * the title so it fits beside the heat block within the detail area's measured width.
 * setHotDrawable puts an icon after the title and does not depend on binding.
 */
package com.qualavel.duoduo.square.main.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.model.TopicItem;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class MainTopicItemView extends LinearLayout {

    private PowerfulImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private View detailTextView;
    private TextView hotNumView;
    private View hotNumLayout;
    /**
     * Title width taken from the inflated layout params; every bind restores this value before any
     * shrink.
     */
    private int titleDefaultWidth;

    public MainTopicItemView(Context context) {
        super(context);
        initView(context);
    }

    public MainTopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainTopicItemView);
        ta.recycle();
        initView(context);
    }

    public MainTopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainTopicItemView);
        ta.recycle();
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.main_topic_item_view, this, true);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        imageView = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        // Read once, before any bind can change it; reading it later could capture a width that
        // was already shrunk.
        titleDefaultWidth = titleView.getLayoutParams().width;
        subtitleView = findViewById(R.id.subtitle);
        detailTextView = findViewById(R.id.main_topic_item_detail_txt);
        hotNumView = findViewById(R.id.vot_num);
        hotNumLayout = findViewById(R.id.vot_num_layout);
    }

    /**
     * Nothing is bound when the context is not a live Activity, so the row keeps whatever it
     * showed last. A null or empty name or description becomes an empty string, so a reused row
     * never keeps an older item's text. defaultHolder goes straight to the image view as its
     * placeholder argument.
     */
    public final void bindData(TopicItem item, int defaultHolder) {
        if (getContext() == null
                || !(getContext() instanceof Activity)
                || ((Activity) getContext()).isDestroyed()) {
            return;
        }

        imageView.displayWithDefaultHolder(item.coverUrl, defaultHolder);
        String title = "";
        if (!TextUtils.isEmpty(item.name)) {
            title = item.name;
        }
        ViewGroup.LayoutParams titleLp = titleView.getLayoutParams();
        if (titleLp.width != titleDefaultWidth) {
            titleLp.width = titleDefaultWidth;
            titleView.setLayoutParams(titleLp);
        }
        titleView.setText(title);

        String description = "";
        if (!TextUtils.isEmpty(item.description)) {
            description = item.description;
        }
        subtitleView.setText(description);
        // 热度
        if (!TextUtils.isEmpty(item.heatNum)) {
            String heatStr = item.heatNum;
            hotNumView.setText(heatStr);

            hotNumLayout.setVisibility(View.VISIBLE);
            final int margin = DisplayUtil.dip2px(33);
            // The 16 ms delay lets the detail area, heat block and title be laid out first; read
            // at once, their widths could still be zero. Example: detail width 600, heat left
            // margin 10 and heat width 120, with dip2px(33) returning 99, give a limit of 600 -
            // 130 - 99 = 371, so a 450 px title is set to 371.
            hotNumView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = hotNumLayout.getLayoutParams();
                    //热度 + 热度icon的长度
                    int hotLength = ((LinearLayout.LayoutParams) lp).leftMargin + hotNumLayout.getWidth();
                    int anotherMaxLength = detailTextView.getWidth() - hotLength - margin;

                    // This only ever shrinks the title. Its width is restored at the start of
                    // each bind.
                    if (titleView.getWidth() > anotherMaxLength) {
                        // The cast requires the title's parent to be a LinearLayout, as the heat
                        // block's cast above does.
                        LinearLayout.LayoutParams labLp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                        labLp.width = anotherMaxLength;
                        titleView.setLayoutParams(labLp);
                    }

                }
            }, 16);
        } else {
            // With no heat text, the whole heat block is removed from layout, and the title keeps
            // its original width.
            hotNumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the drawable at the right end of the title at its intrinsic size; passing null removes
     * it.
     */
    public void setHotDrawable(Drawable drawable){
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }
}
