/*
 * Checks picked images and album covers against size and shape limits, shrinks oversized ones in
 * place, and uploads an album as one cover plus images. Each check runs on a pool thread and
 * reports through handler with message codes 1, 2 and 3, which become the contract's three states.
 * decodeScaled samples and scales a bitmap to an exact size, and compressAndSave then overwrites
 * the source file with JPEG data under a kilobyte limit. After a successful upload, events ask
 * other lists to refresh and the emotion storage directory is emptied.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import common.support.base.BaseApp;
import common.support.event.RefreshUserCenterListEvent;
import common.support.event.RefreshUserCollectionListEvent;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.AppModule;
import common.support.utils.FileUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AuthAlbumUploadPresenter implements AuthAlbumUploadContract.Presenter {

    /**
     * Side length in pixels for covers. Square covers larger than this are scaled to 240x240, and
     * non-square covers must fit within it on both sides.
     */
    public static final int COVER_SIZE = 240;
    /**
     * Together with MAX_HEIGHT, fixes the required image ratio at 750/400 = 1.875 and the size
     * that oversized images are scaled to.
     */
    public static final float MAX_WIDTH = 750f;
    public static final float MAX_HEIGHT = 400f;
    public static final float MAX_GIF_KB = 700f;

    private static final String TAG = "AuthAlbumUploadPresenter";

    AuthAlbumUploadContract.View view;

    public boolean detached;

    public AuthAlbumUploadPresenter(AuthAlbumUploadContract.View view) {
        this.view = view;
    }

    @Override
    public final void checkImage(final String filePath) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // GIFs are judged only by file size and are never decoded or resized. Other files
                // go through the bounds check.
                if (filePath.endsWith(".gif")) {
                    File file = new File(filePath);
                    Log.d(TAG, "gif size: " + file.length() / 1024);
                    // Integer division happens before the comparison, so 716,800 bytes counts as
                    // 700 KB and passes, while 717,824 bytes counts as 701 and is rejected.
                    if (file.exists() && file.length() / 1024 > MAX_GIF_KB) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        handler.sendMessage(message);
                        return;
                    }
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only decode reads outWidth and outHeight without allocating pixels.
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                    float realHeight = options.outHeight;
                    float realWidth = options.outWidth;
                    Log.d(TAG, "Emotion width: " + realWidth + " height: " + realHeight);
                    // Ratios are compared exactly as floats. 1500x800 gives 1.875 and passes,
                    // while 751x400 fails with message 2.
                    if (realWidth / realHeight != MAX_WIDTH / MAX_HEIGHT) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        handler.sendMessage(message);
                        return;
                    } else {
                        // A correct-ratio image larger than 750x400 is resampled and its file
                        // overwritten before valid is reported. Smaller ones are left as they are.
                        if (realWidth > MAX_WIDTH || realHeight > MAX_HEIGHT) {
                            decodeScaled(filePath, MAX_WIDTH, MAX_HEIGHT, MAX_GIF_KB);
                        }
                    }
                }
                Message message = handler.obtainMessage();
                message.what = 3;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public final void checkCover(final String filePath) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                if (filePath.endsWith(".gif")) {
                    File file = new File(filePath);
                    Log.d(TAG, "gif size: " + file.length() / 1024);
                    if (file.exists() && file.length() / 1024 > MAX_GIF_KB) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        handler.sendMessage(message);
                        return;
                    }
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                    int realHeight = options.outHeight;
                    int realWidth = options.outWidth;
                    Log.d(TAG, "Emotion width: " + realWidth + " height: " + realHeight);
                    // A non-square cover is accepted unchanged if both sides are at most 240, such
                    // as 200x150, and rejected if either side exceeds 240, such as 300x200.
                    if (realWidth != realHeight) {
                        if (realWidth > COVER_SIZE || realHeight > COVER_SIZE) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            handler.sendMessage(message);
                            return;
                        }
                    } else if (realWidth > COVER_SIZE) {
                        decodeScaled(filePath, COVER_SIZE, COVER_SIZE, MAX_GIF_KB);
                    }
                }
                Message message = handler.obtainMessage();
                message.what = 3;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Encodes at JPEG quality 100, then re-encodes at 90, 89 and so on until the data is at most
     * fileKb whole kilobytes. The result is written over filePath whatever its extension. The
     * bitmap is recycled in finally, so callers must not use it afterwards.
     */
    static Bitmap compressAndSave(Bitmap bitmap, String filePath, float fileKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (baos.toByteArray().length / 1024 > fileKb) {
            baos.reset();//重置baos即让下一次写的数据覆盖之前的
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options--;
        }
        try {
            FileOutputStream stream2 = new FileOutputStream(filePath);//将压缩后的图片保存的本地上指定路径中
            stream2.write(baos.toByteArray());
            stream2.flush();
            stream2.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return null;
    }

    /**
     * Decodes at an integer sample size taken from the larger side's ratio to the target. It then
     * scales each axis separately to exactly requireWidth by requireHeight, stretching any image
     * whose ratio differs from the target. Example: 3000x1600 to 750x400 gives ratio 4, a 750x400
     * decode, and scale factors of 1.
     */
    private static Bitmap decodeScaled(String path, float requireWidth, float requireHeight, float fileKb) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;

        int sampleSize = 1;
        int realWidth = opts.outWidth;
        int realHeight = opts.outHeight;
        // A square image takes the width branch. For example, 600x600 is decoded at sample size 2
        // to 300x300 and then scaled by 0.8 to 240x240.
        if (realWidth >= realHeight && realWidth > requireWidth) {
            float wRatio = realWidth / requireWidth;
            // Truncating the ratio keeps the sample size at or below it, so the decoded side stays
            // at least about the target, and the Matrix scale covers the rest.
            sampleSize = (int) wRatio;
        } else if (realWidth < realHeight && realHeight > requireHeight) {
            float hRatio = realHeight / requireHeight;
            sampleSize = (int) hRatio;
        }
        // Keeps inSampleSize at least 1. When neither branch ran, the image decodes at full size.
        opts.inSampleSize = (sampleSize <= 0) ? 1 : sampleSize;
        Bitmap cbm = BitmapFactory.decodeFile(path, opts);

        // 以上得到了横向和纵向上的缩放比例，下面计算实际Bitmap的缩放比例
        realWidth = cbm.getWidth();
        realHeight = cbm.getHeight();
        Log.d(TAG, "Emotion realWidth: " + realWidth + " realHeight: " + realHeight);
        float sx = requireWidth / (float) realWidth;
        float sy = requireHeight / (float) realHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);

        cbm = Bitmap.createBitmap(cbm, 0, 0, realWidth, realHeight, matrix, true);
        return compressAndSave(cbm, path, fileKb);
    }

    @Override
    public final void uploadAlbum(final String albumName, final List<String> filePathList) {
        // The first path becomes the single coverImage file and every later path goes into images.
        // An empty list sends both keys with empty lists.
        Map<String, List<File>> fileMap = new HashMap<>();
        List<File> listCover = new ArrayList<>();
        List<File> list = new ArrayList<>();
        for (int i = 0; i < filePathList.size(); i++) {
            String filePath = filePathList.get(i);
            File file = new File(filePath);
            if (i == 0) {
                listCover.add(file);
            } else {
                list.add(file);
            }
        }
        fileMap.put("coverImage",listCover);
        fileMap.put("images",list);
        Log.d(TAG, "file size: " + fileMap.size());
        CQRequestTool.addAuthAlbum(BaseApp.getContext(), fileMap, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("name", albumName);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                // The events and the cache clearing run before the detached check, so they happen
                // even after the screen has detached.
                EventBus.getDefault().post(new RefreshUserCollectionListEvent(true));
                EventBus.getDefault().post(new RefreshUserCenterListEvent(true));
                clearCache();
                if (detached) {
                    return;
                }
                view.onUploadResult(true, "上传成功");
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                // After detach, a failure still empties the cache. While attached, the cached
                // files are left in place.
                if (detached) {
                    clearCache();
                    return;
                }
                // For code 2112 the server's own message is shown. Every other code gets the
                // generic retry text.
                if (code == 2112) {
                    view.onUploadResult(false, msg);
                    return;
                }
                view.onUploadResult(false, "上传失败, 请稍后重试");
            }
        });
    }

    @Override
    public final void detach() {
        detached = true;
    }

    /**
     * Deletes everything in the emotion storage directory on a pool thread, so it returns before
     * the files are gone.
     */
    private void clearCache() {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteAllInDir(new File(
                        AppModule.getStorageDirectoryEmotion(BaseApp.getContext())));
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the presenter. View callbacks therefore run on that thread rather than on the
     * pool thread that ran the check.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1, 2 and 3 come from checkImage and checkCover. Any other code is ignored.
            switch (msg.what) {
                case 1:
                    view.onCheckResult(AuthAlbumUploadContract.STATE_GIF_TOO_LARGE);
                    break;
                case 2:
                    view.onCheckResult(AuthAlbumUploadContract.STATE_INVALID_RATIO);
                    break;
                case 3:
                    view.onCheckResult(AuthAlbumUploadContract.STATE_VALID);
                    break;
                default:
                    break;
            }
        }
    };
}
