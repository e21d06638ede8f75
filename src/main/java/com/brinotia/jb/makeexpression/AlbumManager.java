/*
 * Scans the device image store on a pooled background thread for JPEG and PNG files and groups
 * them into album folders. Each image is added to the folder keyed by its parent directory and
 * also to one aggregate folder keyed by ALL_IMAGE_PATH. Results are kept in folderPath, which
 * holds keys in first-seen order, and in folderMap, which maps each key to its FolderBean. Both
 * are cleared and refilled by every call to loadAlbumInfo. Callers should read them through the
 * getters only after isInitFinished returns true or the listener's onSuccess fires.
 */
package com.brinotia.jb.makeexpression;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fennetec.modle.bean.FolderBean;
import com.fennetec.modle.bean.MediaBean;

import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class AlbumManager {

    private Logger logger;

    /**
     * Keys of folderMap in the order they were first met. When at least one image exists, the
     * aggregate key comes first, because it is added before the image's own folder.
     */
    private List<String> folderPath;

    /**
     * Maps a parent directory's absolute path, "/" for files with no parent, or ALL_IMAGE_PATH to
     * the folder holding those images.
     */
    private Map<String, FolderBean> folderMap;

    /**
     * False from construction until the first scan ends, and again while any later scan runs. The
     * finally block sets it to true even when the scan throws.
     */
    private boolean inited;

    private OnAlbumLoadListener listener;

    /**
     * Key under which the folder collecting every scanned image is stored, in both folderMap and
     * folderPath.
     */
    public static final String ALL_IMAGE_PATH = "";

    public AlbumManager() {
        logger = Logger.getLogger("AlbumManager");
        folderPath = new ArrayList<>();
        folderMap = new HashMap<>();
        inited = false;
    }

    /**
     * Returns at once and does the scan on the normal thread pool. The listener field is read only
     * at the end of the run, so a listener set after this call still gets notified if it is set
     * before the scan finishes.
     */
    public void loadAlbumInfo(final ContentResolver contentResolver) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                Cursor mCursor = null;
                try {
                    // Resets state before querying, so a repeated load rebuilds the folders
                    // instead of adding duplicate images to them.
                    inited = false;
                    folderPath.clear();
                    folderMap.clear();
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String[] column = {
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.ORIENTATION
                    };
                    Uri uri = mImageUri;
                    // Matches rows whose MIME type is either JPEG or PNG. The two placeholders are
                    // bound in order from selectionArgs.
                    String selection =
                            MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?";
                    String[] selectionArgs = {"image/jpeg", "image/png"};
                    // Newest modified first, so the first image met in each folder, which becomes
                    // its cover, is the most recently modified one.
                    String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
                    mCursor = contentResolver.query(uri, column, selection, selectionArgs, orderBy);
                    logger.info(String.format("mCursor = %s", mCursor));
                    if (mCursor != null) {
                        logger.info("mCursor != null");
                        String path ;
                        while (mCursor.moveToNext()) {
                            path = mCursor.getString(
                                    mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            // Skips index rows whose file is no longer on disk, so folders list
                            // only files that can still be opened.
                            if (!new File(path).exists()) {
                                continue;
                            }
                            // Converts bytes to kilobytes with integer division, for example
                            // 1,500,000 bytes becomes 1464.
                            int size = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
                            String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                            int orientation = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));

                            MediaBean mediaBean = new MediaBean();
                            mediaBean.path = path;
                            mediaBean.displayName = name;
                            mediaBean.orientation = orientation;
                            mediaBean.size = size;

                            // The aggregate folder is created lazily on the first existing image.
                            // If no file exists, folderMap and folderPath stay empty.
                            if (!folderMap.containsKey(ALL_IMAGE_PATH)) {
                                FolderBean folderBean = new FolderBean();
                                String parentPath = ALL_IMAGE_PATH;
                                String parentName = "全部图片";
                                folderBean.setPath(parentPath);
                                folderBean.setIconPath(path);
                                folderBean.setTitle(parentName);
                                folderMap.put(parentPath, folderBean);
                                folderPath.add(parentPath);
                            }
                            File mParentFile = new File(path).getParentFile();
                            String parentPath;
                            String parentName;
                            // Files without a parent directory are grouped under "/" with a fixed
                            // fallback title.
                            if (mParentFile == null) {
                                parentPath = "/";
                                parentName = "其他";
                            } else {
                                parentPath = mParentFile.getAbsolutePath();
                                parentName = mParentFile.getName();
                            }
                            if (!folderMap.containsKey(parentPath)) {
                                FolderBean folderBean = new FolderBean();
                                folderBean.setPath(parentPath);
                                folderBean.setIconPath(path);   //文件夹封面取其中第一个图片作为封面图片
                                folderBean.setTitle(parentName);
                                folderMap.put(parentPath, folderBean);
                                folderPath.add(parentPath);
                            }

                            // Each image is added twice: once to the aggregate folder and once to
                            // its own parent folder.
                            FolderBean folderBeanAll = folderMap.get(ALL_IMAGE_PATH);
                            FolderBean folderBean = folderMap.get(parentPath);
                            folderBeanAll.add(mediaBean);
                            folderBean.add(mediaBean);

                        }
                        mCursor.close();
                    } else {
                        logger.info("mCursor == null");
                    }

                    for (String path : folderPath) {
                        logger.info(String.format("path = %s", path));
                    }
                    for (String key : folderMap.keySet()) {
                        FolderBean folderBeanAll = folderMap.get(key);
                        logger.info(String.format("key = %s, obj size = %s", key, folderBeanAll.size()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Marks the scan finished even after an exception, so pollers stop waiting;
                    // the folders may then hold only part of the images.
                    inited = true;
                }

                // Runs on the pool thread, not the caller's thread, and fires whether or not the
                // scan succeeded.
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });

    }

    /**
     * Logs the flag on each call, then returns it.
     */
    public boolean isInitFinished() {
        logger.info(String.format("inited = %s", inited));
        return inited;
    }

    /**
     * Returns the live list, which the next scan clears and refills.
     */
    public List<String> getFolderPath() {
        return folderPath;
    }

    /**
     * Returns the live map, which the next scan clears and refills.
     */
    public Map<String, FolderBean> getFolderMap() {
        return folderMap;
    }

    public void setOnAlbumLoadListener(OnAlbumLoadListener listener) {
        this.listener = listener;
    }

    /**
     * The only completion callback. There is no separate failure path, so it also fires after a
     * failed scan.
     */
    public interface OnAlbumLoadListener {
        void onSuccess();
    }
}
