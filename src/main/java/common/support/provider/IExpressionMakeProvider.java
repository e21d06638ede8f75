/*
 * Declares the service contract of the expression-making module: saving a made expression locally,
 * and composing a GIF from a local path, text and a role bitmap, with the result reported through
 * a listener.
 */
package common.support.provider;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.template.IProvider;

import common.support.expression.ExpressionMakeProviderListener;

/**
 * 表情制作模块接口
 */

public interface IExpressionMakeProvider extends IProvider {
    /**
     * 存储数据
     */
    void saveLocalExpression(Context context, long curTime, String curType, String title);

    void composeGifWithBitmap(Context context, String mLocalPath, String content, Bitmap roleBitmap, ExpressionMakeProviderListener listener);

    void composeGifWithBitmap(Context context, String mLocalPath, String content, Bitmap roleBitmap, ExpressionMakeProviderListener listener, int resultNum);
}
