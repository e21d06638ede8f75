package com.qualavel.client.pinyin.widiget.arttxt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖排文字: 在 setWidthAndHeight 给出的区域内从上到下排字, 一列排满换到左边一列(从右往左),
 * 排不下时缩小字号. 与 HorizonTextView 相对, 描边画在文字下面.
 */
public class PlumbTextView extends View {
	private CharSequence text = "";// 绘制的文本
	private float textSize;// 文本的尺寸
	private boolean isShowStroke;// 是否显示描边
	private int width;// 显示区域的宽
	private int height;// 显示区域的高
	// 描边画笔
	private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	// 绘制文本的画笔
	private final TextPaint normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public PlumbTextView(Context context) {
		this(context, null);
	}

	public PlumbTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint.setStyle(Paint.Style.STROKE);
		normalPaint.setStyle(Paint.Style.FILL);
		normalPaint.setColor(0xff272727);
		setTextStyle(Typeface.BOLD);
	}

	public CharSequence getText() {
		return text;
	}

	public void setText(CharSequence text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	public void setTextColor(int textColor) {
		normalPaint.setColor(textColor);
	}

	public void setTextStyle(int textStyle) {
		normalPaint.setFakeBoldText((textStyle & Typeface.BOLD) != 0);
		strokePaint.setFakeBoldText((textStyle & Typeface.BOLD) != 0);
	}

	public void setTypeface(Typeface typeface) {
		normalPaint.setTypeface(typeface);
		strokePaint.setTypeface(typeface);
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setIsShowStroke(boolean isShowStroke) {
		this.isShowStroke = isShowStroke;
	}

	public void setStrokeWidth(int strokeWidth) {
		strokePaint.setStrokeWidth(strokeWidth);
	}

	public void setStrokeColor(int strokeColor) {
		strokePaint.setColor(strokeColor);
	}

	public void setWidthAndHeight(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * 字号 size 时每列能放的字数.
	 */
	private static int rowsPerColumn(int height, float size) {
		return Math.max(1, (int) (height / size));
	}

	/**
	 * 从设定字号往下减, 直到所有列的总宽不超过区域宽度(最小 1 像素).
	 */
	private float fitTextSize() {
		float size = textSize;
		while (size > 1) {
			int columns = (text.length() + rowsPerColumn(height, size) - 1) / rowsPerColumn(height, size);
			if (columns * size <= width) {
				break;
			}
			size--;
		}
		return size;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (TextUtils.isEmpty(text) || width <= 0 || height <= 0 || textSize <= 0) {
			return;
		}
		float size = fitTextSize();
		normalPaint.setTextSize(size);
		strokePaint.setTextSize(size);
		int rows = rowsPerColumn(height, size);
		float right = getPaddingLeft() + width;
		for (int i = 0; i < text.length(); i++) {
			float x = right - (i / rows + 1) * size;
			float y = getPaddingTop() + (i % rows + 1) * size - normalPaint.descent();
			String ch = String.valueOf(text.charAt(i));
			if (isShowStroke) {
				canvas.drawText(ch, x, y, strokePaint);
			}
			canvas.drawText(ch, x, y, normalPaint);
		}
	}
}
