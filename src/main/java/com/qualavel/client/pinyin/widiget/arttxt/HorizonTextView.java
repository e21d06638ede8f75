/*
 * Draws text inside a box set by setWidthAndHeight, centred on both axes, with an optional outline
 * and an optional background rectangle behind it. setText first reshapes the string by inserting
 * line breaks: two halves in normal mode, rows of 5 or 9 characters in centre mode. It then flags
 * that the size needs fitting, and the next onLayout lowers the font one pixel at a time until the
 * wrapped text fits the box height. A fill paint and a stroke paint mirror the size, style and
 * typeface, so most setters update both.
 */
package com.qualavel.client.pinyin.widiget.arttxt;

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

import com.brinotia.inputmethod.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HorizonTextView extends View {
	private CharSequence text;// 绘制的文本
	private int textColor;// 文本颜色
	private float textSize;// 文本的尺寸
	private int textStyle;//文本的风格
	private boolean isShowStroke;// 是否显示描边
	private int strokeColor;// 描边颜色
	private int strokeWidth;// 描边线粗
	/**
	 * Width and height of the box set through setWidthAndHeight; they drive wrapping, centring and
	 * font fitting, apart from the view's own layout bounds.
	 */
	private int width;// 显示区域的宽
	private int height;// 显示区域的高
	private Typeface typeface = Typeface.DEFAULT;// 字体类型
	// 描边画笔
	private TextPaint strokePaint;
	// 绘制文本的画笔
	private TextPaint normalPaint;
	// 当前设置背景
	private boolean showBg;
	private Rect outAreaRect = new Rect();
	private Paint backgroundPaint;
	/**
	 * Colour of the background rectangle, copied into backgroundPaint by initPaint and
	 * showCurrentBackground; the default 0 is fully transparent.
	 */
	private int bgColor = 0;
	// 是否需要重置字体尺寸
	private boolean needResetTextSize = false;
	private boolean isCenterStyle = false;
	/**
	 * Set by setCenterStyleText and read by setTypeface to choose how many leading characters (5
	 * or 9) make up the first row when fitting by width.
	 */
	private int range = 0; // 0：小于10，1：大于10，小于20；2：大于20；
	public HorizonTextView(Context context) {
		this(context, null);
	}
	public HorizonTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HorizonTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Defaults from init are set first and then overridden by the XML attributes; text becomes
		// null when the text attribute is absent. The paints are built last, once every field they
		// copy is known.
		init();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.HorizonTextView);
		text = typedArray.getString(R.styleable.HorizonTextView_text);
		textColor = typedArray.getColor(R.styleable.HorizonTextView_textColor,
				Color.BLACK);
		// Falls back to 10 px when the attribute is missing, replacing the 0 set by init.
		textSize = typedArray.getDimensionPixelSize(
				R.styleable.HorizonTextView_textSize, 10);
		textStyle = typedArray.getInt(R.styleable.HorizonTextView_textStyle, 1);
		isShowStroke = typedArray.getBoolean(
				R.styleable.HorizonTextView_isShowStroke, false);
		strokeColor = typedArray.getColor(
				R.styleable.HorizonTextView_strokeColor, 0x0);
		strokeWidth = typedArray.getDimensionPixelSize(
				R.styleable.HorizonTextView_strokeWidth, 0);
		typedArray.recycle();
		initPaint();
	}
	private void init() {
		text = "";
		textColor = 0xff272727;
		textSize = 0;
		textStyle = Typeface.BOLD;
	}

	private void initPaint() {
		strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setTypeface(typeface);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setTextSize(textSize);
		strokePaint.setColor(strokeColor);
		// Style bits are applied as fake bold and, for italic, a -0.25 horizontal skew, on top of
		// whatever typeface the paint has.
		strokePaint.setFakeBoldText((textStyle & Typeface.BOLD) != 0);
		strokePaint
				.setTextSkewX((textStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
		normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setStyle(Paint.Style.FILL);
		normalPaint.setTypeface(typeface);
		normalPaint.setTextSize(textSize);
		normalPaint.setColor(textColor);
		normalPaint.setFakeBoldText((textStyle & Typeface.BOLD) != 0);
		normalPaint
				.setTextSkewX((textStyle & Typeface.ITALIC) == 0 ? 0 : -0.25f);
		// 绘制背景用的画笔
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(bgColor);
	}

	public void setTypeface(Typeface typeface) {
		// A null argument is replaced by the default typeface before both paints are updated.
		if (typeface == null) {
			typeface = Typeface.DEFAULT;
		}
		strokePaint.setTypeface(typeface);
		normalPaint.setTypeface(typeface);
		// In centre mode the font is shrunk by width, measuring only the first row: 5 characters
		// for range 1, 9 for range 2, otherwise the whole text. Nothing changes until width and
		// height are positive.
		if (isCenterStyle){
			if (range == 1){
				calculatorTxtSizeByWidth(text.subSequence(0,5),  width, height);
			}else if (range == 2){
				calculatorTxtSizeByWidth(text.subSequence(0,9), width, height);
			}else {
				calculatorTxtSizeByWidth(text,  width, height);
			}
		}
		this.requestLayout();
		this.invalidate();
	}

	public void showCurrentBackground(boolean showBg, int bgColor) {
		this.showBg = showBg;
		this.bgColor = bgColor;
		if (backgroundPaint != null) {
			backgroundPaint.setColor(bgColor);
		}
		this.requestLayout();
		this.invalidate();
	}

	public CharSequence getText() {
		return text;
	}

	/**
	 * Reshaping depends on isCenterStyle at the time of the call, so setCenterStyle must come
	 * first. No layout is requested here; the size is refitted on the next onLayout.
	 */
	public void setText(CharSequence text) {
		if (isCenterStyle){
			setCenterStyleText(text);
		}else {
			setNormalText(text);
		}
		needResetTextSize = true;
	}
	
	/**
	 * Text that is empty, shorter than 10 characters or already holding a CR or LF is kept as is.
	 * Otherwise one newline goes in at the rounded-up middle: 11 characters gives index 5 + 1 = 6,
	 * so rows of 6 and 5.
	 */
	private void setNormalText(CharSequence text){
		Pattern pattern = Pattern.compile("(" + "\r\n|" + "\r|" + "\n|"
				+ "\n\r)");
		Matcher matcher = pattern.matcher(text);
		if (TextUtils.isEmpty(text)
				|| text.length() < 10 || matcher.find()) {
			this.text = text;
		}else {
			StringBuffer tempText = new StringBuffer(text);
			int index = text.length()/2;
			if (text.length()%2 != 0){
				index += 1;
			}
			tempText.insert(index, "\n");
			this.text = tempText.toString();
		}
	}
	
	public void setCenterStyle(boolean isCenterStyle){
		this.isCenterStyle = isCenterStyle;
	}
	
	/**
	 * Splits text of 10 to 20 characters into rows of 5 and longer text into rows of 9. Text under
	 * 10 characters, or already holding a line break, is kept and range stays 0.
	 */
	private void setCenterStyleText(CharSequence text){
		Pattern pattern = Pattern.compile("(" + "\r\n|" + "\r|" + "\n|"
		+ "\n\r)");
		Matcher matcher = pattern.matcher(text);
		range = 0;
		if (matcher.find() || TextUtils.isEmpty(text)){
			this.text = text;
		}else if (text.length() >=10 && text.length() <=20){
			range = 1;
			StringBuffer tempText = new StringBuffer(text);
			// One break per full row, minus one when the length is an exact multiple so no empty
			// last row appears: 10 characters gives 1 break, 12 gives 2.
			int fanwei= text.length()/5; // 插入的换行数
			if (text.length()%5 == 0){
				fanwei = fanwei -1;
			}
			for (int i = 0; i < fanwei; i++) {
				int index = (i + 1)*5;
				if (i > 0){
					// Each earlier insertion shifts later positions by one, so i is added. For 12
					// characters the breaks go at 5 and 11, giving rows of 5, 5 and 2.
					index = (i+1)*5 + i;
				}
				tempText.insert(index, "\n");
			}
			this.text = tempText.toString();
		}else if (text.length() > 20){
			range = 2;
			StringBuffer tempText = new StringBuffer(text);
			int fanwei= text.length()/9; // 插入的换行数
			if (text.length()%9 == 0){
				fanwei = fanwei -1;
			}
			for (int i = 0; i < fanwei; i++) {
				int index = (i + 1)*9;
				if (i > 0){
					// Same offset rule with rows of 9: 21 characters gets breaks at 9 and 19,
					// leaving rows of 9, 9 and 3.
					index = (i+1)*9 + i;
				}
				tempText.insert(index, "\n");
			}
			this.text = tempText.toString();
		}else {
			this.text = text;
		}
		
	}
	
	public int getTextColor() {
		return textColor;
	}

	/**
	 * Setters like this update the paints but do not invalidate, so the change shows on the next
	 * draw.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		normalPaint.setColor(textColor);
	}

	public void setTextStyle(int textStyle) {
		this.textStyle = textStyle;
		normalPaint.setFakeBoldText((this.textStyle & Typeface.BOLD) != 0);
		normalPaint
				.setTextSkewX((this.textStyle & Typeface.ITALIC) != 0 ? -0.25f
						: 0);
		strokePaint.setFakeBoldText((this.textStyle & Typeface.BOLD) != 0);
		strokePaint
				.setTextSkewX((this.textStyle & Typeface.ITALIC) == 0 ? 0
						: -0.25f);
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * This also becomes the starting size for the next fit in onLayout, which only ever lowers it.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		normalPaint.setTextSize(textSize);
		strokePaint.setTextSize(textSize);
	}

	public void setIsShowStroke(boolean isShowStroke) {
		this.isShowStroke = isShowStroke;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		strokePaint.setStrokeWidth(strokeWidth);
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		strokePaint.setColor(strokeColor);
	}

	/**
	 * Must be given positive values before anything is drawn or fitted, since onDraw and both size
	 * calculations return early otherwise.
	 */
	public void setWidthAndHeight(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setPaddingLeftAndTop(int left, int top) {
		this.setPadding(left, top, 0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (width <= 0) {
			return;
		}
		if (textSize <= 0) {
			return;
		}
		// The offset centres the wrapped text vertically: height 100 and text height 60 give x =
		// 20. Text taller than the box gives a negative offset.
		int tHei = getTextHeight(this.text, this.normalPaint, this.width, this.textSize);
		int x = (height - tHei) / 2;
		// Centre mode ignores the top padding, while normal mode adds it to the offset.
		if (isCenterStyle){
			canvas.translate(this.getPaddingLeft(), x);
		}else {
			canvas.translate(this.getPaddingLeft(), this.getPaddingTop() + x);
		}
		// 绘制文字和背景
		if (strokeWidth > 0) {
			StaticLayout stroke = new StaticLayout(this.getText().toString(), strokePaint,
					width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
			stroke.draw(canvas);
		}
		StaticLayout layout = new StaticLayout(this.getText().toString(), normalPaint,
				width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
		if (showBg) {
			// The rectangle spans the first paragraph's left and right edges and runs from the top
			// of the first line to the bottom of the last. It is painted before the fill text, so
			// the text lies over it.
			outAreaRect.left = layout.getParagraphLeft(0);
			outAreaRect.top = layout.getLineTop(0);
			outAreaRect.right = layout.getParagraphRight(0);
			if (layout.getLineCount() > 0) {
				outAreaRect.bottom = layout
						.getLineBottom(layout.getLineCount() - 1);
			}
			canvas.drawRect(outAreaRect, backgroundPaint);
		}
		layout.draw(canvas);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Refits using the width and height fields, not the layout bounds, whenever the bounds
		// changed or setText flagged a refit.
		if (changed || needResetTextSize) {
			resizeText(width, height);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	public void resizeText(int width, int height) {
		calculatorTxtSizeByHeight(getText(), width, height);
	}

	
	/**
	 * 计算文本当文本不能完全显示时，使用它。
	 */
	private void calculatorTxtSizeByHeight(CharSequence txtSeq, int width, int height) {
		if (txtSeq == null ||txtSeq.length() == 0 || height <= 0 || width <= 0
				|| textSize == 0) // 没设置字体尺寸时不计算
			return;
		int inits = 0;
		float txtSize = this.textSize;
		TextPaint textPaint = this.normalPaint;
		// Lowers the size by 1 px per pass from the current textSize until the wrapped height
		// fits; with textSize 40 and a fit at 37, that takes three passes. The result is stored
		// back in textSize, so later fits start from the reduced size.
		for (int tHei = getTextHeight(txtSeq, textPaint, width, txtSize); tHei > height; tHei = getTextHeight(txtSeq, textPaint, width, txtSize)) {
			inits++;
			txtSize = this.textSize - inits;
		}
		this.textSize = txtSize;
		this.normalPaint.setTextSize(txtSize);
		this.strokePaint.setTextSize(txtSize);
		needResetTextSize = false;
	}

	/**
	 * 文本宽度超出显示区域宽度时，缩小字体尺寸。
	 */
	private void calculatorTxtSizeByWidth(CharSequence txtSeq, int width, int height) {
		if (txtSeq == null ||txtSeq.length() == 0 || height <= 0 || width <= 0
				|| textSize == 0){ // 没设置字体尺寸时不计算
			return;
		}
		int inits = 0;
		float txtSize = this.textSize;
		TextPaint textPaint = this.normalPaint;
		// Same 1 px steps, but this loop compares the unwrapped single-line width from measureText
		// against width.
		for (int tHei = getTextWidth(txtSeq, textPaint, width, txtSize); tHei > width; tHei = getTextWidth(txtSeq, textPaint, width, txtSize)) {
			inits++;
			txtSize = this.textSize - inits;
		}
		this.textSize = txtSize;

		this.normalPaint.setTextSize(txtSize);
		this.strokePaint.setTextSize(txtSize);
		needResetTextSize = false;
	}
	
	private int getTextHeight(CharSequence text, TextPaint paint, int width,
			float txtSize) {
		// A copy of the paint is resized, so trying a candidate size leaves normalPaint untouched.
		TextPaint textPaint = new TextPaint(paint);
		textPaint.setTextSize(txtSize);
		// Alignment does not change the height, so ALIGN_NORMAL is used here even though drawing
		// centres the text.
		StaticLayout layout = new StaticLayout(text, textPaint, width,
				Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		return layout.getHeight();
	}
	
	private int getTextWidth(CharSequence text, TextPaint paint, int width,
			float txtSize) {
		TextPaint textPaint = new TextPaint(paint);
		textPaint.setTextSize(txtSize);
		return (int) textPaint.measureText(text.toString());
	}

}
