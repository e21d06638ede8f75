/*
 * Turns a picked image path into a path the crop view can show. A non-GIF path passes straight
 * through on the calling thread. A GIF is decoded on a pool thread, its first frame is saved as a
 * JPEG under the temp skin directory, and the saved path is posted through the Handler, which
 * hands it to the view. The view passed to the constructor is the only state, and it receives
 * every result.
 */
package com.brinotia.jp.expression_skin.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Message;

import common.support.base.BaseApp;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import skin.support.utils.SkinFileUtils;

public class CropSkinPresenter implements CropSkinContract.Presenter {
    private CropSkinContract.View mView;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = (String) msg.obj;
            mView.showCropImg(path);
        }
    };

    public CropSkinPresenter(CropSkinContract.View cropView) {
        mView = cropView;
    }

    @Override
    public void targetPath(final String path) {
        // 如果为gif类型的文件，则分离第一帧作为所要裁剪的文件
        if(path.endsWith(".gif")) {
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
                @Override
                public void run() {
                    String gifFirstFrame = getGifFirstFrame(path);
                    Message message = mHandler.obtainMessage();
                    message.obj = gifFirstFrame;
                    message.what = 0;
                    mHandler.sendMessage(message);
                }
            }).start();
        } else {
            mView.showCropImg(path);
        }
    }

    private String getGifFirstFrame(String path) {
        InputStream is;
        try {
            is = new FileInputStream(new File(path));
            Movie movie = Movie.decodeStream(is);
            // Drawing the movie at time zero onto a canvas of the GIF's own size renders its first
            // frame into the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            movie.draw(canvas, 0f, 0f);
            canvas.save();
            is.close();

            String tempSkinDir = SkinFileUtils.getTempSkinDir(BaseApp.getContext());
            // Every call writes the same fixed file name, so a later GIF overwrites the previous
            // frame.
            File saveFile = new File(tempSkinDir+File.separator+"photo"+File.separator+"cus_skin_temp.jpg");
            if (!saveFile.getParentFile().exists()) {
                saveFile.getParentFile().mkdirs();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            return saveFile.getAbsolutePath();
        }catch (Throwable ex){
            ex.printStackTrace();
        }
        return "";
    }
}
