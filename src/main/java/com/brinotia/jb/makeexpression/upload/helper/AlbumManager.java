/*
 * Scans the device image store on a pool thread and groups each kept image into one FolderBean per
 * parent directory, plus one aggregate FolderBean under ALL_IMAGE_PATH, all held in a process-wide
 * singleton. loadAlbumInfo clears and refills folderPath (keys in first-seen order) and folderMap
 * (key to folder) on the worker, then posts two messages to mHandler. Handling the first message
 * sets inited and notifies the listener, so isInitFinished only turns true once that message runs
 * on the handler's thread. Callers read results through getFolderPath and getFolderMap, which hand
 * out the fields themselves.
 */
package com.brinotia.jb.makeexpression.upload.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import java.util.logging.Logger;

public class AlbumManager {
    private Logger logger = Logger.getLogger("AlbumManager");

    // 加载完毕监听
    public interface OnAlbumLoadListener {

        void onSuccess();
    }

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a half-built instance.
     */
    private static volatile AlbumManager mInstance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance. The thread that first builds the singleton also fixes the Looper that
     * mHandler uses.
     */
    public static AlbumManager getInstance() {
        if (mInstance == null) {
            synchronized (AlbumManager.class) {
                if (mInstance == null) {
                    mInstance = new AlbumManager();
                }
            }
        }
        return mInstance;
    }

    // 全部图片文件夹地址
    public final static String ALL_IMAGE_PATH = "";

    /**
     * Only one listener is held, so a later setOnAlbumLoadListener replaces the earlier one. It is
     * invoked from mHandler, not from the scanning thread.
     */
    private OnAlbumLoadListener listener;

    // 相册信息
    private List<String> folderPath = new ArrayList<>();
    /**
     * Maps a folder key to its FolderBean. The HashMap has no order, which is why folderPath
     * separately keeps the keys in the order the scan first met them.
     */
    private Map<String, FolderBean> folderMap = new HashMap<>();

    // 初始化完成标志
    private boolean inited = false;

    /**
     * 获取相册信息
     *
     * @param resolver
     */
    public void loadAlbumInfo(ContentResolver resolver) {
        // The query and file checks run on the normal thread pool so the caller is not blocked.
        // Results come back only through mHandler, never as a return value.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(() -> {
            try {
                // Resetting first makes isInitFinished report false during a reload and keeps
                // folders from a previous scan from surviving it.
                inited = false;
                folderPath.clear();
                folderMap.clear();

                // Only the four listed MIME types are matched, sorted newest first by
                // DATE_MODIFIED, so the first image to reach each folder is its newest and becomes
                // its icon.
                Cursor mCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION,
                                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.WIDTH,
                                MediaStore.Images.Media.HEIGHT},
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/gif", "image/heic"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                logger.info(String.format("mCursor = %s", mCursor));
                if (mCursor != null) {
                    logger.info("mCursor != null");
                    String filePath = AppModule.getStorageDirectory_local(BaseApp.getContext());
                    while (mCursor.moveToNext()) {
                        // 路径
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        boolean isLocalFile = path.startsWith(filePath);
                        // Rows whose file is missing on disk, or whose path starts with the
                        // directory from AppModule.getStorageDirectory_local, are dropped before
                        // any folder is touched, so a folder is only created for a kept image.
                        if (!file.exists() || isLocalFile) {
                            continue;
                        }

                        // id
                        long id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // 大小
                        int size = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
                        // 名称
                        String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        //角度
                        int orientation = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                        // 时间戳
                        long dateStamp = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                        // 宽/高
                        int width = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        int height = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));

                        MediaBean mediaBean = new MediaBean();
                        mediaBean.path = path;
                        mediaBean.displayName = name;
                        mediaBean.orientation = orientation;
                        // SIZE is in bytes and was divided by 1024 with integer division, so it is
                        // stored in whole kilobytes; for example, 2,500 bytes gives 2.
                        mediaBean.size = size;
                        // DATE_MODIFIED is in seconds; multiplying by the long 1000L gives
                        // milliseconds without int overflow, for example 5 becomes 5,000.
                        mediaBean.dateStamp = dateStamp * 1000L;
                        mediaBean.id = id;
                        mediaBean.width = width;
                        mediaBean.height = height;

                        /**
                         * 全部图片
                         */
                        if (!folderMap.containsKey(ALL_IMAGE_PATH)) {
                            // The aggregate entry is created for the first kept image, before that
                            // image's own folder. It is therefore first in folderPath whenever any
                            // image is kept, and its icon is the newest image overall.
                            FolderBean folderBean = new FolderBean();
                            folderBean.setPath(ALL_IMAGE_PATH);
                            folderBean.setIconPath(path);
                            folderBean.setTitle("全部图片");
                            folderMap.put(ALL_IMAGE_PATH, folderBean);
                            folderPath.add(ALL_IMAGE_PATH);
                        }

                        /**
                         * 寻找目录
                         */
                        String keyPath;
                        String keyName;
                        File parentFile = new File(path).getParentFile();
                        // getParentFile returns null for a path with no separator. Such images go
                        // under the key "/" with a fixed fallback title.
                        if (parentFile == null) {
                            keyPath = "/";
                            keyName = "其他";
                        } else {
                            keyPath = parentFile.getAbsolutePath();
                            keyName = parentFile.getName();
                        }

                        // Each distinct parent directory gets a FolderBean only on first sight,
                        // keyed by its absolute path and titled with the directory's name.
                        if (!folderMap.containsKey(keyPath)) {
                            FolderBean mFolderBean = new FolderBean();
                            mFolderBean.setPath(keyPath);
                            mFolderBean.setIconPath(path);
                            mFolderBean.setTitle(keyName);
                            folderMap.put(keyPath, mFolderBean);
                            folderPath.add(keyPath);
                        }

                        FolderBean folderBean = folderMap.get(ALL_IMAGE_PATH);
                        FolderBean mFolderBean = folderMap.get(keyPath);

                        // Every kept image is added to both the aggregate entry and its own
                        // folder's entry.
                        folderBean.add(mediaBean);
                        mFolderBean.add(mediaBean);
                    }
                    mCursor.close();
                } else {
                    logger.info("mCursor == null");
                }

                for (String path : folderPath) {
                    logger.info(String.format("path = %s", path));
                }

                for (String path : folderMap.keySet()) {
                    FolderBean folderBean = folderMap.get(path);
                    logger.info(String.format("key = %s, obj size = %s", path, folderBean.size()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // An exception ends the scan but is only printed. These messages are still sent, so
            // inited turns true and the listener fires even after a failed or partial scan.
            Message message = Message.obtain();
            message.what = 1;
            // obj is the same list object the field already points to, so the handler's later
            // assignment keeps the same reference.
            message.obj = folderPath;

            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = folderMap;

            // Both messages go to one handler queue and run in this order. The listener therefore
            // runs before what 2 is handled, but the map it can read is already the same filled
            // object.
            mHandler.sendMessage(message);
            mHandler.sendMessage(msg);
        });
    }

    /**
     * 是否加载完成
     *
     * @return
     */
    public boolean isInitFinished() {
        // Returns false from the start of a loadAlbumInfo run until mHandler handles what 1.
        logger.info(String.format("inited = %s", inited));
        return inited;
    }

    /**
     * 获取相册列表
     *
     * @return
     */
    public List<String> getFolderPath() {
        // Returns the field itself, which loadAlbumInfo clears and refills in place, so its
        // contents are only complete once isInitFinished is true.
        return folderPath;
    }

    /**
     * 获取文件夹信息
     *
     * @return
     */
    public Map<String, FolderBean> getFolderMap() {
        return folderMap;
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setOnAlbumLoadListener(OnAlbumLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Bound to the looper of the thread that constructed the singleton. It handles what 1 (folder
     * list) and what 2 (folder map) from loadAlbumInfo.
     */
    public Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 相册列表加载完成
                case 1:
                    // inited is set before onSuccess so that a listener calling isInitFinished
                    // already sees true.
                    inited = true;

                    if (listener != null) {
                        listener.onSuccess();
                    }

                    folderPath = (List<String>) msg.obj;
                    break;

                // 文件夹信息
                case 2:
                    folderMap = (Map<String, FolderBean>) msg.obj;
                    break;
            }
        }
    };
}
