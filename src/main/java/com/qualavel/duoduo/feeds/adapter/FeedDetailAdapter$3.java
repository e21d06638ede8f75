package com.qualavel.duoduo.feeds.adapter;

import android.view.View;
import android.widget.ImageView;

import com.fennetec.feed.bean.SearchFeedBean;
import com.qualavel.duoduo.feeds.widget.gallery.GalleryView;

class FeedDetailAdapter$3 implements View.OnClickListener {
    final FeedDetailAdapter adapter;
    final ImageView playIcon;
    final GalleryView gallery;
    final SearchFeedBean bean;

    FeedDetailAdapter$3(FeedDetailAdapter feedDetailAdapter, ImageView imageView, GalleryView galleryView, SearchFeedBean searchFeedBean) {
        this.adapter = feedDetailAdapter;
        this.playIcon = imageView;
        this.gallery = galleryView;
        this.bean = searchFeedBean;
    }

    @Override
    public void onClick(View v) {
        // Hides the play icon and resumes auto-run. albumAutoPlay records this on the bean, and
        // the icon returns when onPauseChanged reports a pause.
        this.playIcon.setVisibility(View.GONE);
        this.gallery.startAutoRun();
        this.bean.albumAutoPlay = true;
    }
}
