package common.support.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;

/**
 * assets 相关
 * 
 */
public class AssetsUtils {

	/**
	 * 获取typeface
	 * 
	 * @param context
	 * @return
	 */
	public static Typeface getTypeface(Context context) {
		// Uses the fixed type 65538 as the default.
		return getTypeface(context, 65538);
	}

	/**
	 * 获取typeface
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	public static Typeface getTypeface(Context context, int type) {
		return FontCacheUtil.getTypeface(context, type);
	}

	/**
	 * 获取assets下面文件列表
	 * 
	 * @param context
	 * @param path
	 * @return
	 */
	public static String[] getFilesFromAssets(Context context, String path) {
		// Returns null, not an empty array, when listing throws IOException.
		AssetManager asset = context.getAssets();
		String[] list = null;
		try {
			list = asset.list(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

}
