/*
 * Maps a position along a color bar to an opaque color. getColor finds the two breakpoints around
 * the position, getAreaRadio turns the position into a fraction of that segment, and getColorFrom
 * blends the two colors channel by channel by that fraction.
 */
package com.qualavel.client.ui.widget;

import android.graphics.Color;

public class ColorPickGradient {

	public static final int[] PICKCOLORBAR_COLORS = { Color.rgb(255, 255, 255),
			Color.rgb(0, 0, 0), Color.rgb(255, 0, 0), Color.rgb(255, 255, 0),
			Color.rgb(0, 255, 0), Color.rgb(0, 255, 255),
			Color.rgb(0, 0, 255), Color.rgb(255, 0, 255), Color.rgb(255, 0, 0) };

	/**
	 * These breakpoints pair index by index with the colors above. They rise strictly from 0 to 1,
	 * so no segment has zero width.
	 */
	public static final float[] PICKCOLORBAR_POSITIONS = { 0, 0.1f, 0.2f,
			0.3f, 0.5f, 0.65f, 0.8f, 0.9f, 1 };

	private int[] mColorArr = PICKCOLORBAR_COLORS;
	private float[] mColorPosition = PICKCOLORBAR_POSITIONS;

	public ColorPickGradient() {
	}

	/**
	 * Only the colors are replaced. The default breakpoint positions stay, so each color still
	 * lines up with the position at the same index.
	 */
	public ColorPickGradient(int[] colorArr) {
		mColorArr = colorArr;
	}

	public int getColor(float position) {

		if (position >= 1) {
			return mColorArr[mColorArr.length - 1];
		}

		// Example: 0.4 passes 0.3 and stops at 0.5. It blends green into cyan at fraction (0.4 −
		// 0.3) / 0.2 = 0.5, which gives roughly half-strength blue.
		for (int i = 0; i < mColorPosition.length; i++) {
			if (position <= mColorPosition[i]) {//落在第 i 个断点之前
				if (i == 0) {
					return mColorArr[0];
				}
				//在相邻两个断点的颜色之间插值
				return getColorFrom(mColorArr[i - 1], mColorArr[i],
						getAreaRadio(position, mColorPosition[i - 1],
								mColorPosition[i]));
			}
		}

		// The last breakpoint is 1, and values of 1 or more are handled above, so only a NaN
		// position gets here.
		return Color.WHITE;

	}

	/**
	 * 按比例在两个颜色之间逐通道线性插值，结果不透明。
	 *
	 * @param startColor 起始颜色
	 * @param endColor 最终要转换到的颜色
	 * @param scale 起始颜色到最终颜色的比例（0 到 1）
	 * @return 插值后的颜色
	 */
	public int getColorFrom(int startColor, int endColor, float scale) {
		int redStart = Color.red(startColor);
		int blueStart = Color.blue(startColor);
		int greenStart = Color.green(startColor);

		int redEnd = Color.red(endColor);
		int blueEnd = Color.blue(endColor);
		int greenEnd = Color.green(endColor);

		// The sum is never negative, so adding 0.5 before the int cast rounds the channel to the
		// nearest value instead of truncating it.
		int redCurrent = (int) (redStart + ((redEnd - redStart) * scale + 0.5));
		int blueCurrent = (int) (blueStart + ((blueEnd - blueStart) * scale + 0.5));
		int greenCurrent = (int) (greenStart + ((greenEnd - greenStart) * scale + 0.5));

		return Color.argb(0xFF, redCurrent, greenCurrent, blueCurrent);
	}

	/**
	 * 计算 position 在区间 [start, end] 中所处的比例。
	 *
	 * @param position 当前位置
	 * @param start 区间起点
	 * @param end 区间终点
	 * @return (position - start) / (end - start)
	 */
	public float getAreaRadio(float position, float start, float end) {
		return (position - start) / (end - start);
	}


}
