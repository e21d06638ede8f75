/*
 * Scans the device image store on a pool thread and groups its jpeg, png and gif files into
 * per-folder buckets, plus one bucket holding every image. loadAlbumInfo clears and refills
 * folderPath and folderMap, marks inited, and then calls the registered listener from that same
 * worker thread. The getters hand out the live collections the scan mutates, not copies, so read
 * them after the listener fires or after isInitFinished returns true.
 */
package com.qualavel.duoduo.square.album;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fennetec.modle.bean.FolderBean;
import com.fennetec.modle.bean.MediaBean;

import common.support.base.BaseApp;
import common.support.utils.AppModule;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class AlbumManager {
    private Logger logger = Logger.getLogger("AlbumManager");
    /** 图库文件夹路径列表 */
    private List<String> folderPath = new ArrayList<>();
    /** 图库文件夹 - 记录每个文件夹中包含的文件集合 */
    private Map<String, FolderBean> folderMap = new HashMap<>();
    /** 图库文件夹是否扫描完成 */
    private boolean inited = false;

    /**
     * Key of the bucket that collects every accepted image. Once any image passes the filters,
     * this key is the first entry of folderPath.
     */
    public static final String ALL_IMAGE_PATH = "";

    /**
     * Called after each loadAlbumInfo scan, on the pool thread and after inited is set, when a
     * listener is registered. It is called even if the scan threw.
     */
    public interface OnAlbumLoadListener {
        void onSuccess();
    }

    /** 异步加载图片列表（添加文件夹的分类选项） */
    public void loadAlbumInfo(final ContentResolver resolver) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset first so isInitFinished reports false while the collections are being
                    // rebuilt.
                    inited = false;
                    // 清空上次扫描，原有的list和map集合
                    folderPath.clear();
                    folderMap.clear();

                    Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String[] projection = new String[] {
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.ORIENTATION,
                            MediaStore.Images.Media.DATE_MODIFIED
                    };
                    //指定格式
                    String selection = MediaStore.Images.Media.MIME_TYPE
                            + "=? or " + MediaStore.Images.Media.MIME_TYPE
                            + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
                    //定义选择参数
                    String[] selectionArgs = {"image/jpeg", "image/png", "image/gif"};

                    // Rows come newest first by modification date. The first image seen for each
                    // bucket becomes its icon, so each icon is that bucket's most recent image.
                    Cursor mCursor = resolver.query(imageUri, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED+" desc");
                    logger.info(String.format("mCursor = %s", mCursor));

                    if (mCursor != null) {
                        logger.info("mCursor != null");

                        // 本应用的本地存储目录
                        String storageDirectory = AppModule.getStorageDirectory_local(BaseApp.getContext());
                        // A row is skipped, and lands in no bucket, when its file no longer exists
                        // on disk or lies under this app's own storage directory.
                        while (mCursor.moveToNext()) {
                            // 获取图片的路径
                            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            //过滤掉 自己的目录，
                            if(new File(path).exists()&&!path.startsWith(storageDirectory)) {
                                // 获取图片的信息
                                long id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                                // Integer division turns bytes into whole kilobytes; for example,
                                // 1536 bytes becomes 1.
                                int size = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
                                String displayName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                                int orientation = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                                long dateStamp = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

                                // 获取图片
                                MediaBean bean = new MediaBean();
                                bean.path = path;
                                bean.displayName = displayName;
                                bean.orientation = orientation;
                                bean.size = size;
                                // 秒转毫秒
                                bean.dateStamp = dateStamp * 1000L;
                                bean.id = id;

                                // 第一次加载，添加"全部"选项
                                if(!folderMap.containsKey(ALL_IMAGE_PATH)) {
                                    FolderBean bucket = new FolderBean();
                                    bucket.setPath(ALL_IMAGE_PATH);
                                    bucket.setIconPath(path);
                                    bucket.setTitle("全部图片");

                                    folderMap.put(ALL_IMAGE_PATH, bucket);
                                    folderPath.add(ALL_IMAGE_PATH);
                                }

                                String folderKey;
                                String folderName;
                                // A path with no parent goes into a shared bucket keyed "/" and
                                // titled 其他. Otherwise the folder's absolute path is the key, so
                                // folders with the same name in different places stay separate.
                                File file = new File(path).getParentFile();
                                if (file == null) {
                                    folderKey = "/";
                                    folderName = "其他";
                                } else {
                                    folderKey = file.getAbsolutePath();
                                    folderName = file.getName();
                                }
                                // folderPath records each folder once, in the order first met.
                                // folderMap alone does not keep that order.
                                if(!folderMap.containsKey(folderKey)) {
                                    FolderBean bucket = new FolderBean();
                                    bucket.setPath(folderKey);
                                    bucket.setIconPath(path);
                                    bucket.setTitle(folderName);

                                    folderMap.put(folderKey, bucket);
                                    folderPath.add(folderKey);
                                }

                                FolderBean folder1 = folderMap.get(ALL_IMAGE_PATH);
                                FolderBean folder2 = folderMap.get(folderKey);

                                // Each accepted image goes into two buckets: the all-images bucket
                                // and its own folder.
                                folder1.add(bean);
                                folder2.add(bean);

                            }
                        }
                        mCursor.close();
                    } else {
                        logger.info("mCursor == null");
                    }

                    // These loops only log results and change nothing.
                    for(String key:folderPath) {
                        logger.info(String.format("path = %s", key));
                    }
                    Set<String> keys2 = folderMap.keySet();
                    for (String key2 : keys2) {
                        FolderBean obj = folderMap.get(key2);
                        logger.info(String.format("key = %s, obj size = %s", key2, obj.size()));
                    }
                } catch (Exception e) {
                    // A failure mid-scan keeps whatever buckets were built so far, and the finally
                    // block still marks the scan done.
                    e.printStackTrace();
                } finally {
                    inited = true;
                }
                /** 扫描完成的回调 */
                if (listener != null) {
                    // Runs after the finally block, so the listener sees inited already true. The
                    // listener field is read at this moment, so one set during the scan is the one
                    // called.
                    listener.onSuccess();
                }
            }
        });
    }
  

    /** 判断扫描图库文件夹是否初始化完成。 */
    public boolean isInitFinished() {
        logger.info(String.format("inited = %s", inited));
        return inited;
    }

    /** 获取图库文件夹路径集合 */
    public List<String> getFolderPath() {
        return folderPath;
    }

    /** 获取图库文件夹 - 获取文件夹路径与包含的照片集合对应Map */
    public Map<String, FolderBean> getFolderMap() {
        return folderMap;
    }

    /**
     * Holds a single listener. A later setOnAlbumLoadListener call replaces it, and passing null
     * stops callbacks.
     */
    private OnAlbumLoadListener listener;

    /** 设置图库文件夹加载完成成功的回调 */
    public void setOnAlbumLoadListener(OnAlbumLoadListener l) {
        listener = l;
    }
}
