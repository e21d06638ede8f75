/*
 * Draws caption text for expression images onto a caller's Canvas, plus an optional watermark.
 * drawTxt picks a layout from the text box's shape. In the vertical path, drawPlumbTextBitmap
 * splits the text into columns with getFormatTexts, shrinks the size until the columns fit the box
 * width, and then draws each character. In the horizontal path, drawHorizonTxtBitmap inserts line
 * breaks, shrinks the size with resizeText (and calculatorTxtSizeByWidth for imgType 15), and
 * draws centred StaticLayouts. The static PLUMB_LETTERSPACING is shared state: getCharHeight reads
 * it, and drawPlumbTextBitmap writes it for typefaces 1 and 2.
 */
package common.support.tools.giftools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import common.support.R;
import common.support.base.BaseApp;
import common.support.share.bean.IMEExpressionData;
import common.support.tools.watermark.WaterMarkUtils;
import common.support.utils.AssetsUtils;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 表情文字渲染
 */
public class TxtDrawUtils {
    /**
     * Extra pixels added to each character's height in vertical text, through getCharHeight.
     * drawPlumbTextBitmap lowers it to 3 for typeface 1 or 2, and nothing in this class sets it
     * back to 4.
     */
    static int PLUMB_LETTERSPACING = 4;//竖排文字间距

    /**
     * Returns without drawing when the box corners are missing or the text is empty. Vertical
     * layout is chosen only when the box is strictly taller than wide. For example, start (0,0)
     * and end (100,200) give height 200 > width 100, so the text is drawn vertically; a square box
     * falls to horizontal.
     */
    public static void drawTxt(Canvas canvas, String txt, float textSize, IMEExpressionData imeExpressionData) {
        if (imeExpressionData.start == null || imeExpressionData.end == null)
            return;

        if (TextUtils.isEmpty(txt))
            return;

        if (imeExpressionData.end.y - imeExpressionData.start.y >
                imeExpressionData.end.x - imeExpressionData.start.x) {
            drawPlumbTextBitmap(canvas, txt, textSize, imeExpressionData);
        } else {
            drawHorizonTxtBitmap(canvas, txt, textSize, imeExpressionData);
        }
    }


    /********************/
    /*******竖排文字********/

    /**
     * 文字竖排
     */
    public synchronized static void drawPlumbTextBitmap(Canvas canvas, String text, float textSize, IMEExpressionData imeExpressionData) {
        // Stored colours are hex without '#'. A missing word colour gives black and a missing
        // outline colour gives white. Color.parseColor throws IllegalArgumentException on a
        // malformed value.
        String wordColor = TextUtils.isEmpty(imeExpressionData.wordColor) ? "#000000" : "#" + imeExpressionData.wordColor;
        String outColor = TextUtils.isEmpty(imeExpressionData.outlineColor) ? "#ffffff" : "#" + imeExpressionData.outlineColor;
        int colorInt = Color.parseColor(wordColor);
        int outLineColorInt = Color.parseColor(outColor);

        String obj = null;
        boolean hasLineSeparator = Pattern.compile("(\r\n|\r|\n|\n\r)").matcher(text).find();
        // Unbroken text of 10 or more characters gets one '\n' at its middle, giving two columns,
        // and the first column takes the odd character. For 11 characters the break goes at index
        // 6 (columns of 6 and 5); for 10 it goes at 5.
        if (!TextUtils.isEmpty(text) && text.length() >= 10 && !hasLineSeparator) {
            StringBuffer buffer = new StringBuffer(text);
            if (text.length() % 2 != 0) {
                obj = "\n";//竖排换行使用\n
                buffer.insert(text.length() / 2 + 1, obj);
            } else {
                obj = "\n";//竖排换行使用\n
                buffer.insert(text.length() / 2, obj);
            }
            text = buffer.toString();
        } else if (!TextUtils.isEmpty(text) && hasLineSeparator) {
            obj = "\n";//竖排换行使用\n
        }

        TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        DisplayMetrics dm = BaseApp.getContext().getResources().getDisplayMetrics();
        mPaint.density = dm.density;

        mPaint.setTextSize(textSize);
        mPaint.setColor(colorInt);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setFakeBoldText(true);//给需要加粗的字体设置此属性
        mPaint.setTextSkewX(0.0f);//给需要加粗的字体设置此属性，设置字体是否倾斜,float类型参数，负数表示右倾斜，整数左倾斜

        // The stroke paint copies every fill setting, then switches to STROKE. An outline colour
        // that parses to 0 (fully transparent black) falls back to the word colour.
        TextPaint mStrokePaint = new TextPaint(mPaint);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(outLineColorInt != 0 ? outLineColorInt : colorInt);

        if (imeExpressionData.typeface == 1) {//黑体
            mPaint.setTypeface(AssetsUtils.getTypeface(BaseApp.getContext(), 65537));
            mStrokePaint.setTypeface(AssetsUtils.getTypeface(BaseApp.getContext(), 65537));
            // This writes the shared spacing field, so it also changes getCharHeight for every
            // later call.
            PLUMB_LETTERSPACING = 3;
        } else if (imeExpressionData.typeface == 2) {//艺术体
            mPaint.setTypeface(AssetsUtils.getTypeface(BaseApp.getContext()));
            mStrokePaint.setTypeface(AssetsUtils.getTypeface(BaseApp.getContext()));
            PLUMB_LETTERSPACING = 3;
        } else {//默认字体
            mPaint.setTypeface(Typeface.DEFAULT);
            mStrokePaint.setTypeface(Typeface.DEFAULT);
        }

        boolean hasOutline = imeExpressionData.outline == 1;
        // Outline width is 1.5dp. Without an outline, the stroke paint gets width 0 and a
        // transparent colour; it is still used for measuring only when hasOutline is true.
        if (hasOutline) {
            mStrokePaint.setStrokeWidth(DisplayUtil.dip2pxRough(1.5f));
        } else {
            mStrokePaint.setStrokeWidth(0);
            mStrokePaint.setColor(Color.TRANSPARENT);
        }

        int startYA = imeExpressionData.start.y;
        int startXA = imeExpressionData.start.x;
        int textViewHeight = imeExpressionData.end.y - imeExpressionData.start.y;
        int textViewWidth = imeExpressionData.end.x - imeExpressionData.start.x;
        // Each column is this wide: |ascent| + |descent| of the paint in use, truncated to int.
        int lineSpacing = (int) ((hasOutline ? Math.abs(mStrokePaint.ascent()) + Math.abs(mStrokePaint.descent()) : Math.abs(mPaint.ascent()) + Math.abs(mPaint.descent())));

        List<String> textList = new ArrayList<>();
        int textHeight = hasOutline ? getDesiredHeight(mStrokePaint, text) : getDesiredHeight(mPaint, text);
        int charHeight = hasOutline ? getCharHeight(mStrokePaint) : getCharHeight(mPaint);
        textList.clear();
        // Each segment is wrapped into columns on its own, so every segment starts a new column
        // even if it would fit under the previous one.
        if (TextUtils.isEmpty(obj)) {
            if (hasOutline) {
                getFormatTexts(textList, textViewHeight, mStrokePaint, charHeight, text, startYA);
            } else {
                getFormatTexts(textList, textViewHeight, mPaint, charHeight, text, startYA);
            }
        } else {
            String[] split = text.split(obj);

            for (String str : split) {
                if (hasOutline) {
                    getFormatTexts(textList, textViewHeight, mStrokePaint, charHeight, str, startYA);
                } else {
                    getFormatTexts(textList, textViewHeight, mPaint, charHeight, str, startYA);
                }
            }

        }
        // Total width is simply the column count times the column width; no gaps are added.
        int textWidth = plumbTxtWidth(textList, lineSpacing);//多行文字总的宽
        // Shrinks one pixel at a time until the columns fit. Each step recomputes the column
        // width, the character height and the whole column list, because a smaller charHeight fits
        // more characters per column. For example, 3 columns of spacing 40 (120) in a 100-wide box
        // keep shrinking until the columns fit.
        while (textWidth > textViewWidth) {
            textSize -= 1;
            mPaint.setTextSize(textSize);
            mStrokePaint.setTextSize(textSize);

            lineSpacing = (int) ((hasOutline ? Math.abs(mStrokePaint.ascent()) + Math.abs(mStrokePaint.descent()) : Math.abs(mPaint.ascent()) + Math.abs(mPaint.descent())));

            textHeight = hasOutline ? getDesiredHeight(mStrokePaint, text) : getDesiredHeight(mPaint, text);
            charHeight = hasOutline ? getCharHeight(mStrokePaint) : getCharHeight(mPaint);
            textList.clear();
            if (TextUtils.isEmpty(obj)) {
                if (hasOutline) {
                    getFormatTexts(textList, textViewHeight, mStrokePaint, charHeight, text, startYA);
                } else {
                    getFormatTexts(textList, textViewHeight, mPaint, charHeight, text, startYA);
                }
            } else {
                String[] split = text.split(obj);

                for (String str : split) {
                    if (hasOutline) {
                        getFormatTexts(textList, textViewHeight, mStrokePaint, charHeight, str, startYA);
                    } else {
                        getFormatTexts(textList, textViewHeight, mPaint, charHeight, str, startYA);
                    }
                }

            }
            textWidth = plumbTxtWidth(textList, lineSpacing);
        }

        mPaint.setTextSize(textSize);
        mStrokePaint.setTextSize(textSize);

        float x = textWidth - startXA;
        float y = startYA;
        // The canvas is translated to the box's top-left and not restored, so the caller's canvas
        // keeps this offset afterwards.
        canvas.translate(startXA, y);
        {
            for (int i = 0, maxi = textList.size(); i < maxi; i++) {

                // Columns run left to right: the first column is at x 0 and each later one is
                // lineSpacing further right.
                if (i == 0) {
                    x = 0;//设置起始点的位置
                } else {
                    x = x + lineSpacing;
                }
                // 逐字绘制每一列
                for (int j = 0, aMax = textList.get(i).length(); j < aMax; j++) {
                    int newline = 0;

                    // Offset that centres this column vertically: (box height − column height) /
                    // 2. For a box height of 200 and 5 characters with charHeight 30, this gives
                    // (200 − 150) / 2 = 25.
                    newline = (textViewHeight - (hasOutline ? getDesiredHeight(mStrokePaint, textList.get(i)) : getDesiredHeight(mPaint, textList.get(i)))) / 2;

                    // charHeight − PLUMB_LETTERSPACING equals the truncated |ascent|, so the first
                    // baseline sits one ascent below the centred top. Each later character moves
                    // down by a full charHeight, spacing included.
                    y = j == 0 ? charHeight - PLUMB_LETTERSPACING + newline : y + charHeight;
                    if (hasOutline) {

                        // The stroke glyph is drawn before the fill glyph, so the outline ends up
                        // behind the filled character.
                        canvas.drawText(textList.get(i), j, j + 1, x, y,
                                mStrokePaint);
                    }
                    canvas.drawText(textList.get(i), j, j + 1, x, y, mPaint);
                }

            }

        }

    }

    private static int plumbTxtWidth(List<String> textList, int lineSpacing) {
        return textList.size() * lineSpacing;
    }

    /**
     * Height of text laid out as a single column: character count × getCharHeight of the given
     * paint.
     */
    public static int plumbTxtHeight(TextPaint oldPaint, String tempText) {
        return getDesiredHeight(oldPaint, tempText);
    }

    /**
     * 按可用高度把文字拆分成多列
     */
    private static void getFormatTexts(List<String> re, int height,
                                       TextPaint mPaint, int charHeight, String mTemp, int startYA) {

        // The available height is the area height. It must stay above zero, because
        // it is used as a divisor below.
        int textViewHeight = height;
        // The height estimate is length × charHeight, so every character is treated as the same
        // height.
        int textHeight = getDesiredHeight(mPaint, mTemp);
        if (textHeight > textViewHeight) {
            // temp is the number of characters per full column. max counts full columns by height
            // ratio, and the remainder check adds a last short column. For example, height 100,
            // charHeight 30 and 7 characters give textHeight 210, temp 3 and max 2, so "abc" and
            // "def" are taken; 210 % 100 = 10 adds "g".
            int temp = textViewHeight / charHeight;
            for (int i = 0, max = getDesiredHeight(mPaint, mTemp)
                    / textViewHeight; i < max; i++) {
                re.add(mTemp.substring(i * temp, (i + 1) * temp));

            }
            if (getDesiredHeight(mPaint, mTemp) % textViewHeight != 0) {
                re.add(mTemp.substring(
                        (getDesiredHeight(mPaint, mTemp) / textViewHeight)
                                * temp, mTemp.length()));
            }
        } else {
            // Text that fits the available height becomes one column unchanged.
            re.add(mTemp);
        }
    }

    private static int getDesiredHeight(TextPaint tempPaint, String text) {
        return getCharHeight(tempPaint) * text.length();
    }

    /**
     * The truncated |ascent| plus the shared spacing field; descent is not included.
     */
    private static int getCharHeight(TextPaint tempPaint) {
        return (int) Math.abs(tempPaint.ascent()) + PLUMB_LETTERSPACING;
    }


    /********************/
    /*******横排文字********/

    /**
     * 文字横排
     */
    public synchronized static void drawHorizonTxtBitmap(Canvas canvas, String text, float size,
                                                         IMEExpressionData imeExpressionData) {

        boolean isMerge = false;//大字号表情是否按每行5个字分行
        boolean isLongMerge = false;//大字号表情是否按每行9个字分行
        boolean hasLineSeparator = false;//内容中是否含有换行

        // Only imgType 15, with no existing breaks, is split into fixed-width lines. Text of 10–20
        // characters gets 5 per line, text over 20 gets 9 per line, and shorter text is left as
        // is.
        if (imeExpressionData.imgType == 15) {//VIP大字号
            hasLineSeparator = Pattern.compile("(\r\n|\r|\n|\n\r)").matcher(text).find();
            if (!hasLineSeparator && !TextUtils.isEmpty(text)) {
                if (text.length() >= 10 && text.length() <= 20) {
                    StringBuffer buffer1 = new StringBuffer(text);
                    // One break per full chunk, minus one when the length divides exactly, so no
                    // trailing empty line appears. For example, 15 characters give 15/5 − 1 = 2
                    // breaks and lines of 5, 5, 5.
                    int vipInsertCount = text.length() / 5;
                    if ((text.length() % 5) == 0) {
                        vipInsertCount -= 1;//能整除时末尾不再插入换行
                    }
                    for (int i = 0; i < vipInsertCount; i++) {
                        // Each earlier insertion shifts later positions by one, hence the + i. For
                        // 12 characters, breaks go at 5 and then at 11, giving "aaaaa\nbbbbb\ncc".
                        buffer1.insert(i > 0 ? (i + 1) * 5 + i : (i + 1) * 5, "\n");
                    }
                    text = buffer1.toString();
                    isMerge = true;

                } else if (text.length() > 20) {
                    StringBuffer buffer1 = new StringBuffer(text);
                    int vipInsertCount = text.length() / 9;
                    if ((text.length() % 9) == 0) {
                        vipInsertCount -= 1;//能整除时末尾不再插入换行
                    }
                    for (int i = 0; i < vipInsertCount; i++) {
                        // Same scheme with 9 per line. For 25 characters, 2 breaks land at 9 and
                        // then at 19, giving lines of 9, 9 and 7.
                        buffer1.insert(i > 0 ? (i + 1) * 9 + i : (i + 1) * 9, "\n");
                    }
                    text = buffer1.toString();
                    isLongMerge = true;
                }
            }
        } else {
            // Other image types split unbroken text of 10 or more characters in half, as the
            // vertical path does. For 11 characters, the break comes after 6.
            if (!TextUtils.isEmpty(text) && text.length() >= 10) {
                hasLineSeparator = Pattern.compile("(\r\n|\r|\n|\n\r)").matcher(text).find();
                if (!hasLineSeparator) {
                    StringBuffer buffer = new StringBuffer(text);
                    if (text.length() % 2 != 0) {
                        buffer.insert(text.length() / 2 + 1, "\n");
                    } else {
                        buffer.insert(text.length() / 2, "\n");
                    }
                    text = buffer.toString();
                }

            }
        }

        String wordColor = "#000000";

        if (!TextUtils.isEmpty(imeExpressionData.wordColor)) {
            wordColor = "#" + imeExpressionData.wordColor;
        }

        TextPaint mStrokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setTextSize(size);
        mStrokePaint.setFakeBoldText(true);
        mStrokePaint.setTextSkewX(0.0f);


        TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size);
        // A non-zero localTextColor overrides the stored hex word colour.
        if (imeExpressionData.localTextColor != 0) {
            mPaint.setColor(imeExpressionData.localTextColor);
        } else {
            mPaint.setColor(Color.parseColor(wordColor));
        }
        mPaint.setFakeBoldText(true);//给需要加粗的字体设置此属性
        mPaint.setTextSkewX(0.0f);//给需要加粗的字体设置此属性，设置字体是否倾斜,float类型参数，负数表示右倾斜，整数左倾斜

        if (imeExpressionData.typeface == 1) {//黑体
            mPaint.setTypeface(AssetsUtils.getTypeface(BaseApp.getContext(), 65537));
            mStrokePaint.setTypeface(AssetsUtils.getTypeface(BaseApp.getContext(), 65537));
        } else if (imeExpressionData.typeface == 2) {//艺术体
            mPaint.setTypeface(AssetsUtils.getTypeface(BaseApp.getContext()));
            mStrokePaint.setTypeface(AssetsUtils.getTypeface(BaseApp.getContext()));
        } else {//默认字体
            mPaint.setTypeface(Typeface.DEFAULT);
            mStrokePaint.setTypeface(Typeface.DEFAULT);
        }

        boolean hasOutline = imeExpressionData.outline == 1;
        if (hasOutline) {
            // Outline colour defaults to white; the width is 1.5dp, as in the vertical path.
            mStrokePaint.setColor(Color.parseColor(!TextUtils.isEmpty(imeExpressionData.outlineColor) ? ("#" + imeExpressionData.outlineColor) : "#ffffff"));
            mStrokePaint.setStrokeWidth(DisplayUtil.dip2pxRough(1.5f));
        } else {
            mStrokePaint.setStrokeWidth(0);
            mStrokePaint.setColor(Color.TRANSPARENT);
        }

        int startYA = imeExpressionData.start.y;
        int startXA = imeExpressionData.start.x;
        int textViewHeight = 0;
        int textViewWidth = 0;

        if (imeExpressionData.imgType == 15) {
            // imgType 15 ignores start/end and uses the image size. Subtracting 60 leaves 30 px on
            // each side, matching the translate(30, ...) below.
            textViewWidth = imeExpressionData.width - 60;
            textViewHeight = imeExpressionData.height;
        } else {
            textViewWidth = imeExpressionData.end.x - imeExpressionData.start.x;
            textViewHeight = imeExpressionData.end.y - imeExpressionData.start.y;
        }

        //VIP大字号先按首行宽度算出字号，再按区域高度缩小字号
        if (imeExpressionData.imgType == 15) {
            // Only the first line (5 or 9 characters for split text, otherwise the whole text) is
            // measured for width. The result is then set on both paints and later reduced further
            // by the height fit.
            size = calculatorTxtSizeByWidth(isMerge ? text.subSequence(0, 5) : (isLongMerge ? text.subSequence(0, 9) : text), mStrokePaint, mPaint, textViewWidth, textViewHeight, size);
        }

        // resizeText must run before the layouts below are built, because it sets the final size
        // on both paints. The vertical start is (box height − text height) / 2; for example, 200
        // and 120 give 40.
        int yStart = (textViewHeight - getTextHeight(text, mPaint, textViewWidth, resizeText(mStrokePaint, mPaint, textViewWidth, textViewHeight, text, size))) / 2;

        if (imeExpressionData.imgType == 15) {
            // For imgType 15 the offset is not clamped and start.y is not used. Other types clamp
            // a negative offset to 0 and add the box's top-left. Neither path restores the canvas.
            canvas.translate(30, yStart);
        } else {
            canvas.translate(startXA, startYA + ((yStart > 0 ? yStart : 0)));
        }


        StaticLayout layout = null;
        StaticLayout strokeLayout = null;

        if (hasOutline) {
            CharSequence sourSubHTML = text;

            // Built with the same text, width, alignment and spacing as the fill layout, so its
            // glyph outlines fall under the fill glyphs.
            strokeLayout = new StaticLayout(sourSubHTML, mStrokePaint, textViewWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        }

        CharSequence sourSubHTML = text;

        layout = new StaticLayout(sourSubHTML, mPaint, textViewWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        if (imeExpressionData.textBgColor != 0) {//文字底色
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(imeExpressionData.textBgColor);

            Rect rect = new Rect();
            rect.right = layout.getParagraphRight(0);
            if(layout.getLineCount() > 0)
                rect.bottom = layout.getLineBottom(layout.getLineCount() - 1);
            canvas.drawRect(rect, paint);
        }

        // The outline layout is drawn first and the fill layout on top of it.
        if (strokeLayout != null) {
            strokeLayout.draw(canvas);
        }
        layout.draw(canvas);

    }

    /**
     * 是否需要渲染水印
     */
    public static boolean needDrawWatermarkText(IMEExpressionData imeExpressionData) {
        // Portrait templates, portrait expressions, user expressions and recently used items never
        // get a watermark. User templates need watermarkStatus > 0, and everything else also needs
        // isWaterMarkTag.
        if (imeExpressionData.isPortraitTemplate() || imeExpressionData.isPortraitExpression() || imeExpressionData.isUserExpression() || imeExpressionData.isRecentlyUsed) {
            return false;
        } else if (imeExpressionData.isUserExpressionTemplate()) {
            return imeExpressionData.watermarkStatus > 0;
        } else {
            if (imeExpressionData.isWaterMarkTag && imeExpressionData.watermarkStatus > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 渲染水印
     */
    public static void drawWatermarkText(Canvas canvas, IMEExpressionData imeExpressionData) {
        // This checks fewer cases than needDrawWatermarkText; only a portrait template returns
        // early here. For user templates, status 1 draws the image watermark, status 2 draws
        // watermarkText, and any other status draws nothing.
        if (imeExpressionData.isPortraitTemplate()) {
            return;
        } else if (imeExpressionData.isUserExpressionTemplate()) {
            if (imeExpressionData.watermarkStatus == 1) {
                WaterMarkUtils.drawWaterMark(canvas);
            } else if (imeExpressionData.watermarkStatus == 2) {//文字水印
                drawText(canvas, imeExpressionData.watermarkText);
            }
        } else if (imeExpressionData.isWaterMarkTag && imeExpressionData.watermarkStatus > 0) {
            WaterMarkUtils.drawWaterMark(canvas);
        }
    }

    /**
     * 渲染表情文字水印
     */
    private static void drawText(Canvas canvas, String text) {
        // Sizes are defined for a 280dp-wide canvas and scale with the real width. A canvas twice
        // that width gives scale 2 and 26dp text.
        float scale = (float) canvas.getWidth() / DisplayUtil.dp2px(280);
        TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(DisplayUtil.dip2px(13) * scale);
        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(AssetsUtils.getTypeface(BaseApp.getContext()));
        // Alpha 179 of 255 gives white text at about 70% opacity, with a faint dark shadow offset
        // by 1 px.
        mPaint.setAlpha(179);
        mPaint.setShadowLayer(0.01f, 1, 1, Color.parseColor("#4c000000"));

        int margin = (int) (DisplayUtil.dip2px(5) * scale);
        int padding = (int) (DisplayUtil.dip2px(6) * scale);

        int width = (int) mPaint.measureText(text);
        // The layout width equals the measured text width, so the watermark is intended to stay on
        // one line.
        StaticLayout layout = new StaticLayout(text, mPaint, width, Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        // The save/restore pair limits the translation to the text. The icon below is placed in
        // plain canvas coordinates, right of margin.
        canvas.save();
        canvas.translate(canvas.getWidth() - margin - width, padding);
        layout.draw(canvas);
        canvas.restore();

        int scaleBitmap = (int) (DisplayUtil.dip2px(24) * scale);
        Bitmap bitmap = BitmapFactory.decodeResource(BaseApp.getContext().getResources(), R.drawable.ic_watermark_left);
        Rect rect = new Rect();
        // The icon sits just left of the text and is centred on the layout height. For a layout
        // height of 40 and an icon of 24, its top is padding + 8.
        rect.set(canvas.getWidth() - margin - width - scaleBitmap,
                padding + (layout.getHeight() - scaleBitmap) / 2,
                canvas.getWidth() - margin - width,
                padding + (layout.getHeight() - scaleBitmap) / 2 + scaleBitmap);

        canvas.drawBitmap(bitmap, null, rect, new Paint(Paint.ANTI_ALIAS_FLAG));
    }

    /**
     * 按区域高度自适应文字大小
     */
    private static float resizeText(TextPaint mStrokePaint, TextPaint mPaint, int textViewWidth, int textViewHeight, String testTex, float textSize) {
        CharSequence text = testTex.toString();
        // Returns 0 and leaves both paints unchanged for empty text, a non-positive box or a zero
        // size.
        if (text == null || text.length() == 0 || textViewHeight <= 0 || textViewWidth <= 0 || textSize == 0) {
            return 0;
        }

        int textHeight = getTextHeight(text, mPaint, textViewWidth, textSize);
        // Lowers the size one pixel at a time until the wrapped layout height fits the box. Only
        // then does it set the size on both paints.
        while (textHeight > textViewHeight) {
            textSize--;
            textHeight = getTextHeight(text, mPaint, textViewWidth, textSize);
        }

        mPaint.setTextSize(textSize);
        mStrokePaint.setTextSize(textSize);

        return textSize;
    }

    /**
     * 计算文字高度
     */
    private static int getTextHeight(CharSequence source, TextPaint orginPaint, int width, float textSize) {
        // Measures on a copy, so the caller's paint keeps its size. Alignment does not affect
        // height, and includePad adds font padding to the result.
        TextPaint mTextPaint = new TextPaint(orginPaint);
        mTextPaint.setTextSize(textSize);
        StaticLayout staticLayout = new StaticLayout(source, mTextPaint, width,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

        return staticLayout.getHeight();
    }


    /**
     * 按区域宽度自适应文字大小
     */
    private static float calculatorTxtSizeByWidth(CharSequence src, TextPaint orginPaint, TextPaint mPaint, int textViewWidth, int textViewHeight, float textSize) {
        CharSequence text = src;
        // Returns 0 on the same invalid inputs as resizeText. Otherwise it lowers the size until
        // the single-line measured width fits, then sets the size on both paints.
        if (text == null || text.length() == 0 || textViewHeight <= 0 || textViewWidth <= 0 || textSize == 0) {
            return 0;
        }

        int textWidth = getTextWidth(text, mPaint, textViewWidth, textSize);
        while (textWidth > textViewWidth) {
            textSize--;
            textWidth = getTextWidth(text, mPaint, textViewWidth, textSize);
        }

        mPaint.setTextSize(textSize);
        orginPaint.setTextSize(textSize);

        return textSize;
    }

    /**
     * 计算文字宽度
     */
    private static int getTextWidth(CharSequence source, TextPaint orginPaint, int width, float textSize) {
        TextPaint mTextPaint = new TextPaint(orginPaint);
        mTextPaint.setTextSize(textSize);
        // The measureText result is truncated to int, and the width is measured as one line
        // without wrapping.
        int textWidth = (int) mTextPaint.measureText(source.toString());
        return textWidth;
    }


}
