/*
 * A Glide file target that opens a mini-card share once the thumbnail download finishes or fails,
 * then answers the page's pending "shareMiniCard" callback. On success, the downloaded file goes
 * through getLocalSharePath and the resulting path is passed to getShareObject. On failure an
 * empty path is passed, so the share still opens without a local thumbnail.
 */
package com.brinotia.jb.combusiness.web;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jk.jsbridgecore.proxy.CallBackProxy;

import common.support.share.ShareManager;
import common.support.share.data.ShareObject;

import java.io.File;

class MiniCardShareTarget extends SimpleTarget<File> {
    final String title;
    final String desc;
    final String link;
    final String thumbUrl;
    final String userName;
    final String shareWay;
    final TaskWebViewActivity activity;

    MiniCardShareTarget(TaskWebViewActivity activity, String title, String desc, String link, String thumbUrl, String userName, String shareWay) {
        this.activity = activity;
        this.title = title;
        this.desc = desc;
        this.link = link;
        this.thumbUrl = thumbUrl;
        this.userName = userName;
        this.shareWay = shareWay;
    }


    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        try {
            ShareObject shareObject = activity.getShareObject(title, desc, link, thumbUrl, "", userName, shareWay);
            ShareManager.getInstance().openMiniCardShare(activity, shareObject, activity);
            // The callback is removed before it is invoked with "{}", so each stored entry fires
            // once. If an exception is thrown earlier, the entry stays in the map and the page
            // gets no reply.
            if (activity.callbackMap != null && activity.callbackMap.containsKey("shareMiniCard")) {
                ((CallBackProxy) activity.callbackMap.remove("shareMiniCard")).onCallBack("{}");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {

        try {
            String destFilePath = activity.getLocalSharePath(thumbUrl, resource);
            ShareObject shareObject = activity.getShareObject(title, desc, link, thumbUrl, destFilePath, userName, shareWay);
            ShareManager.getInstance().openMiniCardShare(activity, shareObject, activity);
            if (activity.callbackMap != null && activity.callbackMap.containsKey("shareMiniCard")) {
                ((CallBackProxy) activity.callbackMap.remove("shareMiniCard")).onCallBack("{}");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
