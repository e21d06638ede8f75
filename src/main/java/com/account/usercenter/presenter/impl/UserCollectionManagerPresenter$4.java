package com.account.usercenter.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.share.ShareDialog;
import com.jk.lgxs.share.ShareWebMedia;

import common.support.share.Util;

import java.io.File;

/**
 * Glide target for the downloaded collection image: it opens the share dialog with the page link
 * (shareWebPageUrl) and a 150x150 thumbnail made from a copy of the file in the share directory.
 * If the thumbnail can't be made, the dialog opens without it.
 */
public class UserCollectionManagerPresenter$4 extends SimpleTarget<File> {
    final UserCollectionManagerPresenter presenter;
    final Context context;
    final String shareWebPageUrl;
    final String shareImgUrl;

    public UserCollectionManagerPresenter$4(UserCollectionManagerPresenter presenter, Context context,
                                            String shareWebPageUrl, String shareImgUrl) {
        this.presenter = presenter;
        this.context = context;
        this.shareWebPageUrl = shareWebPageUrl;
        this.shareImgUrl = shareImgUrl;
    }

    @Override
    public void onResourceReady(File resource, Transition transition) {
        final ShareDialog dialog = new ShareDialog.Builder(context).create();
        dialog.setTitle("分享至");
        ShareWebMedia shareWeb = new ShareWebMedia();
        shareWeb.setWebPageUrl(shareWebPageUrl);
        shareWeb.setTitle("知道我喜欢的表情有哪些么？");
        shareWeb.setDescription("快点这里看看吧~");
        shareWeb.setThumbUrl(shareImgUrl);
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(
                    UserCollectionManagerPresenter.copyToShareDirectory(shareImgUrl, resource));
            shareWeb.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every platform choice closes the dialog.
        dialog.setShareItemClickListener(type -> dialog.dismiss());
        dialog.setShareUmWeb(shareWeb);
        dialog.setEnabled(true);
        dialog.setActivity((Activity) context);
        dialog.show();
    }
}
