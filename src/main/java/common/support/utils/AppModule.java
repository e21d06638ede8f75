/*
 * Builds the absolute directory paths the app stores files under. Some paths start at the shared
 * external storage root when it is mounted, or at the app cache directory otherwise, with the
 * product name as the first folder. Others use the app-specific external files directory and fall
 * back to internal files when it is unavailable. Only some getters create their directory, and the
 * others return a path the caller must create. Trailing separators differ from getter to getter.
 */
package common.support.utils;

import android.content.Context;
import android.os.Environment;

import common.ConvertApp;

import java.io.File;

/**
 * App存放文件夹路径设置AppModule
 * 
 */
public class AppModule {

	
	/**
	 * Each root-based getter overwrites this with the cache directory; it only serves as the
	 * fallback root for the call that set it.
	 */
	private static String appRootPath;
	/**
	 * Read once when the class loads, so every root-based path shares this external root.
	 */
	private static String sdRootPath = Environment.getExternalStorageDirectory().getPath();
	
	/**
	 * storage路径下
	 * @param context
	 * @return
	 */
	public static String getStorageDirectory(Context context) {
		// When the state is "mounted", a product named P gives <external root>/P/qmbqCache/pics;
		// otherwise it gives <cache dir>/P/qmbqCache/pics.
		appRootPath = context.getCacheDir().getPath();
		String tempPath = "mounted".equals(Environment.getExternalStorageState()) ? sdRootPath : appRootPath;
		String path = tempPath + "/" + ConvertApp.getProductName() + "/qmbqCache/pics";
		return path;
	}
	
	/**
	 * storage路径下
	 * @param context
	 * @return
	 */
	public static String getStorageDirectoryParent(Context context) {
		// Parent of getStorageDirectory, and the base for the apk, local, community, gif and
		// portrait paths and for several fallbacks below.
		appRootPath = context.getCacheDir().getPath();
		String tempPath = "mounted".equals(Environment.getExternalStorageState()) ? sdRootPath : appRootPath;
		String path = tempPath + "/" + ConvertApp.getProductName() + "/qmbqCache";
		return path;
	}
	
	/**
	 * storageDownload路径下
	 * @param context
	 * @return
	 */
	public static String getStorageDirectory_download(
			Context context) {
		// getExternalFilesDir returns null when shared storage is unavailable, so the internal
		// files directory is used instead. Any exception makes the result null instead of a path.
		File externalFilesDir = context.getExternalFilesDir("");
		String path = "";
		try {
			path = (externalFilesDir == null ? context.getFilesDir().getAbsolutePath() : externalFilesDir.getAbsolutePath()) + "/qukeyboard/download/temp";
		}catch (Exception e) {
			path = null;
		}
		return path;
	}
	/**
	 * Feedback
	 * @param context
	 * @return
	 */
	public static String getStorageDirectoryFeedback(Context context) {
		// Calls getExternalFilesDir twice, and the first call's result decides the fallback to
		// internal files.
		String path = (context.getExternalFilesDir("") == null ? context.getFilesDir()
                    : context.getExternalFilesDir("")).getAbsolutePath() + "/qukeyboard/download/feedback";
		return path;
	}
	/**
	 * Emotion
	 * @param context
	 * @return
	 */
	public static String getStorageDirectoryEmotion(Context context) {
		String path = (context.getExternalFilesDir("") == null ? context.getFilesDir()
                    : context.getExternalFilesDir("")).getAbsolutePath() + "/qukeyboard/album/emotion";
		return path;
	}
	
	/**
	 * 路径下apk
	 * @param context
	 * @return
	 */
	public static String getStorageDirectory_apk(Context context) {
		return AppModule.getStorageDirectoryParent(context)+ "/apk";
	}

	/**
	 * Any failure is swallowed and the initial empty path is returned, so callers must handle an
	 * empty result.
	 */
	public static String getOldGlideDirectory(Context context) {
        String path = "";
        try{
            File externalFilesDir = context.getExternalFilesDir("");
            File cacheDirectory = (externalFilesDir == null ? context.getFilesDir()
                    : externalFilesDir);
            path = cacheDirectory.getAbsolutePath() + "/qukeyboard/fresco";
        }catch (Throwable e) {

        }
		return path;
	}
	/**
	 * frescoCache
	 * @param context
	 * @return
	 */
	public static String getStorageDirectory_fresco(Context context) {
		// Rooted at the external cache directory, or at the internal cache directory when that is
		// null.
		return (context.getExternalCacheDir() == null ? context.getCacheDir().getPath()
				: context.getExternalCacheDir().getAbsolutePath() ) + "/qukeyboard/fresco";
	}

	/**
	 * 获取用户的本地图片根目录
	 */
	public static String getStorageDirectory_local(Context context) {
		// Creates the directory if it is missing. A failed mkdirs is not reported, so the path is
		// returned either way.
		String path = getStorageDirectoryParent(context)+"/qukeyboard/JianDuoDuo";
		File fileDir = new File(path);
		if(!fileDir.exists()) {
			fileDir.mkdirs();
		}
		return path;
	}

	/**
	 * 获取本地expression的临时路径
	 */
	public static String getStorageDirectory_local_temp(Context context) {
        // getExternalFilesDir（）为空时的处理
        File externalFilesDir = context.getExternalFilesDir("");
        String tempPath = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
		String path = tempPath + "/qukeyboard/expression/temp" ;
		return path;
	}

    /**
     * storage路径下
     * @param context
     * @return
     */
	public static String getStorageDataDirectoryParent(Context context){
		appRootPath = context.getCacheDir().getPath();
		// Uses the same root choice as getStorageDirectory, but under a data folder next to
		// qmbqCache.
		String tempPath = Environment.getExternalStorageState().equals("mounted") ? sdRootPath : appRootPath;
		String path = tempPath + "/"+ ConvertApp.getProductName() + "/data";
		return path;
	}
	
	/**
	 * 设置cache图片存储路径
	 * @param context
	 * @return
	 */
	public static String getImageDirectory(Context context) {
		// Results ending in a separator, like this one, can take a file name directly, but results
		// without one need a separator added.
		return getStorageDirectory(context) + "/imgs/";
	}

	/**
	 * 老皮肤短语动画，清除用
	 * @param context
	 * @return
	 */
	public static String getOldSkinPhraseAnimationDirectory(Context context) {
		return getStorageDirectory(context) + "/animation/skin_phrase/";
	}

	/**
	 * 皮肤短语动画 路径
	 * @param context
	 * @return
	 */
	public static String getAnimationDirectory(Context context) {
		// Unlike getOldSkinPhraseAnimationDirectory, this lives in app-specific storage instead of
		// under the shared root.
		File externalFilesDir = context.getExternalFilesDir("");
		if (externalFilesDir != null){
			return externalFilesDir.getAbsolutePath() + "/animation/skin_phrase/";
		}
		return  context.getFilesDir().getAbsolutePath() + "/animation/skin_phrase/";
	}

	/**
	 * 设置shareSend路径
	 * @param context
	 * @return
	 */
	public static String getShareSendDirectory(Context context) {
		return getStorageDirectory(context) + "/sendPic/";
	}

    /**
     * 表情发送路径
     * @param context
     * @return
     */
    public static String getExpressionSendDirectory(Context context) {
        appRootPath = context.getCacheDir().getPath();
        String tempPath = "mounted".equals(Environment.getExternalStorageState()) ? sdRootPath : appRootPath;
        // Nests the dot-prefixed folder inside the Pictures folder of the chosen root; a leading
        // dot marks a hidden entry by the usual Unix convention.
        String path = tempPath + "/" + Environment.DIRECTORY_PICTURES + "/" + SHARE_EXP_DIRECTORY_NAME + "/" ;/*图库里面新建.shareExp,用于过滤*/
        return path;
    }
    public static final String SHARE_EXP_DIRECTORY_NAME = ".shareExp";

	/**
	 * ttf文件的路径
	 * @param context
	 * @return
     */
    public static String getStorageDirectory_ttf(Context context) {
        // The fallback leaves out the qukeyboard segment and gives <parent>/ttf, not
        // .../qukeyboard/ttf; the skin and phrase getters below do the same.
        File externalFilesDir = context.getExternalFilesDir("");
        if (null != externalFilesDir) {
            return externalFilesDir.getAbsolutePath() + File.separator + "qukeyboard" + File.separator + "ttf" ;
        }else{
            return getStorageDirectoryParent(context) + File.separator  + "ttf" ;
        }
    }

	/**
	 * 皮肤文件的路径，每套皮肤在以其 id 命名的子目录下
	 */
    public static String getStorageDirectory_Skin(Context context) {
        File externalFilesDir = context.getExternalFilesDir("");
        if (null != externalFilesDir) {
            return externalFilesDir.getAbsolutePath() + File.separator + "qukeyboard" + File.separator + "skin" ;
        }else{
            return getStorageDirectoryParent(context) + File.separator  + "skin" ;
        }
    }

	/**
	 * 短语文件的路径
	 * @param context
     * @return
     */
    public static String getStoragePhrase(Context context) {
        File externalFilesDir = context.getExternalFilesDir("");
        if (null != externalFilesDir) {
            return externalFilesDir.getAbsolutePath() + File.separator + "qukeyboard" + File.separator + "phrase" ;
        }else{
            return getStorageDirectoryParent(context) + File.separator  + "phrase" ;
        }
    }

	/**
	 * 常用键， 本地存储和查询路径
	 * @param context
	 * @return
     */
    public static String getRecentlyPath(Context context) {

        File externalFilesDir = context.getExternalFilesDir("");
        if (null != externalFilesDir) {

            // Only this branch creates the directory; the fallback path is returned without being
            // created.
            File file = new File(externalFilesDir, "recently");

            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        }else{
            return getStorageDirectoryParent(context) + File.separator + "recently";
        }

    }


	public static String getPortraitSharePath(Context context) {
		return getStorageDirectory(context) + File.separator  + "portrait";
	}



    public static String getUsrDictPath(Context context) {
    	// Ends with a separator, so dictionary file names can be appended directly.
    	return (context.getExternalFilesDir("") == null ? context.getFilesDir()
                : context.getExternalFilesDir(""))
                .getAbsolutePath() + "/dict/data/";
    }

	/**
	 * 获取社区回复下载目录
	 */
	public static String getStorageDirectoryCommunityPic(Context context) {
		String path = getStorageDirectoryParent(context)+"/qukeyboard/JM/reply_download";
		File fileDir = new File(path);
		if(!fileDir.exists()) {
			fileDir.mkdirs();
		}
		return path;
	}

	/**
	 * 获取视频转gif目录
	 */
	public static String getStorageVideo2GifPic(Context context) {
		String path = getStorageDirectoryParent(context)+"/qukeyboard/JM/gif";
		File fileDir = new File(path);
		if(!fileDir.exists()) {
			fileDir.mkdirs();
		}
		return path;
	}

	/**
	 * 获取自制表情目录
	 */
	public static String getStoragePortrait(Context context) {
		String path = getStorageDirectoryParent(context)+"/qukeyboard/portrait";
		File fileDir = new File(path);
		if(!fileDir.exists()) {
			fileDir.mkdirs();
		}
		return path;
	}

	/**
	 * 获取自制表情分享下载目录
	 */
	public static String getStoragePortraitShare(Context context) {
		// Sits inside getStoragePortrait's directory; mkdirs creates both levels when neither
		// exists.
		String path = getStorageDirectoryParent(context)+"/qukeyboard/portrait/share";
		File fileDir = new File(path);
		if(!fileDir.exists()) {
			fileDir.mkdirs();
		}
		return path;
	}

	/**
	 * 获取自制表情存储element目录
	 */
	public static String getStoragePortraitElement(Context context) {
		String path;
		// This getter does not create the element directory.
		File externalFilesDir = context.getExternalFilesDir("");
		if (externalFilesDir != null){
			path =  externalFilesDir.getAbsolutePath() + "/portrait/element/";
		} else {
			path =context.getFilesDir().getAbsolutePath() + "/portrait/element/";
		}
		return path;
	}

}
