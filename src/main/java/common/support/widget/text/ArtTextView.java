/*
 * Draws one line of text in a typeface loaded from assets, with a stroked outline under a filled
 * copy, so the glyphs look outlined. The constructor reads text, colors, size and stroke width
 * from XML attributes, picks a random entry of WORDS when no text is given, and builds both paints
 * once in initPaint. The setters update the paints and request both layout and redraw. onMeasure
 * sizes the view from the measured text bounds, and onDraw lays out the same text twice, stroke
 * first and fill on top.
 */
package common.support.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import common.support.R;
import common.support.utils.AssetsUtils;
import common.support.utils.DisplayUtil;

import java.util.Random;

public class ArtTextView extends View {

    /**
     * Outline paint in STROKE style; onDraw paints it before normalPaint, so the fill covers the
     * inner part of the stroke and only the outer edge stays visible.
     */
    private TextPaint strokePaint;
    private TextPaint normalPaint;

    /**
     * Reused by onMeasure to receive the text bounds, so no Rect is allocated per measure pass.
     */
    private Rect bound = new Rect();
    /**
     * Chooses which paint onMeasure uses to measure the text bounds.
     */
    private boolean isShowStroke;
    private Typeface typeface;


    private CharSequence text;
    private int textColor;
    private float textSize;
    private int textStyle;

    private int strokeColor;
    private int strokeWidth;

    /**
     * Added on each side of the text bounds when a dimension is measured as AT_MOST.
     */
    private int defaultPadding = DisplayUtil.dip2pxRough(2);
    /**
     * Pool of texts the constructor draws from when the XML gives no text.
     */
    public static final String[] WORDS = new String[]{"谢谢老板", "牛", "起床了", "太难了", "我错了", "比心", "略略略", "嗨起来", "我去", "赞", "羡慕", "没钱", "哦豁", "告辞", "溜了", "摸摸", "嗯哼", "我信你个鬼", "滚蛋", "小可爱"};

    public ArtTextView(Context context) {
        this(context, null);
    }

    public ArtTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read before the paints are built, because initPaint copies this typeface into both of
        // them.
        typeface =  AssetsUtils.getTypeface(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArtTextView);


        text = typedArray.getString(R.styleable.ArtTextView_text);
        textColor = typedArray.getColor(R.styleable.ArtTextView_textColor, Color.WHITE);
        textSize = typedArray.getDimensionPixelSize(R.styleable.ArtTextView_textSize, DisplayUtil.dip2pxRough(14));

        strokeColor = typedArray.getColor(R.styleable.ArtTextView_strokeColor, Color.BLACK);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.ArtTextView_strokeWidth, DisplayUtil.dip2pxRough(0.5f));


        typedArray.recycle();

        // fall back to a random word when no text is given
        if (TextUtils.isEmpty(text)) {
            Random random = new Random();
            // nextInt(WORDS.length) returns 0 to 19, so any of the 20 entries can be chosen.
            text = WORDS[random.nextInt(WORDS.length)];
        }

        // Runs after all attributes are read, because the paints copy textSize, the colors and
        // strokeWidth at this point.
        initPaint();
    }

    public void setText(String text) {
        this.text = text;
        // The measured size depends on the text bounds, so a new layout pass is needed as well as
        // a redraw.
        requestLayout();
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // The null checks cover calls made before initPaint has created the paints.
        if (strokePaint != null) {
            strokePaint.setTextSize(textSize);
        }
        if (normalPaint != null) {
            normalPaint.setTextSize(textSize);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (!TextUtils.isEmpty(text)) {

            // The bounds come from Paint.getTextBounds, so they cover the drawn glyph pixels
            // rather than the font's full line height.
            TextPaint paint = isShowStroke ? strokePaint : normalPaint;
            paint.getTextBounds(text.toString(), 0, text.length(), bound);

            int width = bound.right - bound.left;
            int height = bound.bottom - bound.top;

            if (widthMode == MeasureSpec.AT_MOST) {
                // The mode stays AT_MOST but the size becomes the text width plus padding; for
                // example, bounds 40 px wide with 4 px padding give 48, which super.onMeasure then
                // uses as the width.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + 2 * (defaultPadding), widthMode);
            }

            if (heightMode == MeasureSpec.AT_MOST) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + 2 * (defaultPadding), heightMode);
            }

        }


        // EXACTLY and UNSPECIFIED specs, and an empty text, reach the default measurement
        // unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initPaint() {
        strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTypeface(typeface);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setTextSize(textSize);
        strokePaint.setColor(strokeColor);
        strokePaint.setFakeBoldText((textStyle & Typeface.BOLD) != 0);
        // A skew of -0.25 slants the glyphs to the right as a synthetic italic; it and fake bold
        // apply only when the matching bits are set in textStyle.
        float skew = (textStyle & Typeface.ITALIC) != 0 ? -0.25f : 0;
        strokePaint.setTextSkewX(skew);

        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setTypeface(typeface);
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(textColor);
        normalPaint.setFakeBoldText((textStyle & Typeface.BOLD) != 0);
        skew = (textStyle & Typeface.ITALIC) != 0 ? -0.25f : 0;
        normalPaint.setTextSkewX(skew);

    }


    public void setTypeface(Typeface typeface) {
        if (typeface == null) {
            // A null typeface falls back to the platform default, so neither paint is ever given
            // null.
            typeface = Typeface.DEFAULT;
        }
        strokePaint.setTypeface(typeface);
        normalPaint.setTypeface(typeface);

        requestLayout();
        invalidate();
    }

    public CharSequence getText(){
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if(TextUtils.isEmpty(text)){
            return;
        }
        // Only the left and top padding move the drawing; the layout width below is still the
        // whole view width.
        canvas.translate(getPaddingLeft(), getPaddingTop());//offset for padding

        // With a stroke width of 0 or less, only the filled text is drawn.
        if (strokeWidth > 0){
            // A new StaticLayout is built on each draw, centered in the view width, so its text
            // matches the fill layout drawn next.
            new StaticLayout(getText().toString(),strokePaint,getWidth(),Layout.Alignment.ALIGN_CENTER, 1, 0, true).draw(canvas);
        }

        new StaticLayout(getText().toString(),normalPaint,getWidth(),Layout.Alignment.ALIGN_CENTER,1,0,true).draw(canvas);
    }

}
