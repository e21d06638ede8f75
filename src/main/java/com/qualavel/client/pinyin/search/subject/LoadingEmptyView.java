/*
 * Manages a RelativeLayout overlay placed on top of a parent ViewGroup. The overlay holds two
 * inflated children, a loading view and an empty/error view, and switches between them by
 * visibility. The constructor inflates both children and init attaches everything hidden. Each
 * display method then shows the overlay with one child. The dismiss methods hide children and keep
 * the overlay only while the other child is still visible. Taps on the message text go either to
 * an optional OnMoreClickListener or to a caller-supplied click listener.
 */
package com.qualavel.client.pinyin.search.subject;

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

/**
 * 加载界面.
 */
public class LoadingEmptyView {

    private Context context;
    private ViewGroup mParentView;
    public RelativeLayout mLayout;
    public View mErrorView;
    private View mLoadView;
    static AnimationDrawable animation;
    public ImageView image_error;
    private TextView mMoreView;
    /**
     * Set by setOnMoreClickListener and read only when the message text is tapped after
     * displayNoDataView(), so it may be set before or after that call; while null, those taps do
     * nothing.
     */
    private OnMoreClickListener mListener;

    public LoadingEmptyView(Context context, ViewGroup mParentView) {
        this.context = context;
        this.mLoadView = LayoutInflater.from(context).inflate(R.layout.loading_view, null);
        this.mErrorView = LayoutInflater.from(context).inflate(R.layout.loading_view_empty, null);
        this.mParentView = mParentView;
        mLayout = new RelativeLayout(context);
        // init needs mLayout and both children to exist, so it runs last.
        init();
    }

    public void displayLoadView(){
        displayLoadView(ResUtil.getString(context, R.string.loadview_message));
    }

    public void setBackgroundColor(int id){
        mLayout.setBackgroundColor(id);
    }

    /**
     * Runs once from the constructor; a second call would re-add views that already have a parent,
     * which ViewGroup.addView rejects with an IllegalStateException.
     */
    public void init() {
        int mh = mParentView.getMinimumHeight();
        // A parent without a minimum height reports 0, which would give a zero-high overlay, so
        // MATCH_PARENT is used instead; a minimum of 300 px gives a 300 px overlay, while 0 fills
        // the parent.
        if(mh == 0){
            mh = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mh);
        mLayout.setLayoutParams(p);
        mLayout.setBackgroundResource(R.color.white);
        // Both children share this one params object and are centred in the overlay, so a later
        // change to it affects both.
        RelativeLayout.LayoutParams errp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mh);
        errp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mErrorView.setLayoutParams(errp);
        mLoadView.setLayoutParams(errp);
        mLayout.addView(mLoadView);
        mLayout.addView(mErrorView);
        mParentView.addView(mLayout);
        image_error = mErrorView.findViewById(R.id.loading_error_img);
        mMoreView = mErrorView.findViewById(R.id.tv_message);
        // Everything starts hidden, and nothing shows until a display method runs.
        mLayout.setVisibility(View.GONE);
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    @Deprecated
    public void displayLoadView(int messageId) {
        displayLoadView(ResUtil.getString(context, messageId));
    }

    @Deprecated
    public void displayLoadView(String message) {
        mLayout.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        TextUtils.isEmpty(message);
        // An empty click listener makes the overlay clickable, so taps during loading are consumed
        // instead of reaching views underneath.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLayout.setBackgroundColor(ResUtil.getColor(context, R.color.transparent));
        mLoadView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示空白界面
     */
    public void displayNoDataView() {
        mLayout.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);

        // Consumes taps on the empty view itself, so only the message text reacts.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Replaces any listener that the six-argument displayNoDataView put on the text, routing
        // taps to mListener instead.
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onMoreListener();
                }
            }
        });

        mLayout.setBackgroundColor(ResUtil.getColor(context, R.color.transparent));
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示网络异常
     */
    public void displayErrorView() {
        displayErrorView(ResUtil.getString(context, R.string.network_error));
    }

    public void displayErrorView(String message) {
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mLayout.setVisibility(View.VISIBLE);
        mErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Unlike the loading and no-data states, error states use an opaque white background, so
        // the parent's content is covered.
        mLayout.setBackgroundColor(ResUtil.getColor(context, R.color.white));
        mErrorView.invalidate();
    }

    public void displayErrorView(int rid, String message) {
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mLayout.setVisibility(View.VISIBLE);
        // Replaces the error image with the given drawable resource; no method restores the
        // original, so later states keep it.
        image_error.setBackgroundResource(rid);
        mErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        mLayout.setBackgroundColor(ResUtil.getColor(context, R.color.white));
        mErrorView.invalidate();
    }

    /**
     * 显示空界面
     */
    public void displayNoDataView(int backcoloresid, int morestringeresid, String message, int morebtntext, int morebtnsrc, View.OnClickListener listener) {
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        // The value goes straight to setBackgroundColor, so it is read as a colour int, not a
        // resource id; the -1 from the four-argument overload is 0xFFFFFFFF, opaque white.
        mLayout.setBackgroundColor(backcoloresid);
        mLayout.setVisibility(View.VISIBLE);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A resource id of 0 or less hides the image instead; only this branch changes the image's
        // visibility, and nothing here makes it visible again.
        if (morebtnsrc > 0) {
            image_error.setBackgroundResource(morebtnsrc);
        } else {
            image_error.setVisibility(View.GONE);
        }
        mMoreView.setText(message);
        // A null listener removes all click handling from the text, including the mListener route
        // set by displayNoDataView().
        mMoreView.setOnClickListener(listener);
        mErrorView.invalidate();
    }

    /**
     * 显示空界面
     */
    public void displayNoDataView(String message, int morebtntext, int morebtnsrc, View.OnClickListener listener) {
        displayNoDataView(-1, 0, message, morebtntext, morebtnsrc, listener);
    }

    /**
     * The overlay stays visible with a transparent (0) background only while the error view
     * shows; otherwise it is hidden, so no empty overlay covers the parent and takes its taps.
     */
    public void dismissLoadView() {
        mLoadView.setVisibility(View.GONE);
        mLayout.setVisibility(mErrorView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        mLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void dismissErrorView() {
        mErrorView.setVisibility(View.GONE);
        // Mirrors dismissLoadView: the overlay stays only if the loading view is still visible.
        mLayout.setVisibility(mLoadView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        mLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Hides everything whatever the current state, so isVisibility returns false until a display
     * method runs.
     */
    public void dismissLayoutView() {
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mLayout.setVisibility(View.GONE);
        mLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Reports only the overlay. After dismissLoadView or dismissErrorView it is true only while the
     * other child still shows.
     */
    public boolean isVisibility() {
        return mLayout.getVisibility() == View.VISIBLE;
    }

    public interface OnMoreClickListener{
        void onMoreListener();
    }

    public void setOnMoreClickListener(OnMoreClickListener listener){
        this.mListener = listener;
    }
}
