/*
 * Draws a randomly chosen caption onto another view's canvas; it is a plain helper, not a View.
 * The constructor picks one of WORDS and sets white 30dp text with a 0.5dp black outline.
 * initPaint builds matching stroke and fill paints, and draw places the caption centered near the
 * bottom of the given view.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import common.support.utils.AssetsUtils;
import common.support.utils.DisplayUtil;

import java.util.Random;

public class RandomTextView {
    private Typeface typeface;
    private CharSequence text;
    private int textColor;
    private float textSize;
    private int strokeColor;
    private int strokeWidth;
    private TextPaint strokePaint;
    private TextPaint normalPaint;
    private boolean isShowStroke;
    private int textStyle;
    /**
     * Gap in pixels between the caption and the bottom edge of the target view.
     */
    private int defaultMargin= DisplayUtil.dip2pxRough(24);

    public static final String[] WORDS = {
            "谢谢老板",
            "牛",
            "起床了",
            "太难了",
            "我错了",
            "比心",
            "略略略",
            "嗨起来",
            "我去",
            "赞",
            "羡慕",
            "没钱",
            "哦豁",
            "告辞",
            "溜了",
            "摸摸",
            "嗯哼",
            "我信你个鬼",
            "滚蛋",
            "小可爱"};

    public RandomTextView(Context context) {
        typeface= AssetsUtils.getTypeface(context);
        Random random = new Random();
        // Each instance uses a fresh Random, so the caption is fixed per instance but can differ
        // between instances.
        text = WORDS[random.nextInt(WORDS.length)];
        textColor = Color.WHITE;
        textSize = DisplayUtil.dip2pxRough(30);
        strokeColor = Color.BLACK;
        strokeWidth = DisplayUtil.dip2pxRough(0.5f);
        initPaint();
    }

    private void initPaint() {
        strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTypeface(typeface);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setTextSize(textSize);
        strokePaint.setColor(strokeColor);
        // Both paints share size, typeface and style bits so the outline lines up with the fill;
        // the ITALIC bit gives a -0.25 skew.
        strokePaint.setFakeBoldText((textStyle & Typeface.BOLD) != 0);
        strokePaint.setTextSkewX((textStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);

        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setTypeface(typeface);
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(textColor);
        normalPaint.setFakeBoldText((textStyle & Typeface.BOLD) != 0);
        normalPaint.setTextSkewX((textStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
    }

    public void draw(Canvas canvas, View view) {
        int contentWidth = view.getWidth();
        int contentHeight = view.getHeight();
        // Skips drawing while the view has no size, such as before its first layout.
        if (contentWidth == 0 || contentHeight == 0) {
            return;
        }
        Rect frame = new Rect();
        normalPaint.getTextBounds(text.toString(),0,text.length(),frame);
        canvas.save();
        // Moves the top of the text up from the bottom by the margin plus the measured text
        // height; e.g. height 400, margin 72 and text height 80 start the layout at y = 248.
        canvas.translate(0, contentHeight - defaultMargin-frame.height());
        // The outline is drawn first so the fill is painted on top of it.
        if (strokeWidth > 0) {
            StaticLayout strokeLayout = new StaticLayout(text, strokePaint,
                    contentWidth,Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            strokeLayout.draw(canvas);
        }
        StaticLayout textLayout = new StaticLayout(text, normalPaint,
                contentWidth,Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        textLayout.draw(canvas);
        // Restores the canvas so the translation does not affect the view's later drawing.
        canvas.restore();
    }
}
