/*
 * Draws one text decoration, a Text object built with a typeface from assets, optionally over an
 * animated GIF background. Whenever the view size changes, the text is repositioned inside a
 * square window whose side is the smaller padded dimension. setKeyWord replaces the text and
 * redraws.
 */
package com.brinotia.jb.makeexpression.make.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.brinotia.jb.makeexpression.make.widget.decorate.Text;

import common.support.utils.AssetsUtils;

import pl.droidsonroids.gif.GifDrawable;

public class ExpressionTextView extends View {
    private Text mText;
    private RectF mClipWindowRect = new RectF();

    public ExpressionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mText = new Text(AssetsUtils.getTypeface(context));
        setDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setDrawable(Drawable drawable) {
        // Only a GifDrawable becomes the background and is started; any other drawable, including
        // the transparent ColorDrawable passed in init, is ignored.
        if (drawable instanceof GifDrawable) {
            setBackground(drawable);
            ((GifDrawable) drawable).start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mText.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getClipWindowBound(mClipWindowRect);
        // The text is placed against the top-left quarter of the view and the square window. For
        // example, a 400x300 view with no padding gives the rect 0,0,200,150 and a 300x300 window.
        mText.initPositionAndScale(new Rect(0, 0, w / 2, h / 2), mClipWindowRect);
    }

    /**
     * 获取裁剪图框的可用的绘图范围
     */
    private void getClipWindowBound(RectF outRect) {
        // The window is a square whose side is the smaller of the padded width and the padded
        // height.
        float width = Math.min(
                getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()
        );
        outRect.set(0, 0, width, width);
    }

    public void setKeyWord(String word) {
        mText.setText(word, true);
        invalidate();
    }

}
