/*
 * Stateless static helpers for JSON-to-string-map conversion, bitmap encoding and size-bounded
 * JPEG recompression, charset detection by round trip, whole-file reading and a five-megabyte size
 * check. compressBitmap reports through LogUtils.e when it cannot reach the size limit.
 */
package com.jk.lgxs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Util {

	/**
	 * 把Json转换成Map
	 * 
	 */
	public static Map<String, String> jsonToMap(JSONObject json) {
		Map<String, String> map = new HashMap<String, String>();
		String key = null;
		for (Iterator<?> iter = json.keys(); iter.hasNext();) {
			key = (String) iter.next();
			// 更多类型判断请参考JSONObject的opt方法
			map.put(key, json.opt(key) + "");
		}
		return map;
	}

	/**
	 * Bitmap转化比特数组
	 * 
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress so the bitmap is still valid while it is being encoded.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 压缩图片至指定字节数以下
	 */
	public static byte[] compressBitmap(byte[] bytes, int nMaxSize) {
		// Null input, or input already within nMaxSize, is returned as is without decoding.
		if (bytes == null || bytes.length <= nMaxSize) {
			return bytes;
		}

		double kb = 0.8;
		int nQuality = 100;
		int nMaxLoop = 10;
		int i = 1;
		boolean bOk = false;

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		while (!bOk && i <= nMaxLoop) {
			// Quality falls geometrically: i=1 gives 80, i=2 gives 64, i=3 gives 51, and so on
			// down to 10 at i=10.
			nQuality = (int) (100 * Math.pow(kb, i));
			bmp.compress(Bitmap.CompressFormat.JPEG, nQuality, outStream);
			if (outStream.size() < nMaxSize) {
				bOk = true;
				break;
			}
			i++;
			// The stream is cleared only when another attempt follows, so after the last try it
			// still holds the quality-10 output, which is returned even if it is too large.
			if (i <= nMaxLoop)
				outStream.reset();
		}
		byte[] temp = outStream.toByteArray();
		if (!bmp.isRecycled())
			bmp.recycle();

		if (temp.length > nMaxSize) {
			LogUtils.e("compressBitmap cannot compress to " + nMaxSize
					+ ", after compress size=" + temp.length);
		}
		return temp;
	}

	public static String getcode(String str) {
		String code = "";
		String[] encodes = { "GB2312", "ISO-8859-1", "UTF-8", "GBK", "Big5",
				"UTF-16LE", "Shift_JIS", "EUC-JP" };
		for (int i = 0; i < encodes.length; i++) {
			try {
				// Returns the first listed charset whose encode-decode round trip reproduces str.
				// Unsupported charsets throw and are skipped, and no match yields an empty string.
				if (str.equals(new String(str.getBytes(encodes[i]), encodes[i]))) {
					code = encodes[i];
					return code;
				}
			} catch (Exception ex) {
			}
		}
		return code;
	}

	/**
	 * 读取文件
	 */
	public static byte[] readFile(String sPath) throws IOException {
		File file = new File(sPath);
		byte[] sPicByte = null;
		if (sPath == null || sPath.equals("")) {
			throw new NullPointerException("无效的文件路径");
		}
		long len = file.length();
		sPicByte = new byte[(int) len];
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
				file));
		int read = bis.read(sPicByte);
		if (read != len) {
			throw new IOException("读取文件不正确");
		}
		bis.close();
		return sPicByte;
	}

	/**
	 * 判断文件的大小是否达到5M
	 */

	public static boolean isOverFiveMLimit(String filePath) {

		// 5242880 is 5 × 1024 × 1024 bytes, and a length of exactly that counts as over the limit.
		long MAX = 5242880;

		long len;

		try {

			File file = new File(filePath);

			len = file.length();

		} catch (Exception e) {

			return true;

		}

		if (len >= MAX) {

			return true;

		}

		return false;

	}
}
