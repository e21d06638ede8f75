/*
 * Static helpers for expression media files. Directory getters build paths under the app's
 * external files directory or the public storage root, create them on first use and cache them in
 * static fields for the process. Bitmaps are written as JPEG at quality 100 under names derived
 * from a timestamp, an MD5 of the source path or the source name. Copies into the public folder
 * trigger a media-scanner broadcast, and one path also keeps a bounded recent list in
 * SharedPreferences. GIF composition runs through an InnoAV edit session and reports
 * asynchronously through GifComposeListener.
 */
package com.brinotia.jb.makeexpression.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.innoshortvideo.core.InnoAVFilter.WaterMarkFilter;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoCommonSession;
import com.android.innoshortvideo.core.InnoAVKitCore;
import com.android.innoshortvideo.core.InnoAVSource.InnoAVMediaExport;
import com.android.innoshortvideo.core.InnoAVSource.InnoAVMediaFile;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVMediaClipInfo;
import com.android.innoshortvideo.core.InnoAVUtils.InnoWaterMarkInfo;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;
import com.brinotia.media.core.base.MediaInfo;
import com.brinotia.media.core.demuxer.FFmpegRead;

import common.support.base.BaseApp;
import common.support.utils.AppModule;
import common.support.utils.ConfigUtils;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.RxTools;
import common.support.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * @PackagePath com.brinotia.jb.makeexpression.util
 * @Description :文件工具
 * <p>
 * 保存目录有几个地方
 * 单文件目录数据缓存目录
 * 水印图片数据缓存目录
 * 展示上传的素材目录（我的gif合成）
 * 单文件h5合成目录
 * <p>
 */

public class MediaUtil {

    /**
     * Set by getExpressionDirectory and kept for the rest of the process.
     */
    private static String expressionDirectory; //表情数据缓存目录
    private static String watermarkDirectory; //水印图片数据缓存目录
    public static final int TARGET_EXPRESSION_WIDTH = 360;  //gif尺寸
    public static final int TARGET_EXPRESSION_HEIGHT = 360; //gif尺寸
    public static final int GIF_TARGET_EXPRESSION_WIDTH = 360;  //gif尺寸
    public static final int GIF_TARGET_EXPRESSION_HEIGHT = 360; //gif尺寸

    public static final int IMAGE_TARGET_EXPRESSION_450 = 450;  //图片尺寸
    public static final int IMAGE_TARGET_EXPRESSION_600 = 600; //图片尺寸
    public static final int IMAGE_TARGET_EXPRESSION_WIDTH = 600;  //图片尺寸
    public static final int IMAGE_TARGET_EXPRESSION_HEIGHT = 600; //图片尺寸
    private static final int MEDIA_VIDEO = 0;   //视频拍摄
    private static final int MEDIA_ALBUM = 1;   //图片选择
    private static final int MEDIA_GIF = 2;     //gif合成

    private static String expressionUltimateDirectory;      //最终素材目录
    public static final int DEFAULT_GIF_FRAMERATE = 5;      //默认gif合成帧率
    private static String h5ExpressionDirectory;      //可选的h5内容目录

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, so AppModule's parent
     * directory is the fallback. Either way the path ends in "/", so callers can append a file
     * name directly.
     */
    public static String getExpressionDirectory(Context context) {
        if (expressionDirectory == null) {
            File dictory = context.getExternalFilesDir("");
            if (dictory == null) {
                expressionDirectory = AppModule.getStorageDirectoryParent(context) + "/qukeyboard/expression/cache/";
            } else {
                expressionDirectory = dictory.getAbsolutePath() + "/qukeyboard/expression/cache/";
            }
            File file = new File(expressionDirectory);
            if (!file.exists()) {
                // The mkdirs result is not checked; the path is cached and returned even if
                // creation failed.
                file.mkdirs();
            }
        }
        return expressionDirectory;
    }

    /**
     * Requires getExternalFilesDir to return a directory; unlike getExpressionDirectory there is
     * no fallback path here.
     */
    public static String getH5ExpressionDirectory(Context context) {
        if (h5ExpressionDirectory == null) {
            File dictory = context.getExternalFilesDir("");
            h5ExpressionDirectory = dictory.getAbsolutePath() + "/qukeyboard/expression/h5/";
            File file = new File(h5ExpressionDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return h5ExpressionDirectory;
    }


    /**
     * Cached in its own field, separate from the expression cache path.
     */
    public static String getWatermarkDirectory(Context context) {
        if (watermarkDirectory == null) {
            File dictory = context.getExternalFilesDir("");
            watermarkDirectory = dictory.getAbsolutePath() + "/qukeyboard/watermark/cache/";
            File file = new File(watermarkDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return watermarkDirectory;
    }

    /**
     * Built on the shared external storage root rather than app-specific storage, and it ends with
     * "/" so saveImageToGallery can append a name.
     */
    public static String getExpressionUltimateDirectory(Context context) {
        if (expressionUltimateDirectory == null) {
            expressionUltimateDirectory = Environment.getExternalStorageDirectory()
                    + "/qukeyboard/expression/qualavel/";
            File dictory = new File(expressionUltimateDirectory);
            if (!dictory.exists()) {
                dictory.mkdirs();
            }
        }
        return expressionUltimateDirectory;
    }

    /**
     * 存储图片到指定目录
     *
     * @param imageToSave
     * @param fileDirectory
     */
    public static void saveImageToDirectory(Bitmap imageToSave, String fileDirectory, String fileName) {
        // Adds the separator so a directory given as "dir" and as "dir/" produce the same file
        // path.
        if (!fileDirectory.endsWith("/")) {
            fileDirectory += "/";
        }
        FileOutputStream fos;
        try {
            File dictory = new File(fileDirectory);
            if (!dictory.exists()) {
                dictory.mkdirs();
            }
            File file = new File(fileDirectory + fileName);
            fos = new FileOutputStream(file);
            // The bytes are always JPEG, whatever extension fileName carries; an IOException is
            // only logged, so callers get no signal of failure.
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到指定目录，返回图片保存的路径
     *
     * @param imageToSave
     * @param fileDirectory
     * @return
     */
    public static String saveImageToPath(Bitmap imageToSave, String fileDirectory, String suffix) {
        Calendar calendar = new GregorianCalendar();
        // The name has one-second resolution, so two saves into the same directory with the same
        // suffix within one second write the same file. The content is JPEG even when suffix is
        // not "jpg". The method returns the absolute path, or null after an IOException.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String fileName = "VID_" + dateFormat.format(calendar.getTime());
        if (!fileDirectory.endsWith("/")) {
            fileDirectory += "/";
        }
        FileOutputStream fos;
        try {
            File dictory = new File(fileDirectory);
            if (!dictory.exists()) {
                dictory.mkdirs();
            }
            File file = new File(fileDirectory + fileName + "." + suffix);
            fos = new FileOutputStream(file);
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String saveImageToPath(Bitmap imageToSave, String fileDirectory) {
        return saveImageToPath(imageToSave, fileDirectory, "jpg");
    }

    /**
     * Identical to saveImageToPath with the "jpg" suffix; nothing about the bitmap is handled
     * differently.
     */
    public static String saveOriginalImageToPath(Bitmap imageToSave, String fileDirectory) {
        return saveImageToPath(imageToSave, fileDirectory);
    }

    /**
     * Computes the name saveTargetImage would use without writing anything. The name is the MD5 of
     * the full source path plus "_target" plus the original extension; for example, ".../pic.png"
     * becomes "<md5>_target.png". A name like ".nomedia" has its dot at index 0, so no extension
     * is kept. fileDirectory is concatenated directly, so it must end in "/" to match
     * saveTargetImage's path.
     */
    public static String saveTargetImgPath(String imgPath, String fileDirectory) {
        File file = new File(imgPath);
        if (!file.exists()) {
            return null;
        }
        String name = file.getName();
        int index = name.lastIndexOf(".");
        String fileName = index > 0 ? MD5Util.encode(imgPath) + "_target" + name.substring(index) : MD5Util.encode(imgPath) + "_target";
        return fileDirectory + fileName;
    }

    /**
     * Returns null if the source file is missing. This method doesn't create fileDirectory, so a
     * missing directory makes FileOutputStream throw, and the method returns null.
     */
    public static String saveTargetImage(Bitmap imageToSave, String imgPath, String fileDirectory) {
        FileOutputStream fos;
        try {
            File file = new File(imgPath);
            if (!file.exists()) {
                return null;
            }
            String name = file.getName();
            int index = name.lastIndexOf(".");
            String fileName = index > 0 ? MD5Util.encode(imgPath) + "_target" + name.substring(index) : MD5Util.encode(imgPath) + "_target";
            File newFile = new File(fileDirectory + File.separator + fileName);
            fos = new FileOutputStream(newFile);
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return newFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps the source file name and creates the destination's parent first. The destination path
     * is returned once the copy call has been made.
     */
    public static String copyTempFile(String imgPath, String fileDirectory) {
        File file = new File(imgPath);
        if (!file.exists()) {
            return null;
        }
        File newFile = new File(fileDirectory + File.separator + file.getName());
        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }
        FileUtils.copyFile(imgPath, newFile.getAbsolutePath());
        return newFile.getAbsolutePath();
    }

    /**
     * 复制本地表情存储到系统相册目录
     *
     * @param oldFilePath
     * @param fileDirectory
     */
    public static void copyFile(final String oldFilePath, final String fileDirectory) {
        // Runs on a new thread and returns immediately; onDone is empty, so the caller gets no
        // completion callback.
        RxTools.newThread(new RxTools.IRxNewThread<Void>() {
            @Override
            public Void onExecute(Object o) {
                File oldfile = new File(oldFilePath);
                if (!oldfile.exists()) {
                    return null;
                }
                File newFile = new File(fileDirectory + File.separator + oldfile.getName());
                if (!newFile.getParentFile().exists()) {
                    newFile.getParentFile().mkdirs();
                }
                FileUtils.copyFile(oldFilePath, newFile.getAbsolutePath());
                //存储到本地表情sp
                String data = (String) SPUtils.get(BaseApp.getContext(),
                        "common.support.utils.LOCAL_EXPRESSION_DATA", "");
                if (TextUtils.isEmpty(data)) {
                    SPUtils.put(BaseApp.getContext(), "common.support.utils.LOCAL_EXPRESSION_DATA", newFile.getAbsolutePath());
                } else {
                    String[] dataList = data.split("\\|");
                    List<String> files = new ArrayList<>();
                    Collections.addAll(files, dataList);
                    // A path already in the list returns early, which also skips the media-scanner
                    // broadcast at the end.
                    if (files.contains(newFile.getAbsolutePath())) {
                        return null;
                    }
                    files.add(newFile.getAbsolutePath());
                    // Drops the oldest entries from the front; for example, with a limit of 3,
                    // three stored paths and one new one, the first stored path is removed.
                    while (files.size() > ConfigUtils.localEmotionShowNum()) {
                        files.remove(0);
                    }
                    StringBuffer buffer = new StringBuffer();
                    for (String file : files) {
                        buffer.append(file);
                        buffer.append("|");
                    }
                    SPUtils.put(BaseApp.getContext(), "common.support.utils.LOCAL_EXPRESSION_DATA", buffer.toString());
                }
                // Tells the media scanner about the new file so the gallery can list it.
                BaseApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
                return null;
            }

            @Override
            public void onDone(Void o) {

            }
        });
    }

    /**
     * Inserts "_water" before the extension, so "a.gif" becomes "a_water.gif", but the bytes are
     * JPEG. The source must exist and fileDirectory must already exist, otherwise the method
     * returns null.
     */
    public static String saveNoWatermarkImage(Bitmap imageToSave, String imgPath, String fileDirectory) {
        FileOutputStream fos;
        try {
            File file = new File(imgPath);
            if (!file.exists()) {
                return null;
            }
            String name = file.getName();
            int index = name.lastIndexOf(".");
            String fileName = index > 0 ? name.substring(0, index) + "_water" + name.substring(index) : name + "_water";
            File newFile = new File(fileDirectory + File.separator + fileName);
            fos = new FileOutputStream(newFile);
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return newFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wires a new edit session to the preview and to mMediaFile's output, then starts mMediaFile
     * on the single clip. The session is returned and not destroyed here, so the caller owns its
     * lifetime.
     */
    public static IInnoCommonSession showGif(Context context, InnoAVMediaFile mMediaFile, InnoMediaVideoView mPreview, String sourcePath) {
        IInnoCommonSession outSession = InnoAVKitCore.createAVSession(context, InnoMediaTypeDef.SessionType.MEDIA_EDIT);
        mPreview.setViewType(1);
        mPreview.setRenderMode(InnoMediaTypeDef.RenderMode.PRESERVE_AR_FIT);
        outSession.setDataSource(mMediaFile.getOutput());
        outSession.setDataPreview(mPreview);
        ArrayList<InnoAVMediaClipInfo> clips = new ArrayList<>();
        InnoAVMediaClipInfo clip = new InnoAVMediaClipInfo(sourcePath, Integer.MAX_VALUE, 1);
        clips.add(clip);
        mMediaFile.init(clips);
        mMediaFile.start();
        return outSession;
    }

    public static void composeGif(Context context, String sourcePath, String outPath,
                                  Bitmap watermarkImage, GifComposeListener listener) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the header is read and no pixels are allocated. The output
        // GIF keeps the source's width and height, and both are -1 if the file can't be decoded.
        BitmapFactory.decodeFile(sourcePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        InnoAVKitCore.loadLibrariesOnce();
        FFmpegRead ffmpegRead = new FFmpegRead();
        // The probe's frameRate becomes the export frame rate despite the variable's name. It
        // falls back to 5 when no MediaInfo is returned, and the reader is stopped and released
        // right away.
        MediaInfo mediaInfo = ffmpegRead.startRead(sourcePath, 1, 44100);
        ffmpegRead.stopRead();
        ffmpegRead.release();
        double duration = 5;
        if (mediaInfo != null) {
            duration = mediaInfo.frameRate;
        }

        final IInnoCommonSession session = InnoAVKitCore.createAVSession(context, InnoMediaTypeDef.SessionType.MEDIA_EDIT);
        final InnoAVMediaFile mMediaFile = new InnoAVMediaFile(InnoMediaTypeDef.SourceType.SRC_GIF);
        ArrayList<InnoAVMediaClipInfo> clips = new ArrayList<>();
        InnoAVMediaClipInfo clip = new InnoAVMediaClipInfo(sourcePath, 0, Integer.MAX_VALUE, 1.0F);
        clips.add(clip);
        mMediaFile.init(clips);
        InnoAVMediaExport mPlayer = new InnoAVMediaExport(InnoMediaTypeDef.SourceType.SRC_GIF);
        mPlayer.init(clips, 1, 44100);
        // The session exports from mPlayer's output. mMediaFile is only initialised and is
        // released when the export finishes.
        session.setDataSource(mPlayer.getOutput());
        InnoAVExportConfig exportConfig = new InnoAVExportConfig(InnoMediaTypeDef.EncodePresetLevel.PRESET_400_400_GIF);
        File file = new File(outPath);
        // Removes any earlier file at outPath before the export writes there.
        if (file.exists()) {
            file.delete();
        }
        exportConfig.setOutType(InnoMediaTypeDef.OutType.GIF);
        exportConfig.setVideoEncoder(InnoMediaTypeDef.VideoEncoder.HW_ENCODER);
        exportConfig.setOutPath(outPath);
        exportConfig.setEncodeMode(InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT);
        exportConfig.setVideoWidth(width);
        exportConfig.setVideoHeight(height);
        exportConfig.setFrameRate((float) duration);
        exportConfig.setGifEncodeType(InnoMediaTypeDef.GifEncodeType.ENCODING_TYPE_FAST);

        WaterMarkFilter mWaterFilter = new WaterMarkFilter();
        List<InnoWaterMarkInfo> waterMarkInfoList = new ArrayList<>();
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        int screenWidth = display.widthPixels;

        InnoWaterMarkInfo markInfo = new InnoWaterMarkInfo(watermarkImage, 0.0F, 0.0F, 1.0F);
        waterMarkInfoList.add(markInfo);
        mWaterFilter.setWaterMarks(waterMarkInfoList);
        session.addFilter(mWaterFilter);
        // Returns before the export finishes. Only status 4001 or -4001 reports to the listener,
        // which may be null, and releases mMediaFile and the session. Other statuses are ignored.
        session.startToSave(exportConfig, new IInnoAVSessionListener() {
            @Override
            public void onSessionStatus(int status, long arg1, long arg2) {
                // 4001: 合成完成, -4001: 合成失败
                switch (status) {
                    case 4001: {
                        if (listener != null) {
                            listener.onComposeSuccess(outPath);
                        }
                        mMediaFile.release();
                        session.destroy();
                    }
                    break;
                    case -4001: {
                        if (listener != null) {
                            listener.onComposeFail();
                        }
                        mMediaFile.release();
                        session.destroy();
                    }
                    break;
                }
            }
        });
    }


    public static void composeGifWithRename(Context context, String sourcePath, String directory, String suffix,
                                            Bitmap watermarkImage, GifComposeListener listener) {
        Calendar calendar = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // The name has the pattern VID_yyyyMMdd_HHmmss + suffix + ".gif"; with suffix "_wm" it
        // ends in "_wm.gif".
        String fileName = "VID_" + dateFormat.format(calendar.getTime()) + suffix + ".gif";
        if (!directory.endsWith("/")) {
            directory += "/";
        }
        String filePath = directory + fileName;
        composeGif(context, sourcePath, filePath, watermarkImage, listener);
    }

    /**
     * Writes the GIF beside the source file. An empty or null sourcePath does nothing, and the
     * listener is never called.
     */
    public static void composeGifWithRename(Context context, String sourcePath, String suffix,
                                            Bitmap watermarkImage, GifComposeListener listener) {
        if (!TextUtils.isEmpty(sourcePath)) {
            File file = new File(sourcePath);
            composeGifWithRename(context, sourcePath, file.getParent(), suffix, watermarkImage, listener);
        }
    }

    /**
     * Builds a time-based name plus "." + suffix, then copies the source into the public
     * expression directory under that name.
     */
    public static void saveImageToGalleryWithRenaming(Context context, String sourcePath, String suffix) {
        Calendar calendar = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String fileName = "VID_" + dateFormat.format(calendar.getTime());
        saveImageToGallery(context, sourcePath, fileName + "." + suffix);
    }

    /**
     * A missing source returns silently; otherwise the copy is announced to the media scanner so
     * it appears in the gallery.
     */
    public static void saveImageToGallery(Context context, String sourcePath, String fileName) {
        File file = new File(sourcePath);
        if (!file.exists()) {
            return;
        }
        String path = getExpressionUltimateDirectory(context) + fileName;
        FileUtils.copyFile(sourcePath, path);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * Same as the overload above but keeps the source's own file name.
     */
    public static void saveImageToGallery(Context context, String sourcePath) {
        File file = new File(sourcePath);
        if (!file.exists()) {
            return;
        }
        String path = getExpressionUltimateDirectory(context) + file.getName();
        FileUtils.copyFile(sourcePath, path);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * The destination name is the URL's last path segment, so "a/b/c.gif" gives "c.gif".
     * aimDirectory is concatenated directly, so it must end with a separator. Returns null when
     * sourcePath is empty or the file doesn't exist.
     */
    public static String copyDownloadFileToDirectory(String sourcePath, String url, String aimDirectory) {
        if (!TextUtils.isEmpty(sourcePath)) {
            File file = new File(sourcePath);
            if (file.exists()) {
                int index = url.lastIndexOf("/");
                String path = index >= 0 ? aimDirectory + url.substring(index + 1) : aimDirectory + url;
                FileUtils.copyFile(sourcePath, path);
                return path;
            }
        }
        return null;
    }

    /**
     * Only clears the directory if one was resolved in this process. This is the expression
     * cache path only.
     */
    public static void deleteAllTmpFile(Context context) {
        if (expressionDirectory != null) {
            File dictory = new File(expressionDirectory);
            FileUtils.deleteAllInDir(dictory);
        }
    }

    /**
     * Returns a new filtered bitmap and leaves the source untouched; a 90 or 270 degree turn swaps
     * width and height, so 400×300 becomes 300×400.
     */
    public static Bitmap rotateToDegrees(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Only the three pure rotations map to 90, 180 or 270. Normal, mirrored or missing
     * orientation, and any IOException, give 0.
     */
    public static int readPictureDegree(String picPath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(picPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
        }
        return degree;
    }

    public interface GifComposeListener {

        void onComposeSuccess(String filePath);

        void onComposeFail();
    }
}
