/*
 * Bridge handler that fetches an image by url into a local file with Glide, then opens a
 * ShareDialog preloaded with that file as an emotion, marked as GIF when the page says so. Replies
 * go back through HandleUtil only from the share listener: success on a share, failure on an error
 * or a cancel. It returns early without a reply when the context or data is null, or when the
 * storage-permission helper returns true.
 */
package com.brinotia.jb.combusiness.web.handle;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.share.ShareDialog;
import com.brinotia.jb.combusiness.web.bean.ShareInfoBean;
import com.belvitec.jsnative.JsBridgeHandle;
import com.belvitec.jsnative.widget.IWebViewProxy;
import com.belvitec.jsnative.widget.X5WebView;
import com.jk.lgxs.PlatformType;

import common.support.share.ShareManager;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;

/**
 * 分享处理
 */
public class ShareControllerHandle extends JsBridgeHandle<ShareInfoBean> {

    public ShareControllerHandle(Class<ShareInfoBean> clazz) {
        super(clazz);
    }

    @Override
    public void onInvoke(String clientId, String cmd, ShareInfoBean data, IWebViewProxy webViewProxy) {
        Context context = webViewProxy.getConText();
        if (null == context)
            return;

        if (null == data)
            return;
        if (PermissionTipHelper.handleStoragePermission(context, (X5WebView) webViewProxy))
            return;


        String url = data.url;
        String imgType = data.imageType;

        // Glide's asFile target delivers the downloaded image as a File to onResourceReady. A load
        // failure only calls the superclass, so no reply reaches the page.
        Glide.with(context).asFile().load(url).into(new SimpleTarget<File>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                try {
                    String path = resource.getAbsolutePath();
                    ShareDialog shareDialog = new ShareDialog.Builder(context).create();
                    // The cast requires the context to be an Activity. A failure here, like any
                    // exception in this block, is only printed by the catch below.
                    shareDialog.setActivity((Activity) context);
                    shareDialog.setShareListener(new ShareManager.ShareListener() {
                        @Override
                        public void onStart(PlatformType mPlatformType) {

                        }

                        @Override
                        public void onShareSuccess(PlatformType mPlatformType) {
                            HandleUtil.sendSuccess(webViewProxy, clientId, cmd);
                        }

                        @Override
                        public void onError(PlatformType mPlatformType, Throwable error) {
                            HandleUtil.sendFail(webViewProxy, clientId, cmd);
                        }

                        // A cancel is reported to the page as a failure, the same as an error.
                        @Override
                        public void onCancel(PlatformType mPlatformType) {
                            HandleUtil.sendFail(webViewProxy, clientId, cmd);
                        }
                    });
                    shareDialog.setEnabled(true);
                    shareDialog.setShareLocalFilePath(path);

                    // Case-insensitive check: GIF or gif gives true, while null, an empty string
                    // or png gives false.
                    boolean isGif = !TextUtils.isEmpty(imgType) && TextUtils.equals("gif", imgType.toLowerCase());
                    EmotionBean emotionBean = new EmotionBean();
                    // The emotion points at the local cached path, not the remote url.
                    emotionBean.setIsLocal(true);
                    emotionBean.setIsGif(isGif);
                    emotionBean.setUrl(path);
                    shareDialog.setEmotionBean(emotionBean);

                    shareDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
