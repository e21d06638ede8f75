package com.qualavel.duoduo.feeds.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetec.feed.bean.SearchFeedBean;
import com.qualavel.duoduo.feeds.widget.gallery.GalleryView;

import java.text.MessageFormat;

class FeedDetailAdapter$2 implements GalleryView.PageSelectLoadListener {
    final FeedDetailAdapter adapter;
    final ImageView playIcon;
    final GalleryView gallery;
    final SearchFeedBean bean;
    final TextView countText;

    FeedDetailAdapter$2(FeedDetailAdapter feedDetailAdapter, ImageView imageView, GalleryView galleryView, SearchFeedBean searchFeedBean, TextView textView) {
        this.adapter = feedDetailAdapter;
        this.playIcon = imageView;
        this.gallery = galleryView;
        this.bean = searchFeedBean;
        this.countText = textView;
    }

    @Override
    public final void onPauseChanged(boolean pause) {
        // The play icon is visible only while the gallery is paused.
        if (pause) {
            this.playIcon.setVisibility(View.VISIBLE);
        } else {
            this.playIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Positions outside the gallery's list leave the stored position and the counter
        // unchanged. The bound comes from the gallery list, but the total comes from albumImages.
        // For example, position 0 with 5 images shows "1/5".
        if (position >= 0 && position < this.gallery.getDataList().size()) {
            this.bean.albumCurrentPosition = position;
            this.countText.setText(MessageFormat.format("{0}/{1}",
                position + 1, this.bean.albumImages.size()));
        }
    }
}
