/*
 * A Glide file target that opens the regular share dialog for a title, description and link once
 * the thumbnail at thumbUrl has downloaded. Success passes the local path from getLocalSharePath
 * to getShareObject, and failure passes an empty path so sharing still proceeds.
 */
package com.brinotia.jb.combusiness.web;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import common.support.share.ShareManager;
import common.support.share.data.ShareObject;

import java.io.File;

class ShareThumbTarget extends SimpleTarget<File> {
    final String title;
    final String desc;
    final String link;
    final String thumbUrl;
    final TaskWebViewActivity activity;
    ShareThumbTarget(TaskWebViewActivity activity,String title,String desc,String link,String thumbUrl) {
        this.activity = activity;
        this.title = title;
        this.desc = desc;
        this.link = link;
        this.thumbUrl = thumbUrl;
    }
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // Unlike onResourceReady, this path has no try block, so an exception from building or
        // opening the share escapes the callback.
        ShareObject shareObject = activity.getShareObject(title,desc,link,thumbUrl,"");
        ShareManager.getInstance().openShare(activity, shareObject, activity);
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        try {
            String destFilePath = activity.getLocalSharePath(thumbUrl, resource);
            ShareObject shareObject = activity.getShareObject(title,desc,link,thumbUrl,destFilePath);
            ShareManager.getInstance().openShare(activity, shareObject, activity);
        } catch (Exception e) {
        }
    }


}
