/*
 * Draws caption text and a watermark onto images and writes the result to the save path given at
 * construction. The three public make methods all draw through composeBitmap. One writes a JPEG
 * from the source image, or from a blank 240x240 canvas when there is no source path. One builds
 * an animated GIF from the bundled transparent-background GIF resource, with every frame captioned
 * and the first frame optionally saved as a PNG thumbnail. The third draws only the text onto an
 * empty canvas sized like the source, saves that overlay and hands it to the expression-make
 * provider to merge with the source GIF.
 */
package common.support.tools.giftools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import common.support.R;
import common.support.expression.ExpressionMakeProviderListener;
import common.support.provider.ProviderFactory;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.AppModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class has many function of process bitmap and gif.
 */
public class BitmapMaker {

    /**
     * The Default custom width.
     */
    private static final int DEFAULT_WIDTH = 240;

    /**
     * The Default custom height.
     */
    private static final int DEFAULT_HEIGHT = 240;

    /**
     * The Context.
     */
    private Context context;

    /**
     * The Source path.
     */
    private String sourcePath;

    /**
     * The Save path.
     */
    private String savePath;

    /**
     * The Share thumb path.
     */
    private String shareThumbPath;

    /**
     * Null until makeAddTextGifBitmap runs; it then holds the absolute path of the saved text
     * overlay PNG, or null if saving it failed.
     */
    private String textBitmapPath;

    public String getTextBitmapPath() {
        return textBitmapPath;
    }

    /**
     * Instantiates a new Bitmap maker.
     *
     * @param context            the context
     * @param sourcePath         the source path
     * @param savePath           the save path
     * @param shareThumbnailPath the share thumbnail path
     */
    public BitmapMaker(Context context, String sourcePath, String savePath,
                       String shareThumbnailPath) {
        // Paths are stored unchecked; each make method writes savePath, sourcePath is read by the
        // static and add-text GIF methods, and shareThumbPath only by makeStaticBitmapToGif.
        this.context = context;
        this.sourcePath = sourcePath;
        this.savePath = savePath;
        this.shareThumbPath = shareThumbnailPath;
    }

    /**
     * Compose bitmap with text.
     *
     * @param bitmap               the bitmap
     * @param composeText          the compose text
     * @param textTailHeight       the text tail height
     * @param expressionCreateData the expression create data
     * @param sourceBitmap         the source bitmap
     * @param isTransparent        whether to draw the source bitmap instead of a transparent background
     * @return the bitmap
     */
    private Bitmap composeBitmap(Bitmap bitmap, String composeText, float textTailHeight,
                                 IMEExpressionData expressionCreateData, Bitmap sourceBitmap,
                                 boolean isTransparent) {
        // Draws straight onto the given bitmap, which must therefore be mutable, and returns that
        // same object rather than a copy.
        Canvas canvas = new Canvas(bitmap);
        // The flag is true when sourceBitmap should be painted as the background; false leaves the
        // canvas as a transparent background for text only.
        if (isTransparent) {
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        if (!TextUtils.isEmpty(composeText)) {
            // Saving and restoring undoes any matrix or clip changes made while drawing the text,
            // so the watermark is drawn in the canvas's original coordinates.
            canvas.save();
            TxtDrawUtils.drawTxt(canvas, composeText, textTailHeight, expressionCreateData);
            canvas.restore();
        }
        // The watermark is drawn even when composeText is empty.
        TxtDrawUtils.drawWatermarkText(canvas, expressionCreateData);
        return bitmap;
    }

    /**
     * Returns true once the file is written; decode and write failures surface as exceptions
     * rather than a false result.
     */
    public boolean makeAddTextStaticBitmap(String composeText, float textTailHeight,
                                           IMEExpressionData expressionCreateData) throws Exception {
        Bitmap contentBitmap;
        if (!TextUtils.isEmpty(sourcePath)) {
            // The source is decoded at full resolution, so the output has exactly the source's
            // width and height.
            Bitmap sourceBitmap = BitmapFactory.decodeFile(sourcePath);
            contentBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            contentBitmap = composeBitmap(contentBitmap, composeText, textTailHeight,
                    expressionCreateData, sourceBitmap, true);
        } else {
            // JPEG keeps no alpha channel, so the transparent areas of this blank canvas are not
            // preserved in the saved file.
            contentBitmap = Bitmap.createBitmap(DEFAULT_WIDTH, DEFAULT_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            contentBitmap = composeBitmap(contentBitmap, composeText, textTailHeight,
                    expressionCreateData, null, false);
        }
        File file = new File(savePath);
        // The false flag overwrites any existing file at savePath instead of appending.
        FileOutputStream fos = new FileOutputStream(file, false);
        contentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        return true;
    }

    private Bitmap decodeImgFromFile(String path, int width, int height) {
        Bitmap bm;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division, so width and height must be nonzero; e.g. a 1000x600 file requested at
        // 240x240 gives ratios 4 and 2.
        int ratioWidth = options.outWidth / width;
        int ratioHeight = options.outHeight / height;
        // Subsampling is used only when both ratios exceed 1, and then with the larger one; in the
        // example inSampleSize becomes 4, and otherwise the file decodes at full size.
        if (ratioWidth > 1 && ratioHeight > 1) {
            if (ratioWidth > ratioHeight) {
                options.inSampleSize = ratioWidth;
            } else {
                options.inSampleSize = ratioHeight;
            }
        }
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(path, options);
        return bm;
    }


    /**
     * Make gif from the transparent background frames with text.
     *
     * @param composeText          the compose text
     * @param textTailHeight       the text tail height
     * @param expressionCreateData the expression create data
     */
    public boolean makeStaticBitmapToGif(String composeText, float textTailHeight,
                                         IMEExpressionData expressionCreateData) throws Exception {
        GifDecoder decoder = new GifDecoder();
        // Only a status of 0 proceeds to build the GIF; any other status returns false without
        // writing anything.
        int status = decoder.read(context.getResources().openRawResource(
                R.raw.transparent_bg));
        // 加载透明背景GIF
        if (status == 0) {
            final int count = decoder.getFrameCount();
            decoder.getFrames();
            Bitmap[] bitmaps = new Bitmap[count];
            int[] delays = new int[count];
            Bitmap bitmap;
            Bitmap transparentBitmap;
            for (int i = 0; i < count; i++) {
                transparentBitmap = decoder.getFrame(i);
                // eraseColor returns a mutable ARGB_8888 copy with pure black pixels made
                // transparent, and that copy is what the caption is drawn on.
                transparentBitmap = BitmapUtils.eraseColor(transparentBitmap, Color.BLACK);
                bitmap = transparentBitmap;
                // The frame is passed as both target and background.
                bitmaps[i] = composeBitmap(bitmap, composeText, textTailHeight,
                        expressionCreateData, transparentBitmap, true);
            }
            /*保存缩略图*/
            try {
                // The thumbnail is the first captioned frame as PNG. It is written only when a
                // thumbnail path is set, and its exceptions are swallowed so a failed thumbnail
                // does not stop the GIF from being written.
                if (!TextUtils.isEmpty(shareThumbPath) && bitmaps[0] != null) {
                    File thumbnailFile = new File(shareThumbPath);
                    FileOutputStream fos_thumbnail = new FileOutputStream(thumbnailFile);
                    Bitmap bitmap_thumbnail = bitmaps[0];
                    if (bitmap_thumbnail.compress(Bitmap.CompressFormat.PNG, 80, fos_thumbnail)) {
                        fos_thumbnail.flush();
                        fos_thumbnail.close();
                    }
                }
            } catch (
                    Exception e) {
                e.getMessage();
            }
            final File file = new File(this.savePath);
            OutputStream out = new FileOutputStream(file);   //文件输出流将数据写出
            AnimatedGifEncoder localAnimatedGifEncoder = new AnimatedGifEncoder();
            localAnimatedGifEncoder.setTransparent(Color.TRANSPARENT);
            // The encoder must be started on the stream before frames are added, and finished
            // after the last frame.
            localAnimatedGifEncoder.start(out);
            localAnimatedGifEncoder.setRepeat(0);
            for (int i = 0; i < count; i++) {// 添加到帧中
                localAnimatedGifEncoder.setDelay(delays[i]);
                localAnimatedGifEncoder.addFrame(bitmaps[i]);
            }

            // finish runs before the stream is closed, so everything the encoder writes at the end
            // reaches the file.
            localAnimatedGifEncoder.finish();
            try {
                out.close();
            } catch (Exception e) {
                e.getMessage();
            }
            return true;
        }
        return false;
    }

    /**
     * Make gif with added text from the source gif.
     *
     * @param composeText          the compose text
     * @param textTailHeight       the text tail height
     * @param expressionCreateData the expression create data
     * @param listener             the listener
     */
    public boolean makeAddTextGifBitmap(String composeText, float textTailHeight, IMEExpressionData expressionCreateData,
                                        ExpressionMakeProviderListener listener) throws Exception {
        Bitmap emptyBitmap;
        // A missing or empty source path fails early: the listener is told and false is returned
        // without drawing.
        if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()) {
            if (listener != null) {
                listener.onComposeFail();
            }
            return false;
        } else {
            // A bounds-only decode reads the source's dimensions without loading pixels; if the
            // file cannot be decoded the sizes are not positive and createBitmap throws, which
            // propagates to the caller.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, options);
            emptyBitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
            // Passing false keeps the background transparent, so the result is a
            // text-and-watermark overlay the size of the source.
            emptyBitmap = composeBitmap(emptyBitmap, composeText, textTailHeight, expressionCreateData, emptyBitmap, false);

            if (emptyBitmap == null) {
                if (listener != null) {
                    listener.onComposeFail();
                }
                return false;
            }
            // The overlay always goes to the same file name, so each call overwrites the previous
            // one.
            textBitmapPath = saveBitmap(emptyBitmap, "textBitmap.png");
            // True is returned right after handing off; the outcome of merging the overlay with
            // the source into savePath is reported only through the listener.
            ProviderFactory.getInstance().getExpressionMakeProvider()
                    .composeGifWithBitmap(context, sourcePath, savePath, emptyBitmap, listener, 1);
            return true;
        }
    }


    private String saveBitmap(Bitmap bitmap, String fileName) {
        //缓存目录
        String path;
        // getExternalFilesDir returns null when shared storage is unavailable, in which case the
        // app module's storage parent directory is used instead.
        File file = context.getExternalFilesDir("");
        if (file == null) {
            path = AppModule.getStorageDirectoryParent(context) + "/qukeyboard/expression/cache/";
        } else {
            path = file.getAbsolutePath() + "/qukeyboard/expression/cache/";
        }

        File dirs = new File(path);
        if (!dirs.exists()) {
            // The mkdirs result is not checked; if the directory is still missing, opening the
            // stream throws FileNotFoundException, which is caught below.
            dirs.mkdirs();
        }

        FileOutputStream fos;
        try {
            File screenshot = new File(path + fileName);

            fos = new FileOutputStream(screenshot);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return screenshot.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null signals a failed save and becomes textBitmapPath.
        return null;

    }

}
