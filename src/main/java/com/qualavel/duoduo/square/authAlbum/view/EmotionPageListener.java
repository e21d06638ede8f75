package com.qualavel.duoduo.square.authAlbum.view;

import common.support.widget.pagelayout.PagerGridLayoutManager;

/**
 * Keeps the album header's page dots on the page the emoji grid shows.
 */
public class EmotionPageListener implements PagerGridLayoutManager.PageListener {
    private final AuthAlbumDetailTopView topView;

    public EmotionPageListener(AuthAlbumDetailTopView topView) {
        this.topView = topView;
    }

    @Override
    public void onPageSizeChanged(int allPageSize) {
    }

    @Override
    public void onPageSelect(int pageIndex) {
        topView.indicatorView.setSelectedPage(pageIndex);
    }
}
