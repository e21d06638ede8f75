package com.qualavel.duoduo.square.authAlbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.share.ShareDialog;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareWebMedia;

import common.support.share.ShareManager;
import common.support.share.Util;
import common.support.utils.CountUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Glide target that receives the downloaded share icon as a file, then builds and shows the
 * album's share dialog from the enclosing activity's shareInfo.
 */
class AuthAlbumDetailActivity$8 extends SimpleTarget<File> {
    final AuthAlbumDetailActivity this$0;
    
    AuthAlbumDetailActivity$8(final AuthAlbumDetailActivity this$0) {
        super();
        this.this$0 = this$0;
    }
    
    @Override
    public void onResourceReady(final File file, final Transition transition) {
        // The download finishes asynchronously, so the activity may already be closing; a dialog
        // is shown only while it is still alive.
        if (!this.this$0.isFinishing()) {
            try {
                final ShareDialog build = new ShareDialog.Builder(this.this$0).create();
                build.setTitle("分享至");
                final ShareWebMedia shareUmWeb = new ShareWebMedia();
                shareUmWeb.setWebPageUrl(this.this$0.detailData.shareInfo.shareLink);
                String title;
                // TextUtils.isEmpty is true for null as well, so a missing title or content is
                // sent as "" rather than null.
                if (TextUtils.isEmpty(this.this$0.detailData.shareInfo.title)) {
                    title = "";
                }
                else {
                    title = this.this$0.detailData.shareInfo.title;
                }
                shareUmWeb.setTitle(title);
                String description;
                if (TextUtils.isEmpty(this.this$0.detailData.shareInfo.content)) {
                    description = "";
                }
                else {
                    description = this.this$0.detailData.shareInfo.content;
                }
                shareUmWeb.setDescription(description);
                shareUmWeb.setThumbUrl(this.this$0.detailData.shareInfo.iconUrl);
                // A failed thumbnail does not cancel the share. If decodeFile cannot read the file
                // it returns null, createScaledBitmap then throws, and the dialog opens without
                // thumbData.
                try {
                    // The icon is scaled to exactly 150 x 150 px with filtering, whatever its
                    // aspect ratio.
                    shareUmWeb.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(AuthAlbumDetailActivity.access$7700(this.this$0.detailData.shareInfo.iconUrl, file)), 150, 150, true), true);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                build.setShareItemClickListener(new ShareManager.ShareItemClickListener() {
                    @Override
                    public void onShareClick(final PlatformType platformType) {
                        final Map<String, String> stringStringMap = new HashMap<String, String>();
                        // Platforms map to type codes QQ=0, WEIXIN=1, WEIXIN_CIRCLE=2, QZONE=3;
                        // any other platform sends an empty map.
                        if (platformType == PlatformType.QQ) {
                            stringStringMap.put("type", "0");
                        }
                        else if (platformType == PlatformType.WEIXIN) {
                            stringStringMap.put("type", "1");
                        }
                        else if (platformType == PlatformType.WEIXIN_CIRCLE) {
                            stringStringMap.put("type", "2");
                        }
                        else if (platformType == PlatformType.QZONE) {
                            stringStringMap.put("type", "3");
                        }
                        // The dialog closes before the click is counted, so the count does not
                        // affect dismissal.
                        build.dismiss();
                        CountUtil.doClick(83, 3089, stringStringMap);
                    }
                });
                build.setShareUmWeb(shareUmWeb);
                build.setEnabled(true);
                build.setActivity(this.this$0);
                build.show();
                // These records run only after show() returns without throwing.
                AuthAlbumHelper.recordShareShown();
                AuthAlbumHelper.recordShareDialogShown();
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }
    
    @Override
    public void onLoadFailed(final Drawable drawable) {
        super.onLoadFailed(drawable);
    }
    
    /**
     * Builds and shows the same share dialog as onResourceReady for a given icon file, with the
     * same finishing check and failure handling.
     */
    private void showShareDialog(final File file) {
        if (this.this$0.isFinishing()) {
            return;
        }
        try {
            final ShareDialog build = new ShareDialog.Builder(this.this$0).create();
            build.setTitle("分享至");
            final ShareWebMedia shareUmWeb = new ShareWebMedia();
            shareUmWeb.setWebPageUrl(this.this$0.detailData.shareInfo.shareLink);
            String title;
            if (TextUtils.isEmpty(this.this$0.detailData.shareInfo.title)) {
                title = "";
            }
            else {
                title = this.this$0.detailData.shareInfo.title;
            }
            shareUmWeb.setTitle(title);
            String description;
            if (TextUtils.isEmpty(this.this$0.detailData.shareInfo.content)) {
                description = "";
            }
            else {
                description = this.this$0.detailData.shareInfo.content;
            }
            shareUmWeb.setDescription(description);
            shareUmWeb.setThumbUrl(this.this$0.detailData.shareInfo.iconUrl);
            try {
                shareUmWeb.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(AuthAlbumDetailActivity.access$7700(this.this$0.detailData.shareInfo.iconUrl, file)), 150, 150, true), true);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            build.setShareItemClickListener(new ShareManager.ShareItemClickListener() {
                @Override
                public void onShareClick(final PlatformType platformType) {
                    final Map<String, String> stringStringMap = new HashMap<String, String>();
                    if (platformType == PlatformType.QQ) {
                        stringStringMap.put("type", "0");
                    }
                    else if (platformType == PlatformType.WEIXIN) {
                        stringStringMap.put("type", "1");
                    }
                    else if (platformType == PlatformType.WEIXIN_CIRCLE) {
                        stringStringMap.put("type", "2");
                    }
                    else if (platformType == PlatformType.QZONE) {
                        stringStringMap.put("type", "3");
                    }
                    build.dismiss();
                    CountUtil.doClick(83, 3089, stringStringMap);
                }
            });
            build.setShareUmWeb(shareUmWeb);
            build.setEnabled(true);
            build.setActivity(this.this$0);
            build.show();
            AuthAlbumHelper.recordShareShown();
            AuthAlbumHelper.recordShareDialogShown();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
}
