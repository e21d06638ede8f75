/*
 * Sends a chosen expression image from the input method into the current chat app. A send starts
 * at sendExpressionForIME, which checks storage permissions and then waits up to 500 ms for a
 * watermark prediction. doSendExpression then downloads the image on a worker, copies it into the
 * send directory, draws caption or watermark text where needed, and hands the result to shareFile.
 * shareFile checks the file and routes it per channel: through ShareHelper with accessibility
 * flags set by shareServiceInit, by committing a content URI or file path into the editor, or by a
 * private editor command. The cancel and watermarkReceived flags are instance state shared by
 * these asynchronous steps, and most steps cast the context to PinyinIME.
 */
package com.qualavel.client.pinyin.pic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fennetec.utily.ExpressionCache;
import com.jk.lgxs.PlatformType;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.LogInputUtil;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.express.Config;
import com.qualavel.client.pinyin.express.RsenAccessibilityService;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.pic.bean.PredictWaterMarkResponse;
import com.qualavel.client.pinyin.search.SearchManager;

import common.support.base.BaseApp;
import common.support.expression.ExpressionMakeProviderListener;
import common.support.model.config.ParameterConfig;
import common.support.net.CQRequestTool;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.share.ShareHelper;
import common.support.share.bean.IMEExpressionData;
import common.support.thrid.img.ImageLoaderManager;
import common.support.thrid.img.ImageLoaderOptions;
import common.support.tools.giftools.BitmapMaker;
import common.support.tools.giftools.TxtDrawUtils;
import common.support.utils.AppModule;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.RxTools;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.dialog.PermissionTipDialog;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 发送表情任务，只管发送逻辑
 */
public class ExpressionSendTask {
    /**
     * 清除之前的表情文件的时间间隔
     */
    private static final long CLEAR_EXPRESSION_INTERVAL = 3600 * 24 * 1000L;
    /**
     * 上次清除之前的表情的时间
     */
    private static final String KEY_LAST_CLEAR_EXPRESSION_TIME = "key_last_clear_expression_time";
    /**
     * 上次清除之前的表情的时间
     */
    private long lastClearExpressionTime = SPUtils.getLong(BaseApp.getContext(), KEY_LAST_CLEAR_EXPRESSION_TIME, 0);
    /**
     * Set only by cancelTask and never cleared here, so once cancelled this task drops every later
     * step that checks it; a new send needs a new instance.
     */
    private boolean cancel = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * First-wins guard for the watermark request: whichever of success, failure or the timeout
     * runs first sets it and fires the callback, and the other two then return without acting.
     */
    private boolean watermarkReceived;
    /**
     * Milliseconds before requestPredictWaterMark stops waiting for the network reply and lets the
     * send continue without a watermark decision.
     */
    private static final int PREDICT_WATERMARK_TIMEOUT = 500;//预测接口超时时间

    /**
     * Optional; notified through onFinishMake only after the file has passed the checks in
     * shareFile and been saved to SearchManager.
     */
    private MakeExpressionProgressListener makeExpressionProgressListener;

    public void setMakeExpressionProgressListener(MakeExpressionProgressListener listener) {
        this.makeExpressionProgressListener = listener;
    }

    /**
     * Sets the flag that is checked after the download, after GIF composition, before the
     * watermark callback continues and in shareFile's file check; work already running is not
     * stopped, only its result is dropped.
     */
    public void cancelTask() {
        this.cancel = true;
    }

    /**
     * Runs on the worker thread from doSendExpression and blocks until ImageLoaderManager returns
     * the cached or downloaded file; the caller catches any exception from it and turns it into
     * null.
     */
    private File downloadImage(Context context, IMEExpressionData expressionData) {
        String url;
        // A nonzero scaleRatio below 0.1 selects gifUrl; for example 0.05 picks gifUrl, while 0
        // (unset) or 0.5 falls back to url.
        if (Double.compare(expressionData.scaleRatio, 0d) != 0
                && expressionData.scaleRatio < 0.1f) {
            url = expressionData.gifUrl;
        } else {
            url = expressionData.url;
        }

        ImageLoaderOptions options;
        // Recently used entries are loaded with isFilePath(true), so their url is handed to the
        // loader as a file path rather than a remote address.
        if (expressionData.isRecentlyUsed) {
            options = new ImageLoaderOptions.Builder(context, url)
                    .isFilePath(true)
                    .build();
        } else {
            options = new ImageLoaderOptions.Builder(context, url)
                    .build();
        }

        return ImageLoaderManager.getInstance().getFile(options);
    }

    /**
     * Decides whether the image should get a watermark tag before sending, and ends by calling
     * watermarkCallback either at once or from the first of the network reply and the timeout.
     */
    private void requestPredictWaterMark(Context context, final IMEExpressionData expressionData, final WatermarkCallback watermarkCallback) {
        ParameterConfig parameterConfig = ConfigUtils.getConfig();
        // Skips the network call and reports completion at once when the remote config is absent
        // or disables the feature, or when the expression is a portrait, user-made or recently
        // used item.
        if (parameterConfig == null
                || parameterConfig.keyboardPredictTagWatermarkEnable != 1
                || expressionData.isPortraitTemplate()
                || expressionData.isPortraitExpression()
                || expressionData.isUserExpression()
                || expressionData.isUserExpressionTemplate()
                || expressionData.isRecentlyUsed) {
            if (watermarkCallback != null) {
                watermarkCallback.onWatermarkReceived();
            }
            return;
        }
        CQRequestTool.queryWatermarkForExpression(context, PredictWaterMarkResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                // The server looks up the watermark by the image's imgInfoId.
                httpParams.put("imgId", expressionData.imgInfoId);
                return httpParams;
            }

            @Override
            public void onSuccess(Object response) {
                if (watermarkReceived) {
                    return;
                }
                watermarkReceived = true;

                // A non-empty watermark string in the reply only sets isWaterMarkTag on the shared
                // expression data; the string itself is not stored here.
                if (response != null) {
                    PredictWaterMarkResponse predictWaterMarkResponse = (PredictWaterMarkResponse) response;
                    if (predictWaterMarkResponse.data != null && !TextUtils.isEmpty(predictWaterMarkResponse.data.watermark)) {
                        //需要在表情上显示文本
                        expressionData.isWaterMarkTag = true;
                    }
                }

                if (watermarkCallback != null) {
                    watermarkCallback.onWatermarkReceived();
                }
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                if (watermarkReceived) {
                    return;
                }
                watermarkReceived = true;

                if (watermarkCallback != null) {
                    watermarkCallback.onWatermarkReceived();
                }
            }
        });
        // Timeout path: if neither reply arrived within PREDICT_WATERMARK_TIMEOUT, sending goes
        // on, and a reply that arrives later finds watermarkReceived set and is ignored.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (watermarkReceived) {
                    return;
                }
                watermarkReceived = true;

                if (watermarkCallback != null) {
                    watermarkCallback.onWatermarkReceived();
                }
            }
        }, PREDICT_WATERMARK_TIMEOUT);
    }

    /**
     * Produces the file to send. It downloads on a worker via RxTools, then in onDone prepares a
     * copy in the send directory and passes it to shareFile. Each failure path ends in
     * shareFinishWithFailure or in a shareFile call that shows the error.
     */
    private void doSendExpression(final Context context, final IMEExpressionData expressionData, final String text, final float textSize, final PlatformType
            shareChannel) {
        // isGif is a string flag; only the exact value "1" counts as a GIF, and null or any other
        // value means a static image.
        final boolean isGif = expressionData.isGif != null && expressionData.isGif.equals("1");
        // Only GIFs show the keyboard loading indicator, which shareFile or shareFinishWithFailure
        // later dismisses; the cast requires a PinyinIME context.
        if (isGif) {
            ((PinyinIME) context).showKeyboardLoading();
        }
        final long startTime = System.currentTimeMillis();
        RxTools.newThread(new RxTools.IRxNewThread<File>() {
            @Override
            public File onExecute(Object o) {
                File file;
                try {
                    file = downloadImage(context, expressionData);
                } catch (Exception e) {
                    file = null;
                }
                return file;
            }

            @Override
            public void onDone(File originPicPath) {
                // A cancel during the download discards the file and only hides the loading view.
                if (cancel) {
                    shareFinishWithFailure(context);
                    return;
                }

                // A null file means the download failed; it still goes to shareFile, which shows
                // the failure toast for it.
                if (originPicPath != null) {
                    String dir = AppModule.getExpressionSendDirectory(context);
                    File dirF = new File(dir);
                    if (!dirF.exists()) {
                        dirF.mkdirs();
                    }
                    //每个24小时清除一次发送的表情
                    long currentTime = System.currentTimeMillis();
                    // The send directory is emptied when 24 hours (86,400,000 ms) have passed
                    // since the stored clear time, or when the clock reads earlier than that time,
                    // for example after the device clock was set back; the new clear time is saved
                    // through SPUtils.
                    if (currentTime < lastClearExpressionTime || (currentTime - lastClearExpressionTime) >= CLEAR_EXPRESSION_INTERVAL) {
                        FileUtils.deleteAllInDir(dirF);
                        SPUtils.putLong(context, KEY_LAST_CLEAR_EXPRESSION_TIME, currentTime);
                    }

                    String suffix;
                    // SINA_WB gets a real image extension, .gif or .jpg, and other channels get
                    // ".0". The thumbnail uses ".1", so both names share the MD5 of the downloaded
                    // file's name and differ only in suffix: a file named abc gives MD5(abc)+".0"
                    // and MD5(abc)+".1".
                    if (shareChannel == PlatformType.SINA_WB) {
                        if (isGif) {
                            suffix = ".gif";
                        } else {
                            suffix = ".jpg";
                        }
                    } else {
                        suffix = ".0";
                    }
                    String name = MD5Util.encode(originPicPath.getName()) + suffix;
                    String path = originPicPath.getPath();
                    final String targetPicPath = dir + name;
                    //缩略图名称
                    final String thumbPicPath = dir + MD5Util.encode(originPicPath.getName()) + ".1";

                    // Because && binds tighter than ||, text is drawn when the template has a free
                    // text box and a non-empty templateTag, or whenever needDrawWatermarkText
                    // returns true, even without a text box.
                    if (checkBitmap(expressionData) && !TextUtils.isEmpty(expressionData.templateTag)
                            || TxtDrawUtils.needDrawWatermarkText(expressionData)) {//带文字的
                        // BitmapMaker reads the downloaded path and writes to targetPicPath; only
                        // GIFs pass a thumbnail path, and static images pass an empty string.
                        final BitmapMaker bitmapMaker = new BitmapMaker(context, path, targetPicPath, isGif ? thumbPicPath : "");
                        if (isGif) {
                            try {
                                // GIF composition reports its result through the listener; an
                                // exception thrown while starting it is caught below and handled
                                // as a failure.
                                bitmapMaker.makeAddTextGifBitmap(expressionData.templateTag, textSize, expressionData, new ExpressionMakeProviderListener() {

                                    @Override
                                    public void onComposeSuccess(String tempPicPath) {
                                        if (cancel) {
                                            shareFinishWithFailure(context);
                                            return;
                                        }
                                        // The thumbnail is a copy of the composed temp image, made
                                        // only when needThumb says the channel shares through
                                        // ShareHelper.
                                        if (needThumb(context, expressionData, shareChannel)) {
                                            FileUtils.copyFile(tempPicPath, thumbPicPath);
                                        }
                                        File picFile = new File(targetPicPath);
                                        // A missing or empty target file is only logged as event
                                        // 3070 with the caption and URL; the send still goes on,
                                        // and shareFile then rejects the file.
                                        if (!picFile.exists() || picFile.length() == 0) {
                                            Map<String, String> logParams = new HashMap<>();
                                            logParams.put("text", expressionData != null ? expressionData.templateTag : "");
                                            logParams.put("url", expressionData != null ? expressionData.url : "");
                                            CountUtil.doClick(9, 3070, logParams);
                                        }
                                        // Passes true for haveModifiedBitmap and the text bitmap
                                        // path, so that a later copy failure can upload both for
                                        // inspection.
                                        shareFile(context, picFile, new File(thumbPicPath), expressionData, text, shareChannel, startTime,
                                                true, bitmapMaker.getTextBitmapPath());
                                    }

                                    @Override
                                    public void onComposeFail() {
                                        shareFinishWithFailure(context);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                shareFinishWithFailure(context);
                            }
                        } else {

                            boolean makeSuccess = false;
                            try {
                                // Static composition returns its result directly; an exception is
                                // printed and leaves makeSuccess false, which takes the failure
                                // path.
                                makeSuccess = bitmapMaker.makeAddTextStaticBitmap(expressionData.templateTag, textSize, expressionData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (makeSuccess) {
                                shareFile(context, new File(targetPicPath), new File(thumbPicPath), expressionData, text, shareChannel, startTime,
                                        true, null);
                                return;
                            }
                            shareFinishWithFailure(context);
                        }
                    } else {
                        // Without text the downloaded file is copied as it is. GIFs use
                        // fastCopyFile and may also get a thumbnail copy, while static images use
                        // copyFile and no thumbnail file is written here.
                        if (isGif) {
                            if (needThumb(context, expressionData, shareChannel)) {
                                FileUtils.fastCopyFile(originPicPath.getPath(), thumbPicPath);
                            }
                            FileUtils.fastCopyFile(originPicPath.getPath(), targetPicPath);
                        } else {
                            FileUtils.copyFile(originPicPath.getPath(), targetPicPath);
                        }
                        shareFile(context, new File(targetPicPath), new File(thumbPicPath), expressionData, text, shareChannel, startTime, false,
                                null);
                    }
                } else {
                    shareFile(context, originPicPath, null, expressionData, text, shareChannel, startTime, false, null);

                }
            }
        });
    }

    /**
     * 发送表情
     *
     * @param context
     * @param expressionData 表情数据
     * @param text           文字
     * @param textSize       文字显示大小
     * @param shareChannel   发送渠道
     */
    public void sendExpressionForIME(final Context context, final IMEExpressionData expressionData, final String text, final float textSize, final
    PlatformType shareChannel) {
        // Permission checks run only when the context is a PinyinIME, and before any network or
        // file work, so a refused permission stops the send without side effects.
        if (context instanceof PinyinIME) {//先判断权限.以免影响表情发送流程
            PinyinIME pinyinIME = (PinyinIME) context;
            // A true result means the storage permission case was handled by the helper, so the
            // send stops here.
            if (PermissionTipHelper.handleStoragePermission(context, pinyinIME.viewContonal)) {
                return;
            }
            if (shareChannel == PlatformType.WEIXIN) {
                // For the WEIXIN channel the package com.tencent.mm must itself hold
                // READ_EXTERNAL_STORAGE; if it is denied, a dialog offers to open that app's
                // settings page and the send is abandoned.
                int hasExternalPerssion = context.getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.tencent.mm");
                if (hasExternalPerssion == PackageManager.PERMISSION_DENIED) {
                    PermissionTipDialog dialog = PermissionTipDialog.newInstance(context, pinyinIME.viewContonal);
                    dialog.setTitle("提示");
                    dialog.setMessage("您未开启微信的存储权限，无法发送表情，请在设置中开启微信的存储权限");
                    dialog.setLeftButtonText("退出");
                    dialog.setRightButtonText("去开启");
                    dialog.setRightButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Exceptions from starting the settings activity are swallowed, so the
                            // button then simply does nothing.
                            try {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", "com.tencent.mm", null));
                                context.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    });
                    dialog.show();
                    return;
                }
            }
        }

        // Sending continues only from the watermark callback, so doSendExpression runs at most
        // once per call and not at all if cancelTask was called in the meantime.
        requestPredictWaterMark(context, expressionData, new WatermarkCallback() {
            @Override
            public void onWatermarkReceived() {
                if (cancel) {
                    return;
                }
                doSendExpression(context, expressionData, text, textSize, shareChannel);
            }
        });
    }

    /**
     * Only hides the loading indicator; no toast or log comes from this path.
     */
    private void shareFinishWithFailure(Context context) {
        ((PinyinIME) context).dismissKeyboardLoading();
    }

    /**
     * Returns false exactly when shareFile will not use ShareHelper: QQ with the enhanced input
     * method and automatic QQ sending, or WEIXIN when the image is sent by copying (every static
     * image, and GIFs when enhanced mode allows GIF copy). Every other case, including other
     * channels, returns true.
     */
    private static boolean needThumb(Context context, IMEExpressionData expressionData, PlatformType shareChannel) {
        if (shareChannel == PlatformType.QQ) {
            if (InputServiceHelper.isNewEnhancedInputmethod((InputMethodService) context) && InputServiceHelper.sendPicAutoInQq()) {
                return false;
            }
        } else if (shareChannel == PlatformType.WEIXIN) {
            // For a GIF on WEIXIN, the empty branch keeps the default true when copying is not
            // allowed, because ShareHelper will be used then.
            if (expressionData.isGif != null && expressionData.isGif.equals("1")) {
                if (!InputServiceHelper.isNewEnhancedInputmethod((InputMethodService) context) || !InputServiceHelper.sendGifByCopyInWx()) {
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Final step of a send, reached with good and bad files alike, so the loading view is hidden,
     * the send counter raised and the editor cleared even when the file then proves unusable.
     */
    private void shareFile(Context context, File originPicPath, File thumbPicPath, IMEExpressionData expressionData, String text, PlatformType shareChannel, long startTime, boolean haveModifiedBitmap,
                           String textBitmapPath) {
        PinyinIME pinyinIME = (PinyinIME) context;
        pinyinIME.dismissKeyboardLoading();

        // ExpressionCache keeps a running total that is raised before the file is checked, so
        // failed sends are counted too.
        int expSendNum = ExpressionCache.getExpressionSendNum();
        expSendNum++;
        ExpressionCache.putExpressionSendNum(expSendNum);

        // Deletes what the user was typing before the image goes out; doCopy's delayed check later
        // treats any text left in the editor as a failed send.
        clearInputContent(pinyinIME);

        // A null, missing or empty file, or a cancel, shows the retry toast and calls
        // requestPermission on the input method instead of sending.
        if (originPicPath == null || !originPicPath.exists() || originPicPath.length() == 0 || cancel) {
            ToastUtils.showToast(context, "表情发送失败，请重试");
            if (context instanceof PinyinIME) {
                pinyinIME.requestPermission("");
            }
            return;
        }

        // Decoding bounds reads only the image header without allocating pixels; an empty
        // outMimeType means the file is not a recognisable image, so nothing is sent.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originPicPath.getAbsolutePath(), options);
        if (TextUtils.isEmpty(options.outMimeType)) {
            //表情文件有问题，
            ToastUtils.showToast(context, "表情发送失败，请重试");
            return;
        }

        SearchManager.ins().saveSendExpression(context, originPicPath, expressionData);
        if (makeExpressionProgressListener != null) {
            makeExpressionProgressListener.onFinishMake();
        }

        // SINA_WB, DINGTALK and WXWORK always go through ShareHelper. WEIXIN GIFs use ShareHelper
        // unless the enhanced input method allows copying; otherwise the file is committed into
        // the editor. QQ uses a private editor command when the enhanced input method sends
        // automatically, and MOMO always copies. Other channels send nothing but are still logged.
        switch (shareChannel) {
            case SINA_WB:
                shareServiceInit(shareChannel);
                ShareHelper.doShare(shareChannel, originPicPath, thumbPicPath, context);
                break;
            case WEIXIN:
                if (expressionData.isGif != null && expressionData.isGif.equals("1")
                        && (!InputServiceHelper.isNewEnhancedInputmethod((InputMethodService) context) || !InputServiceHelper.sendGifByCopyInWx())) {
                    shareServiceInit(shareChannel);
                    ShareHelper.doShare(shareChannel, originPicPath, thumbPicPath, context);
                } else {
                    doCopy(context, originPicPath.getAbsolutePath(), expressionData, haveModifiedBitmap, textBitmapPath);
                    // After the copy, this static flag lets the accessibility service send the
                    // picture on its own.
                    RsenAccessibilityService.canSendPicAuto = true;
                }
                break;
            case QQ:
                if (InputServiceHelper.isNewEnhancedInputmethod((InputMethodService) context)
                        && InputServiceHelper.sendPicAutoInQq()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SOGOU_EXP_PATH", originPicPath.getAbsolutePath());
                    // The absolute path is passed under the key SOGOU_EXP_PATH through
                    // performPrivateCommand with the expression action.
                    pinyinIME.getWrapperInputConnection().performPrivateCommand("com.sogou.inputmethod.expression", bundle);
                } else {
                    shareServiceInit(shareChannel);
                    ShareHelper.doShare(shareChannel, originPicPath, thumbPicPath, context);
                }
                break;
            case MOMO:
                doCopy(context, originPicPath.getAbsolutePath(), expressionData, haveModifiedBitmap, textBitmapPath);
                RsenAccessibilityService.canSendPicAuto = true;
                break;
            case DINGTALK:
            case WXWORK:
                shareServiceInit(shareChannel);
                ShareHelper.doShare(shareChannel, originPicPath, thumbPicPath, context);
                break;
        }

        // costTime runs from the start of doSendExpression, after the watermark wait, so it covers
        // the download and any text drawing. clientId is 1 for WEIXIN, 2 for QQ and 3 for every
        // other channel, and withText is 1 when text was drawn.
        long costTime = System.currentTimeMillis() - startTime;
        Map<String, String> logParams = new HashMap<>();
        logParams.put("time", String.valueOf(costTime));
        logParams.put("pgId", expressionData.imgId);
        logParams.put("isGif", expressionData.isGif != null && expressionData.isGif.equals("1") ? "1" : "0");
        if (shareChannel == PlatformType.WEIXIN) {
            logParams.put("clientId", "1");
        } else if (shareChannel == PlatformType.QQ) {
            logParams.put("clientId", "2");
        } else {
            logParams.put("clientId", "3");
        }
        logParams.put("withText", haveModifiedBitmap ? "1" : "0");
        CountUtil.doClick(27, 3024, logParams);
    }

    /**
     * 根据start,end,判断文字位置是否随意摆放
     *
     * @param imeExpressionData
     * @return 文字位置随意摆放返回true
     */
    private boolean checkBitmap(IMEExpressionData imeExpressionData) {
        // Returns true only when both points are set, not all four coordinates are zero, and the
        // points differ on both axes; start (0,0) with end (100,50) gives true, but start (10,0)
        // with end (10,50) gives false because the box has no width.
        if (null != imeExpressionData.start && null != imeExpressionData.end) {
            if ((0 != imeExpressionData.start.x || 0 != imeExpressionData.start.y || 0 != imeExpressionData.end.x || 0 != imeExpressionData.end.y) &&
                    imeExpressionData.start.x != imeExpressionData.end.x &&
                    imeExpressionData.start.y != imeExpressionData.end.y) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the content URI first, then reads the editor after 500 ms; text still present there is
     * treated as a failed send, so the plain file path is committed instead and a second check is
     * scheduled to report it.
     */
    private void doCopy(Context context, String filePath, IMEExpressionData expressionData, boolean haveModifiedBitmap, String textBitmapPath) {
        doCopyWithUri(context, filePath, expressionData, haveModifiedBitmap, textBitmapPath);
        //延迟检查，失败就另外一种方式
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputConnection inputConnection = ((PinyinIME) context).getWrapperInputConnection();
                //检查失败，另外一种方式
                if (inputConnection != null) {
                    String content = InputServiceHelper.getCurrentEditText(inputConnection);
                    if (!TextUtils.isEmpty(content)) {
                        doCopyWithPath(context, filePath, expressionData, haveModifiedBitmap, textBitmapPath);
                        reportCopyFail(context, filePath, expressionData, haveModifiedBitmap, textBitmapPath, inputConnection);
                    }
                }
            }
        }, 500);
    }

    /**
     * Runs 500 ms after the path fallback; if the editor still holds text, event 3018 is logged
     * with the file state, the com.tencent.mm storage permission result, the caption and the image
     * id.
     */
    private void reportCopyFail(Context context, String filePath, IMEExpressionData expressionData, boolean haveModifiedBitmap, String textBitmapPath,
                                InputConnection inputConnection) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String content = InputServiceHelper.getCurrentEditText(inputConnection);
                //仍未发送成功，上报
                if (!TextUtils.isEmpty(content)) {
                    //check file info
                    File file = new File(filePath);

                    //log
                    Map<String, String> logParams = new HashMap<>();
                    logParams.put("path", filePath);
                    logParams.put("text", content);
                    logParams.put("url", expressionData != null ? expressionData.url : "");
                    logParams.put("exist", Boolean.toString(file.exists() && file.length() > 0));
                    logParams.put("isGif", expressionData != null ? expressionData.isGif : "0");
                    logParams.put("wxStorage", String.valueOf(context.getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.tencent.mm")));
                    logParams.put("content", expressionData.templateTag);
                    logParams.put("withText", Boolean.toString(haveModifiedBitmap));
                    logParams.put("imgid", expressionData.imgId);
                    // Only a non-empty file is probed; if it cannot be decoded, the text bitmap
                    // and the bad file are uploaded under names built from imgId and templateTag,
                    // so imgId 12 with tag "hi" gives "12_hi.png" and "12_hi_badfile".
                    if (file.exists() && file.length() > 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);
                        logParams.put("mimetype", options.outMimeType);
                        logParams.put("size", String.valueOf(file.length()));
                        if (TextUtils.isEmpty(options.outMimeType)) {
                            uploadFile(context, textBitmapPath, expressionData.imgId + "_" + expressionData.templateTag + ".png");
                            uploadFile(context, file.getAbsolutePath(), expressionData.imgId + "_" + expressionData.templateTag + "_badfile");
                        }
                    }
                    CountUtil.doClick(9, 3018, logParams);
                }
            }
        }, 500);
    }

    /**
     * Fallback to doCopyWithUri that commits the raw absolute path as text instead of a URI;
     * nothing happens without a PinyinIME context or an input connection.
     */
    private void doCopyWithPath(Context context, String filePath, IMEExpressionData expressionData, boolean haveModifiedBitmap, String textBitmapPath) {
        if (context instanceof PinyinIME) {
            PinyinIME pinyinIME = (PinyinIME) context;
            InputConnection inputConnection = pinyinIME.getWrapperInputConnection();
            if (inputConnection != null) {
                // Inside one batch edit it inserts a space, selects all and deletes one character
                // before the cursor; the string is then committed after the batch as its own edit.
                inputConnection.beginBatchEdit();
                inputConnection.commitText(" ", 1);
                inputConnection.performContextMenuAction(android.R.id.selectAll);
                inputConnection.deleteSurroundingText(1, 0);
                inputConnection.commitText("", 1);
                inputConnection.endBatchEdit();
                inputConnection.commitText(filePath, 1);
            }
        }
    }

    private boolean doCopyWithUri(Context context, String filePath, IMEExpressionData expressionData, boolean haveModifiedBitmap, String textBitmapPath) {
        File file = new File(filePath);

        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            String authority = context.getPackageName() + ".fileprovider";
            uri = FileProvider.getUriForFile(context, "" + authority, file);
        }
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (context instanceof PinyinIME) {
            PinyinIME pinyinIME = (PinyinIME) context;
            InputConnection inputConnection = pinyinIME.getWrapperInputConnection();
            if (inputConnection != null) {
                inputConnection.beginBatchEdit();
                inputConnection.commitText(" ", 1);
                inputConnection.performContextMenuAction(android.R.id.selectAll);
                inputConnection.deleteSurroundingText(1, 0);
                inputConnection.commitText("", 1);
                inputConnection.endBatchEdit();
                inputConnection.commitText(uri.toString(), 1);
                // Returns true once the URI was committed and false when there is no PinyinIME or
                // input connection; doCopy ignores the result and relies on its delayed editor
                // check.
                return true;
            }
        }
        return false;
    }

    /**
     * Returns without uploading when the path is empty or the file is missing, for example when no
     * text bitmap path was passed.
     */
    private void uploadFile(Context context, String path, String nickName) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        // 传入Endpoint
        String endpoint = UserUtils.getOssEndpoint();
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
        String date = yyyyMMdd.format(new Date());

        // The object key groups uploads by the current day in yyyyMMdd form, followed by the given
        // name, and CRC64 checking is turned on for the upload.
        String fileName = "expression_text/" + date + "/" + nickName;
        PutObjectRequest put = new PutObjectRequest(UserUtils.getOssBucket(), fileName, path);
        put.setCRC64(OSSRequest.CRC64Config.YES);
        // Requests are signed on the device with the access key id and secret from UserUtils; the
        // upload runs asynchronously and its result is not acted on.
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return OSSUtils.sign(UserUtils.getOssAccessKeyId(), UserUtils.getOssAccessKeySecret(), content);
            }
        };
        OSSClient oss = new OSSClient(context, endpoint, credentialProvider);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                new StringBuilder("上传返回：").append(JsonUtil.jsonFromObject(result));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
            }
        });
    }

    /**
     * Arms the accessibility service for a ShareHelper send and sets Config.shareType to 1 for
     * WEIXIN, 2 for QQ, 3 for DINGTALK, 4 for WXWORK and 0 for SINA_WB; any other channel keeps
     * the previous shareType.
     */
    private void shareServiceInit(PlatformType shareChannel) {
        RsenAccessibilityService.autoSendShare = true;
        RsenAccessibilityService.findNicknameItemAndClick = true;
        switch (shareChannel) {
            case WEIXIN:
                Config.shareType = 1;
                break;
            case QQ:
                Config.shareType = 2;
                break;
            case DINGTALK:
                Config.shareType = 3;
                break;
            case WXWORK:
                Config.shareType = 4;
                break;
            case SINA_WB:
                Config.shareType = 0;
        }
    }

    /**
     * Ends input logging, then deletes as many characters before the cursor as the filtered
     * current text holds; with no input connection nothing is logged or deleted.
     */
    private void clearInputContent(PinyinIME pinyinIME) {
        InputConnection ic = pinyinIME.getWrapperInputConnection();
        if (ic == null) {
            return;
        }

        LogInputUtil.INSTANCE.logEnd(pinyinIME);

        CharSequence cs = InputServiceHelper.getCurrentEditTextForFilter(pinyinIME);
        if (cs != null) {
            ic.deleteSurroundingText(cs.length(), 0);
        }
    }

    /**
     * One-shot continuation from requestPredictWaterMark into the actual send.
     */
    interface WatermarkCallback {
        void onWatermarkReceived();
    }

}
