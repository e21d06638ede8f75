/*
 * Connects the shared expression-maker interface to this module's MediaUtil and SaveUtil helpers.
 * saveLocalExpression writes two base64 images into the H5 expression folder under timestamped
 * names and records both paths. The GIF methods delegate composing to MediaUtil. The retrying
 * overload checks each output file and composes again until its count runs out.
 */
package com.brinotia.jb.makeexpression.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brinotia.jb.makeexpression.util.MediaUtil;
import com.brinotia.jb.makeexpression.util.SaveUtil;

import common.support.expression.ExpressionMakeProviderListener;
import common.support.provider.IExpressionMakeProvider;
import common.support.utils.Base64Utils;

import java.io.File;

public class IExpressionMakeProviderImpl implements IExpressionMakeProvider {
    @Override
    public void init(Context context) {
    }

    @Override
    public void saveLocalExpression(Context context, long matId, String base64Saved,
                                    String base64Original) {

        // Both images go into the same folder, and only their name prefixes keep them apart.
        String h5ExpressionFolder = MediaUtil.getH5ExpressionDirectory(context);
        //图片文件名
        String savedImageName = getSavedImageName("expression_h5_saved");
        String originalImageName = getSavedImageName("expression_h5_original");
        //转储至本地
        String savedFilePath = Base64Utils.base64ToFile(base64Saved, h5ExpressionFolder, savedImageName);
        String originalFilePath = Base64Utils.base64ToFile(base64Original, h5ExpressionFolder, originalImageName);

        // matId and the two paths from base64ToFile are stored as returned, with an empty string
        // and null in the remaining slots.
        SaveUtil.saveLocalExpression(context, matId, "", savedFilePath, originalFilePath, null);
    }

    private String getSavedImageName(String imgName) {
        long currentTimeMillis = System.currentTimeMillis();
        // The name is the prefix, an underscore and the current milliseconds; for example, prefix
        // expression_h5_saved at 12345 ms gives expression_h5_saved_12345.
        return String.format(imgName + "_%s", currentTimeMillis);
    }

    @Override
    public void composeGifWithBitmap(Context context, String src, String target, Bitmap bitmap, final ExpressionMakeProviderListener listener) {
        // The result path is forwarded as is, with no check on the file.
        MediaUtil.composeGif(context, src, target, bitmap, new MediaUtil.GifComposeListener() {
            @Override
            public void onComposeSuccess(String filePath) {
                if (listener != null) {
                    listener.onComposeSuccess(filePath);
                }
            }

            @Override
            public void onComposeFail() {
                if (listener != null) {
                    listener.onComposeFail();
                }
            }
        });
    }

    @Override
    public void composeGifWithBitmap(final Context context, final String src, final String target, final Bitmap bitmap, final ExpressionMakeProviderListener listener, final int retryCount) {
        // Each level composes once and checks the result. With retryCount 2 there are up to three
        // compositions: checked ones at 2 and 1, then an unchecked one at 0 whose result goes
        // straight to the listener.
        if (retryCount <= 0) {
            composeGifWithBitmap(context, src, target, bitmap, listener);
            return;
        }
        MediaUtil.composeGif(context, src, target, bitmap, new MediaUtil.GifComposeListener() {
            @Override
            public void onComposeSuccess(String filePath) {
                //检测合成后的Gif是否合格
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists() && file.length() > 0) {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = true; // 设置成了true,不占用内存，只获取bitmap宽高
                        BitmapFactory.decodeFile(filePath, opt);
                        // With bounds-only decoding, outMimeType is filled only when the data is
                        // recognized as an image, so an empty type marks the file as unusable and
                        // triggers another attempt.
                        if (!TextUtils.isEmpty(opt.outMimeType)) {
                            //合成成功，返回结果
                            if (listener != null) {
                                listener.onComposeSuccess(filePath);
                            }
                            return;
                        }
                    }
                }

                //如果不合格，再次重试
                composeGifWithBitmap(context, src, target, bitmap, listener, retryCount - 1);
            }

            @Override
            public void onComposeFail() {
                //合成失败，再次重试
                composeGifWithBitmap(context, src, target, bitmap, listener, retryCount - 1);
            }
        });
    }

}
