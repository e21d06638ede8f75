/*
 * Drives the video-to-GIF flow for an IVideoExpressionView. loadVideoFrame samples evenly spaced
 * thumbnails on a pool thread and passes each one to the main thread through mHandler, which
 * forwards it to the view. edit crops and trims the source video into a 5 fps GIF, optionally lays
 * a cropped top bitmap over it through makeBitmapToGif, then uploads the result with
 * uploadMainThread, which reports success or failure to the view. makeStartTime is set at the
 * start of edit and read by the upload callback to measure elapsed time.
 */
package com.brinotia.jb.makeexpression.video.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.innoshortvideo.core.InnoAVInterface.IMediaBaseProcessSession;
import com.android.innoshortvideo.core.InnoAVKitCore;
import com.brinotia.jb.makeexpression.model.response.UploadTemplateResponse;
import com.brinotia.jb.makeexpression.util.MediaUtil;
import com.brinotia.jb.makeexpression.video.bean.VideoFrameBean;
import com.brinotia.jb.makeexpression.video.presenter.view.IVideoExpressionView;
import com.brinotia.jb.makeexpression.video.util.VideoUtils;
import com.lib.ffmpeg.widget.AVEditor;
import com.lib.ffmpeg.widget.entity.AVVideo;
import com.lib.ffmpeg.widget.entity.OutputOption;
import com.lib.ffmpeg.widget.entity.VideoInfo;
import com.lib.ffmpeg.widget.util.VideoUitls;
import com.lib.ffmpeglib.callback.ExecuteCallback;
import com.lib.ffmpeglib.entity.LogMessage;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.AppModule;
import common.support.utils.StringUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class VideoExpressionPresenter extends BasePresenter<IVideoExpressionView> {

    /**
     * Message code for one decoded frame; sendMsg's callers use code 0 for a failed load.
     */
    private static final int MSG_WHAT_VIDEO_FRAME = 1;
    /**
     * Wall-clock millis recorded when edit starts; the upload success callback subtracts it to
     * report how long the whole make took. A second edit started before the first finishes
     * overwrites it.
     */
    private long makeStartTime;
    /**
     * Static, so every instance shares the size, and each constructor call resets both values from
     * VideoUtils. Only thumbWidth is passed to frame extraction.
     */
    public static int thumbWidth;
    private static int thumbHeight;

    /**
     * Bound to the main looper so frames produced on the pool thread reach the view on the UI
     * thread. Every message is dropped once the view has detached.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getView() == null) {
                return;
            }
            // A frame message carries one VideoFrameBean, so the view gets one loadSuccess call
            // per frame. Code 0 calls loadSuccess(null) to signal a failed load, and any other
            // code is ignored.
            if (msg.what == MSG_WHAT_VIDEO_FRAME) {
                VideoFrameBean bean = (VideoFrameBean) msg.obj;
                getView().loadSuccess(bean);
            } else if (msg.what == 0) {
                getView().loadSuccess(null);
            }
        }
    };

    public VideoExpressionPresenter() {
        thumbWidth = VideoUtils.THUMB_WIDTH;
        thumbHeight = VideoUtils.THUMB_HEIGHT;
    }

    /**
     * 加载视频帧
     */
    public void loadVideoFrame(Context context, String videoPath, int frameSize, long start, long end) {
        // All decoding runs on the shared normal thread pool so the caller returns at once;
        // results come back only through sendMsg.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(() -> {

            try {
                // 视频截取帧
                IMediaBaseProcessSession mediaBaseProcessSession = InnoAVKitCore.createAVBaseProcessSession();

                // An unreadable source is reported as a single null loadSuccess, and the session
                // is released before returning.
                if (!mediaBaseProcessSession.setDataSource(videoPath)) {
                    sendMsg(0, null);
                    mediaBaseProcessSession.release();
                    return;
                }

                long time = end - start;

                // Spacing between samples, so the first lands on start and the last near end. For
                // example, start 0, end 9000 and frameSize 10 give avg 1000 and samples at 0, 1000
                // … 9000. Integer division truncates, so end 1000 with frameSize 4 gives avg 333
                // and a last sample at 999. A frameSize of 1 divides by zero, and the catch below
                // reports that as a failure.
                long avg = time / (frameSize - 1);

                for (long i = 0; i < frameSize; i++) {

                    long curPtSec = start + avg * i;
                    Bitmap bitmap = mediaBaseProcessSession.getFrameAtTime2(curPtSec, thumbWidth, 0, 1);
                    // Frames the session cannot decode are skipped without notice, so the view may
                    // receive fewer than frameSize frames.
                    if (bitmap != null) {
                        VideoFrameBean frameBean = new VideoFrameBean();
                        frameBean.frameBitmap = bitmap;
                        sendMsg(MSG_WHAT_VIDEO_FRAME, frameBean);
                    }
                }
                mediaBaseProcessSession.release();
            } catch (Exception e) {
                sendMsg(0, null);
                return;
            }

        });
    }

    public void loadMediaInfo(Context context, String videoPath, String outPutPath, long startTime, long endTime, float x, float y, float width, float height, Bitmap topBitmap) {
    }

    private void upload(List<File> fileList) {
    }

    /**
     * Posts the GIF as the multipart field imgFile, with the description as imgText (an empty
     * string when desc is empty). On success the view gets the response data, the millis since
     * makeStartTime and the clip duration, and then the local file is deleted. A failed upload is
     * reported with origin code 2; encode and compose failures use 1.
     */
    private void uploadMainThread(File file, String desc, int duration) {

        CQRequestTool.postUserExpressionTemplate(BaseApp.getContext(),
                "imgFile", file,
                "", UploadTemplateResponse.class, new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("imgText", StringUtils.isEmpty(desc) ? "" : desc);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // Returning here when the view is gone also skips deleting the uploaded
                        // file.
                        if (getView() == null) {
                            return;
                        }

                        UploadTemplateResponse rsp = (UploadTemplateResponse) response;

                        // A null response sends nothing to the view, but the code still goes on to
                        // delete the file.
                        if (rsp != null) {
                            long diff = System.currentTimeMillis() - makeStartTime;
                            getView().makeGifSuccess(rsp.getData(), diff, duration);
                        }

                        try {
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object outRsp) {
                        if (getView() == null) {
                            return;
                        }

                        getView().makeGifFailed(msg, 2, duration);
                    }
                });
    }

    public void cutVideo(Context context, String videoPath, String outPutPath, int startTime, int duration, long videoWidth, long videoHeight) {
    }

    /**
     * Makes a GIF. x, y, width and height are fractions of the source frame, and startTime and
     * duration select the clip passed to AVVideo.clip. The encoded GIF is written to outPutPath
     * and then uploaded, either directly or after the top bitmap is composed onto it.
     */
    public void edit(Context context, String videoPath, String outPutPath, int startTime, int duration, float x, float y, float width, float height, Bitmap topBitmap, String desc) {

        makeStartTime = System.currentTimeMillis();

        VideoInfo videoInfo = VideoUitls.getVideoInfo(videoPath);

        AVVideo avVideo = new AVVideo(videoPath);

        // Pixel size of the source, used to turn the fractional crop rectangle into pixels.
        int vw = StringUtils.parseInt(videoInfo.getVideoWidth());
        int vh = StringUtils.parseInt(videoInfo.getVideoHeight());

        // Example: a 1280x720 video with x 0.25, y 0.1, width 0.5 and height 0.5 crops 640x360
        // pixels starting at (320, 72).
        float cropW = vw * width;
        float cropH = vh * height;

        float cx = vw * x;
        float cy = vh * y;

        avVideo.crop(cropW, cropH, cx, cy);
        avVideo.clip(startTime, duration);

        OutputOption aVoutputOption = new OutputOption(outPutPath);

        aVoutputOption.setFrameRate(5);

        // Each side is capped at 400 on its own, so the 640x360 crop above is written as 400x360.
        cropW = cropW > 400 ? 400 : cropW;
        cropH = cropH > 400 ? 400 : cropH;

        aVoutputOption.setHeight((int) cropH);
        aVoutputOption.setWidth((int) cropW);

        aVoutputOption.setOutFormat("gif");

        AVEditor.INSTANCE.exec(avVideo, aVoutputOption, new ExecuteCallback() {
            @Override
            public void onStart(Long executionId) {
                String log = "executionId--->" + executionId;
            }

            @Override
            public void onProgress(float progress) {

            }

            // With a top bitmap, the encoded GIF becomes the input of makeBitmapToGif, which
            // uploads the composed GIF instead. Without one, the GIF at outPutPath is uploaded as
            // it is.
            @Override
            public void onSuccess(long executionId) {

                if (topBitmap != null) {
                    makeBitmapToGif(context, topBitmap, outPutPath, width, height, x, y, desc, duration);
                    return;
                }

                File file = new File(outPutPath);

                uploadMainThread(file, desc, duration);
            }

            // Encoding failure and cancellation (below) both report origin code 1 with an empty
            // message.
            @Override
            public void onFailure(long executionId, String error_message) {
                if (getView() == null) {
                    return;
                }

                getView().makeGifFailed("", 1, duration);
            }

            @Override
            public void onFFmpegExecutionMessage(LogMessage logMessage) {
                if (getView() == null) {
                }
            }

            @Override
            public void onCancel(long executionId) {
                if (getView() == null) {
                    return;
                }

                getView().makeGifFailed("", 1, duration);
            }
        });

    }

    /**
     * Crops topBitmap with the same fractional rectangle used for the video and composes it onto
     * the GIF at gifInGifPath. The result goes to a new timestamped file under the video-to-GIF
     * storage folder, and that file is uploaded. The caller's topBitmap is recycled here, so it
     * must not be drawn again afterwards.
     */
    private void makeBitmapToGif(Context context, Bitmap topBitmap, String gifInGifPath, float width, float height, float x, float y, String desc, int duration) {

        if (topBitmap != null) {

            final String outPutPath = AppModule.getStorageVideo2GifPic(context) + File.separator + "jm_video_gif" + System.currentTimeMillis() + ".gif";

            // A fraction strictly between 0 and 1 scales the bitmap size; any other value takes
            // the full size minus one pixel. For example, a 1000-pixel-wide bitmap with x 0.1 and
            // width 0.5 yields a 500-pixel slice starting at column 100.
            int bmpWidth = width > 0 && width < 1 ? (int) (topBitmap.getWidth() * width) : (topBitmap.getWidth() - 1);

            int bmpHeight = height > 0 && height < 1 ? (int) (topBitmap.getHeight() * height) : (topBitmap.getHeight() - 1);

            Bitmap newBitmap = Bitmap.createBitmap(topBitmap, (int) (topBitmap.getWidth() * x), (int) (topBitmap.getHeight() * y), bmpWidth, bmpHeight);

            // The cropped copy already exists, so the source bitmap is freed before composing
            // starts.
            if (!topBitmap.isRecycled()) {
                topBitmap.recycle();
            }
            MediaUtil.composeGif(context, gifInGifPath, outPutPath, newBitmap, new MediaUtil.GifComposeListener() {
                @Override
                public void onComposeSuccess(String gif2GifPath) {

                    // The intermediate GIF from the video edit is deleted once the composed file
                    // has been passed to the upload; the upload success callback deletes the
                    // composed file.
                    File file = new File(gif2GifPath);
                    uploadMainThread(file, desc, duration);

                    File localGif = new File(gifInGifPath);

                    if (localGif.exists()) {
                        localGif.delete();
                    }
                }

                @Override
                public void onComposeFail() {
                    if (getView() == null) {
                        return;
                    }

                    getView().makeGifFailed("", 1, duration);
                }
            });

            long diff = System.currentTimeMillis() - makeStartTime;

            String logDiff = " make-gif-with-top-bitmap = " + diff;

        }
    }

    /**
     * @param what 0 获取失败  1 成功
     */
    private void sendMsg(int what, Object object) {
        // Message.obtain reuses a pooled Message. obj stays null for failure messages, which the
        // handler turns into loadSuccess(null).
        Message message = Message.obtain();
        message.what = what;
        if (object != null) {
            message.obj = object;
        }
        mHandler.sendMessage(message);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, named by the current millis, into a folder at the
     * external storage root, creating that folder if it is absent. The File is returned even when
     * writing threw, and in that case it may be missing or partial.
     */
    public static File saveImage(Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "AAAAAAA");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

}
