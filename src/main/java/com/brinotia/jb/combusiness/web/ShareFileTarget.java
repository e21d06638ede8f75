/*
 * A Glide file target that shares a downloaded file through ShareManager's share dialog. When the
 * download is ready, the cached file is copied to the path getLocalSharePath derives from the URL,
 * and that copy is shared. A failed load shows a toast. Exceptions while copying or sharing are
 * swallowed, so the user then sees nothing.
 */
package com.brinotia.jb.combusiness.web;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import common.support.share.ShareManager;
import common.support.utils.CountUtil;
import common.support.utils.FileUtils;
import common.support.utils.ToastUtils;

import java.io.File;

class ShareFileTarget extends SimpleTarget<File> {
    final String url;
    final TaskWebViewActivity activity;

    ShareFileTarget(TaskWebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }


    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        ToastUtils.showSafeToast(activity,"分享失败");
    }

    @Override
    public void onResourceReady(File o, Transition<? super File> transition) {
        try {
            String destFilePath = activity.getLocalSharePath(url, o);
            FileUtils.copyFile(o.getAbsolutePath(), destFilePath);
            ShareManager.getInstance().openShare(activity, destFilePath, activity, new ShareManager.DialogItemClickListener() {
                @Override
                public void onDialogItemClick(int position) {
                    // Only dialog positions 0 and 1 record a click, each with its own fixed
                    // CountUtil numbers. Other positions record nothing.
                    switch (position) {
                        case 0:
                            CountUtil.doClick(41, 5023);
                            break;
                        case 1:
                            CountUtil.doClick(41, 5024);
                            break;
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
