/*
 * Compresses a string or byte array into GZIP bytes in memory and expands GZIP bytes back into a
 * string. The two single-argument compress overloads both feed the combined one. It prefers the
 * byte array and otherwise uses the string's bytes in the platform default charset. Decompression
 * decodes its output with that same default charset.
 */
package com.sylelix.innocommon.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIP {
	/**
	 * 压缩成二进制数据
	 * 
	 * @param str
	 */
	public static byte[] compressForGzip(String str) {
		return compressForGzip(str, null);
	}
	
	public static byte[] compressForGzip(byte[] data) {
		return compressForGzip(null, data);
	}

	public static byte[] compressForGzip(String unzipString, byte[] data) {
		// Null is returned only when both inputs are null or empty.
		if ((data == null || data.length == 0) && (unzipString == null || unzipString.length() == 0))
			return null;
		
		if (data == null) {
			data = unzipString.getBytes();
		}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = null;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The buffer is read only after the GZIP stream is closed, because closing writes the
		// remaining compressed data and trailer.
		byte[] result = out.toByteArray();
		Tools.logLonge("压缩后:  " + result.length);
		return result;
	}

	public static String decompressForGzip(byte[] bytes) {
		if (bytes == null || bytes.length == 0)
			return null;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		try {
			GZIPInputStream ungzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			// Copies up to 256 bytes per read until read returns -1. If an IOException occurs,
			// whatever was decoded before it is still returned.
			while ((n = ungzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
}
