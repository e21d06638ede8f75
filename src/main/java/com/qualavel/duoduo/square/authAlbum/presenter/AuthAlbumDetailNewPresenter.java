/*
 * Drives the album detail screen through the AuthAlbumDetailView attached via BasePresenter,
 * checking getView() for null in each network callback before using it. loadDetail fetches the
 * detail by id and hands its data to the view; favoriteAlbum posts the album id and reports the
 * outcome through setDownloadState. shareAlbum downloads the share icon with Glide, copies it into
 * the share directory under a hashed name, builds a web-share payload with a 150x150 thumbnail and
 * shows the share dialog. A per-album preference flag records whether the comment guide was shown,
 * and the static launchWeChat stores preferences before starting another app.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.modle.response.AuthAlbumDetailResponse;
import com.fennetec.share.ShareDialog;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareWebMedia;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.authAlbum.AuthAlbumHelper;
import com.qualavel.duoduo.square.authAlbum.presenter.view.AuthAlbumDetailView;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.ShareManager;
import common.support.share.Util;
import common.support.utils.ActivityStack;
import common.support.utils.AppModule;
import common.support.utils.CountUtil;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.SPUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AuthAlbumDetailNewPresenter extends BasePresenter<AuthAlbumDetailView> {

    /**
     * Reads the per-album flag, defaulting to false when absent, and passes its negation to
     * setFavorState, so an album whose guide has not been shown gets true.
     */
    private void checkCommentGuide(long albumId) {
        // The key is the prefix followed by the album id, e.g. album 42 uses
        // "KEY_ALREADY_SHOW_COMMENT_V1" then 42; markCommentGuideShown must build the same key.
        boolean isShowed = SPUtils.getBoolean(BaseApp.getContext(), "KEY_ALREADY_SHOW_COMMENT_V1" + albumId, false);

        if (getView() != null) {
            getView().setFavorState(!isShowed);
        }
    }

    private void markCommentGuideShown(long albumId) {
        // The flag is written first, so any later checkCommentGuide for this album yields false
        // even if no view is attached now.
        SPUtils.putBoolean(BaseApp.getContext(), "KEY_ALREADY_SHOW_COMMENT_V1" + albumId, true);
        if (getView() != null) {
            getView().setFavorState(false);
        }
    }

    public final void loadDetail(final long albumId) {
        CQRequestTool.requestAuthAlbumDetail(BaseApp.getContext(), AuthAlbumDetailResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("id", albumId);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (getView() == null) {
                    return;
                }
                // The cast assumes the reply matches the class passed to the request; a null reply
                // passes the cast and is stopped by the next check.
                AuthAlbumDetailResponse data = (AuthAlbumDetailResponse) response;
                if (data == null) {
                    return;
                }
                // data.data itself may be null and is passed on as is.
                getView().showAlbumDetail(data.data);
            }

            @Override
            public void onFail(int code, String error, Object errorData) {
                if (getView() == null) {
                    return;
                }
                getView().showLoading();
            }
        });
    }

    public final void favoriteAlbum(final long albumId) {
        CQRequestTool.favoriteAuthAlbum(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                // The id is sent with a fixed albumType of 1; the view hears only true on success
                // and false on failure through setDownloadState.
                params.put("albumId", albumId);
                params.put("albumType", 1);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (getView() == null) {
                    return;
                }
                getView().setDownloadState(true);
            }

            @Override
            public void onFail(int code, String error, Object errorData) {
                if (getView() == null) {
                    return;
                }
                getView().setDownloadState(false);
            }
        });
    }


    /**
     * The preferences are written before the install check, so they persist even when no launch
     * intent is found and the method returns early.
     */
    public static void launchWeChat(Context context, long albumId) {
        // The long id is narrowed to int, so values past 2147483647 wrap: 2147483648 is stored as
        // -2147483648.
        SPUtils.putInt(BaseApp.getContext(), "key_alubum_id", (int) albumId);
        SPUtils.putBoolean(BaseApp.getContext(), "key_show_album_kind", true);
        SPUtils.put(BaseApp.getContext(), "emotion_scroll_to_local", true);
        SPUtils.put(BaseApp.getContext(), "SHOW_EMPTY_EXPRESSION", true);
        // Used only to find the package's launcher component; null means no launcher activity
        // exists for that package and nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            return;
        }
        // A fresh MAIN/LAUNCHER intent with only the component copied; NEW_TASK is required
        // because context may not be an Activity, and Android rejects starting an activity from a
        // non-Activity context without it.
        Intent launchIntentForPackage = new Intent(Intent.ACTION_MAIN);
        launchIntentForPackage.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntentForPackage.setComponent(intent.getComponent());
        context.startActivity(launchIntentForPackage);
        // Reached only after a launch intent was found and started.
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Does nothing when data or its shareInfo is null. The dialog appears only once Glide delivers
     * the icon as a file; if loading fails, onLoadFailed just calls through and no dialog is
     * shown.
     */
    void shareAlbum(Context context, AuthAlbumDetailResponse.AuthAlbumDetailData data) {
        if (data == null || data.shareInfo == null) {
            return;
        }
        // asFile makes Glide return the downloaded file rather than a decoded image, which
        // copyShareIcon then duplicates.
        Glide.with(context)
                .asFile()
                .load(data.shareInfo.iconUrl)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        showShareDialog(resource);
                    }

                    private void showShareDialog(File file) {
                        // The outer catch keeps any failure while building or showing the dialog
                        // inside the Glide callback; for example a context that is not an Activity
                        // fails at the setActivity cast, and the dialog is never shown.
                        try {
                            ShareDialog shareDialog = new ShareDialog.Builder(context).create();
                            shareDialog.setTitle("分享至");
                            ShareWebMedia shareWebMedia = new ShareWebMedia();
                            shareWebMedia.setWebPageUrl(data.shareInfo.shareLink);
                            // Null or empty title and content become empty strings.
                            shareWebMedia.setTitle(TextUtils.isEmpty(data.shareInfo.title) ? "" : data.shareInfo.title);
                            shareWebMedia.setDescription(!TextUtils.isEmpty(data.shareInfo.content) ? data.shareInfo.content : "");
                            shareWebMedia.setThumbUrl(data.shareInfo.iconUrl);
                            // The thumbnail is optional: if copying, decoding or scaling fails,
                            // the exception is printed and the dialog is still shown with only the
                            // thumb URL.
                            try {
                                String imagePath = copyShareIcon(data.shareInfo.iconUrl, file);
                                // decodeFile returns null for an unreadable file, and
                                // createScaledBitmap then throws, landing in the catch below.
                                Bitmap thumbImage = BitmapFactory.decodeFile(imagePath);
                                // Scaled to exactly 150x150 whatever the source aspect ratio.
                                shareWebMedia.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumbImage, 150, 150, true), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            shareDialog.setShareItemClickListener(new ShareManager.ShareItemClickListener() {
                                @Override
                                public void onShareClick(PlatformType type) {
                                    // Only the four listed platform types set "type", as "0" to
                                    // "3"; any other type is counted with an empty map.
                                    Map<String, String> map = new HashMap<>();
                                    if (type == PlatformType.QQ) {
                                        map.put("type", "0");
                                    } else if (type == PlatformType.WEIXIN) {
                                        map.put("type", "1");
                                    } else if (type == PlatformType.WEIXIN_CIRCLE) {
                                        map.put("type", "2");
                                    } else if (type == PlatformType.QZONE) {
                                        map.put("type", "3");
                                    }
                                    shareDialog.dismiss();
                                    CountUtil.doClick(83, 3089, map);
                                }
                            });
                            shareDialog.setShareUmWeb(shareWebMedia);
                            shareDialog.setEnabled(true);
                            shareDialog.setActivity((Activity) context);
                            shareDialog.show();

                            // These helper calls run only if show() returned without throwing.
                            AuthAlbumHelper.clickAlbumEntry();
                            AuthAlbumHelper.showAlbumPageTop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the file name from the MD5 of the whole URL plus the extension from the last "." up
     * to the last "?" or the end. Example: "img/a.png?v=2" puts index at ".png" and index2 at "?",
     * so the suffix is the hash followed by ".png"; "img/a.png" without a query gives the same
     * ".png" ending. The same URL always yields the same name.
     */
    private static String copyShareIcon(String url, File resource) {
        // With no "." index is -1 and substring throws; so does a "." after the "?", as in
        // "a.png?x=1.5", where index exceeds index2. shareAlbum catches both and drops the
        // thumbnail.
        int index = url.lastIndexOf(".");
        int index2 = url.lastIndexOf("?");
        String suffix = "";
        if (index2 == -1) {
            suffix = MD5Util.encode(url) + url.substring(index);
        } else {
            suffix = MD5Util.encode(url) + url.substring(index, index2);
        }
        String filename = AppModule.getShareSendDirectory(BaseApp.getContext()) + suffix;
        // Copies rather than moves, leaving Glide's file in place; the returned copy is what
        // shareAlbum decodes.
        FileUtils.copyFile(resource.getAbsolutePath(), filename);
        return filename;
    }

}
