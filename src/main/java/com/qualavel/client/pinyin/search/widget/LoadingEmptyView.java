/*
 * Builds a loading and empty/error overlay rather than being a View itself. The constructor
 * inflates both child layouts and stacks them centred in one RelativeLayout container. It then
 * appends that container to the given parent with everything hidden. Each display method shows one
 * child, hides the other and makes the container visible. Each dismiss method hides one child and
 * keeps the container only while the other is still visible. Because the constructor adds the
 * container, creating a second instance on the same parent adds a second overlay.
 */
package com.qualavel.client.pinyin.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import common.support.utils.ResUtil;

public class LoadingEmptyView {
    private Context context;
    public RelativeLayout mLayout;
    private View mLoadView;
    public View mErrorView;
    private ViewGroup mParentView;
    /**
     * Static, so a single value is shared by every instance.
     */
    static AnimationDrawable animation;
    public ImageView image_error;
    private TextView mMoreView;
    private OnMoreClickListener mListener;

    public LoadingEmptyView(Context context, ViewGroup parentView) {
        this.context = context;
        mLayout = new RelativeLayout(context);
        // Inflating with a null root drops the layouts' own root params, which is why init assigns
        // params explicitly.
        mLoadView = LayoutInflater.from(context).inflate(R.layout.loading_view, null);
        mErrorView = LayoutInflater.from(context).inflate(R.layout.loading_view_empty,
                null);
        mParentView = parentView;
        init();
    }

    public void displayLoadView() {
        displayLoadView(ResUtil.getString(context, R.string.loadview_message));
    }

    public void setBackgroundColor(int color) {
        mLayout.setBackgroundColor(color);
    }

    public void init() {
        int minHeight = mParentView.getMinimumHeight();
        // A parent minimum height of 0 becomes MATCH_PARENT. For example, 0 gives an overlay
        // filling the parent, while 300 px gives a 300 px overlay.
        minHeight = minHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : minHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, minHeight);
        mLayout.setLayoutParams(layoutParams);
        mLayout.setBackgroundResource(R.color.white);

        // One params object is shared by both children, so changing it through either child
        // affects both.
        RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, minHeight);
        loadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mErrorView.setLayoutParams(loadParams);
        mLoadView.setLayoutParams(loadParams);

        mLayout.addView(mLoadView);
        mLayout.addView(mErrorView);

        mParentView.addView(mLayout);

        image_error = (ImageView) mErrorView.findViewById(R.id.loading_error_img);

        mMoreView = (TextView) mErrorView.findViewById(R.id.tv_message);

        // Everything starts hidden until a display method runs.
        mLayout.setVisibility(View.GONE);
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    @Deprecated
    public void displayLoadView(int content) {
        displayLoadView(ResUtil.getString(context, content));
    }

    @Deprecated
    public void displayLoadView(String content) {
        mLayout.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(content)) {
        }
        // Setting any click listener makes the container clickable. Taps on the overlay are then
        // consumed and never reach the content underneath.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A transparent background keeps the underlying content visible while loading.
        mLayout.setBackgroundColor(ResUtil.getColor(context, R.color.transparent));
        mLoadView.setVisibility(View.VISIBLE);
    }

    // 空页面
    public void displayNoDataView() {
        // Uses the layout's own image and message and installs the default "more" handling.
        mLayout.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // This routes the message view's clicks to mListener, and taps are ignored when none is
        // set. The custom displayNoDataView replaces this handler until this method runs again.
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMoreListener();
                }
            }
        });

        mLayout.setBackgroundColor(ResUtil.getColor(context, R.color.transparent));
        mErrorView.setVisibility(View.VISIBLE);
    }

    // 默认的全屏错误页面
    public void displayErrorView() {
        displayErrorView(ResUtil.getString(context, R.string.network_error));
    }

    public void displayErrorView(String error) {
        mLoadView.setVisibility(View.GONE);
        // Unlike the loading state, the white background set below hides the content underneath.
        mErrorView.setVisibility(View.VISIBLE);
        mLayout.setVisibility(View.VISIBLE);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mLayout.setBackgroundColor(ResUtil.getColor(context, R.color.white));
        mErrorView.invalidate();
    }

    public void displayErrorView(int errorimg, String error) {
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mLayout.setVisibility(View.VISIBLE);
        // The image is set as a background resource on the error image view.
        image_error.setBackgroundResource(errorimg);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mLayout.setBackgroundColor(ResUtil.getColor(context, R.color.white));
        mErrorView.invalidate();
    }

    /**
     * 展示没有数据的view,及定制的界面
     * @param backgroundColor --背景色
     * @param topOffset --与顶的间隙
     * @param message --错误文案
     * @param msgTopOffset --文案与图片之间的间隙
     * @param img --图片
     * @param clickListener --点击事件
     */
    public void displayNoDataView(int backgroundColor, int topOffset, String message, int msgTopOffset,
                                  int img, View.OnClickListener clickListener) {
        // The empty listener on the error view absorbs taps outside the message.
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mLayout.setBackgroundColor(backgroundColor);
        mLayout.setVisibility(View.VISIBLE);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A resource id of 0 (or less) means no image, so the image view is hidden. Nothing here
        // makes it visible again, so it stays hidden in later calls.
        if (img > 0) {
            image_error.setBackgroundResource(img);
        } else {
            image_error.setVisibility(View.GONE);
        }
        mMoreView.setText(message);
        // The caller's listener replaces whatever the message view had before, including the
        // mListener forwarding.
        mMoreView.setOnClickListener(clickListener);
        mErrorView.invalidate();
    }

    public void displayNoDataView(String message, int msgTopOffset,
                                  int img, View.OnClickListener clickListener) {

        // Fixes a white background and a zero top offset.
        displayNoDataView(Color.WHITE, 0, message, msgTopOffset, img, clickListener);
    }

    public void dismissLoadView() {
        mLoadView.setVisibility(View.GONE);
        // The container survives only if the error view is showing. For example, displayErrorView
        // followed by dismissLoadView still leaves the error overlay on screen.
        mLayout.setVisibility(mErrorView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        mLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void dismissErrorView() {
        mErrorView.setVisibility(View.GONE);
        // Mirrors dismissLoadView and keeps the container while the loading view is visible.
        mLayout.setVisibility(mLoadView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        mLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void dismissLayoutView() {
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mLayout.setVisibility(View.GONE);
        mLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean isVisibility() {
        // Reports only whether the container is shown, not which child is showing.
        return mLayout.getVisibility() == View.VISIBLE;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        mListener = listener;
    }

    public interface OnMoreClickListener {
        void onMoreListener();
    }

}
