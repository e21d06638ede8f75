package com.qualavel.duoduo.square.authAlbum.presenter;

import android.content.Context;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.modle.response.AuthAlbumDetailResponse;

import java.io.File;

/**
 * The album detail's share button: once the share icon is on disk, the presenter opens the share
 * sheet (the icon is taken again from Glide's cache as its thumbnail).
 */
public class ShareIconTarget extends SimpleTarget<File> {
    private final AuthAlbumDetailNewPresenter presenter;
    private final Context context;
    private final AuthAlbumDetailResponse.AuthAlbumDetailData data;

    public ShareIconTarget(AuthAlbumDetailNewPresenter presenter, Context context,
                           AuthAlbumDetailResponse.AuthAlbumDetailData data) {
        this.presenter = presenter;
        this.context = context;
        this.data = data;
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        presenter.shareAlbum(context, data);
    }
}
