/*
 * Backs the screen that shows a finished video expression. It fetches the expression's detail or
 * review status from the server, downloads the image into local storage and notifies the media
 * scanner, and shares it through a ShareDialog once Glide has the file. getPicDetail and
 * checkExpressionStatus send identical parameters through CQRequestTool.getPicDetail and differ
 * only in their callbacks. The first passes data to loadSuccess and ignores failures; the second
 * passes data with isDownload to checkSuccess and failures to checkFailed. Each network callback
 * checks getView() first, so a detached view is skipped.
 */
package com.brinotia.jb.makeexpression.video.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionInfoResponse;
import com.fennetec.share.ShareDialog;
import com.brinotia.jb.makeexpression.video.presenter.view.IMakeVideoExpressionView;
import com.jk.lgxs.PlatformType;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.ShareManager;
import common.support.utils.AppModule;
import common.support.utils.DownLoadUtils;
import common.support.utils.ToastUtils;

import java.io.File;

public class MakeVideoExpressionPresenter extends BasePresenter<IMakeVideoExpressionView> {


    /**
     * 获取动态表情详情
     *
     * @param uploadId  视频ID
     * @param imgId     表情包ID
     * @param imgType   表情包类型
     */
    public void getPicDetail(long uploadId, String imgId, int imgType) {
        // The application context is used, so the request holds no reference to the calling
        // screen.
        Context context = BaseApp.getContext();
        NetUtils.OnGetNetDataListener listener = new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                // An uploadId of 0 means none, and the parameter is left out; imgId and imgType
                // are always sent.
                if (uploadId != 0) {
                    httpParams.put("uploadId", uploadId);
                }
                httpParams.put("imgId", imgId);
                httpParams.put("imgType", imgType);
                return httpParams;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                // Responses of any other type are dropped without notifying the view.
                if (result instanceof EmotionInfoResponse) {
                    getView().loadSuccess(((EmotionInfoResponse) result).getData());
                }
            }

            @Override
            public void onFail(int code, String errorMsg, Object result) { }
        };

        CQRequestTool.getPicDetail(context, EmotionInfoResponse.class, listener);
    }


    public void download(Context context, String imgUrl, String imgSuffix) {
        String destFileDir = AppModule.getStorageVideo2GifPic(context);
        // The name is "jm", the current time in milliseconds, a dot and the suffix; e.g. suffix
        // gif gives jm followed by the millisecond count and .gif.
        String destFileName = "jm" + System.currentTimeMillis() + "." + imgSuffix;
        String filePath = destFileDir + File.separator + destFileName;
        DownLoadUtils.downloadFile(context, imgUrl, filePath, false, new DownLoadUtils.DownloadListener() {
            @Override
            public void onStart() {
                ToastUtils.showSafeToast(context, "开始下载...");
            }

            @Override
            public void onProgress(float progress) { }

            @Override
            public void onDownloadSuccess(File fileResponseBody) {
                ToastUtils.showSafeToast(context, "下载成功");
                // Broadcasting a scan for the new file lets the media store index it, so gallery
                // apps can list it.
                BaseApp.getContext().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(fileResponseBody)));
            }

            @Override
            public void onFail() { }

            @Override
            public void unZipSuccess(String path) { }
        });
    }

    /**
     * 检测动态表情的审核状态
     */
    public void checkExpressionStatus(long uploadId, String imgId, int imgType, boolean isDownload) {
        Context context = BaseApp.getContext();
        NetUtils.OnGetNetDataListener listener = new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                if (uploadId != 0) {
                    httpParams.put("uploadId", uploadId);
                }
                httpParams.put("imgId", imgId);
                httpParams.put("imgType", imgType);
                return httpParams;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                if (result instanceof EmotionInfoResponse) {
                    // isDownload is passed through unchanged, so the view can tell which action
                    // started the check.
                    getView().checkSuccess(((EmotionInfoResponse) result).getData(), isDownload);
                }
            }

            @Override
            public void onFail(int code, String errorMsg, Object result) {
                if (getView() == null) {
                    return;
                }
                // The raw code and message go to the view, which decides how to present them.
                getView().checkFailed(code, errorMsg);
            }
        };

        CQRequestTool.getPicDetail(context, EmotionInfoResponse.class, listener);
    }

    public void share(Activity context, String imgUrl, String imgSuffix) {
        // Glide fetches the URL into a local File; onResourceReady is delivered on the main
        // thread, where the dialog can be shown.
        Glide.with(context)
                .asFile()
                .load(imgUrl)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        try {
                            String localFilePath = resource.getAbsolutePath();

                            ShareDialog shareDialog = new ShareDialog.Builder(context).create();
                            shareDialog.setActivity(context);
                            shareDialog.setShareListener(new ShareManager.ShareListener() {
                                @Override
                                public void onStart(PlatformType platformType) {

                                }

                                @Override
                                public void onShareSuccess(PlatformType platformType) {

                                }

                                @Override
                                public void onError(PlatformType platformType, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(PlatformType platformType) {

                                }
                            });
                            shareDialog.setEnabled(true);
                            shareDialog.setShareLocalFilePath(localFilePath);

                            // The suffix is compared case-insensitively, so "GIF" and "gif" both
                            // count as gif; a null or empty suffix leaves isGif false.
                            boolean isGif = false;
                            if (!TextUtils.isEmpty(imgSuffix)
                                    && TextUtils.equals("gif", imgSuffix.toLowerCase())) {
                                isGif = true;
                            }
                            // The bean points at the local file path, so the dialog shares the
                            // downloaded copy rather than the remote URL.
                            EmotionBean shareExpression = new EmotionBean();
                            shareExpression.setIsLocal(true);
                            shareExpression.setIsGif(isGif);
                            shareExpression.setUrl(localFilePath);

                            shareDialog.setEmotionBean(shareExpression);
                            shareDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
