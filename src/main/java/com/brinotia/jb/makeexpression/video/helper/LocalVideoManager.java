/*
 * Scans the MediaStore for mp4 videos on a pooled background thread and builds a MediaBean for
 * each row, taking its thumbnail from the thumbnails table. It groups the beans into FolderBeans
 * keyed by parent directory, plus one catch-all folder keyed by ALL_VIDEO_PATH; folderPath keeps
 * the keys in first-seen order. When the scan ends, it posts two messages to a Handler on the
 * looper of the thread that created the singleton. Message 1 fires the listener's loadSuccess and
 * message 2 reassigns folderMap. Callers start initVideoData, register a listener, and read
 * results through the getters once loadSuccess arrives.
 */
package com.brinotia.jb.makeexpression.video.helper;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.fennetec.modle.bean.FolderBean;
import com.fennetec.modle.bean.MediaBean;

import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地视频加载
 */
public class LocalVideoManager {

    /**
     * Key of the aggregate folder that receives every scanned video; it is also that folder's
     * stored path, and it is listed first in folderPath when any video is found.
     */
    public static final String ALL_VIDEO_PATH = "";

    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile LocalVideoManager mInstance = null;

    /**
     * Projection for the video query; rows are read by column name through getColumnIndex, so
     * reordering this array does not change what is read.
     */
    private static final String[] sLocalVideoColumns = {
            MediaStore.Video.Media._ID, // 0
            MediaStore.Video.Media.DATA, // 1
            MediaStore.Video.Media.SIZE, // 2
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION, // 6
            MediaStore.Video.Media.DATE_MODIFIED, // 7
            MediaStore.Video.Media.DATE_ADDED // 8
    };

    /**
     * 缩略图
     */
    private static final String[] sLocalVideoThumbnailColumns = {
            MediaStore.Video.Thumbnails.DATA, // 0
            MediaStore.Video.Thumbnails.WIDTH, // 1
            MediaStore.Video.Thumbnails.HEIGHT // 2
    };

    /**
     * Folder keys in the order first met during a scan; the aggregate key is added before any
     * directory key.
     */
    private List<String> folderPath = new ArrayList<>();

    /**
     * Maps each folder key to its bean; the aggregate entry holds every video, and each directory
     * entry holds only the videos in that directory.
     */
    private Map<String, FolderBean> folderMap = new HashMap<>();

    /**
     * The first call must come from a thread that has a Looper, because the Handler field binds to
     * Looper.myLooper() of the constructing thread.
     */
    public static LocalVideoManager getInstance() {
        if (mInstance == null) {
            synchronized (LocalVideoManager.class) {
                if (mInstance == null) {
                    mInstance = new LocalVideoManager();
                }
            }
        }
        return mInstance;
    }

    public List<String> getFolderPath() {
        return folderPath;
    }

    public Map<String, FolderBean> getFolderMap() {
        return folderMap;
    }

    /**
     * Returns null both when nothing has been scanned yet (empty map) and when the key is unknown;
     * otherwise returns the bean for that folder.
     */
    public FolderBean getLocalVideoList(String path) {
        if (folderMap != null && !folderMap.isEmpty()) {
            if (!folderMap.containsKey(path)) {
                return null;
            }
            return folderMap.get(path);
        }
        return null;
    }

    /**
     * Both collections are cleared before the task is submitted, so a rescan refills the same
     * objects without keeping entries from the previous run.
     */
    public void initVideoData(Context context) {
        if (folderMap != null) {
            folderMap.clear();
        }

        if (folderPath != null) {
            folderPath.clear();
        }

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(() -> {
            // Only rows whose MIME type is exactly video/mp4 are returned, and no sort order is
            // given, so rows come in the provider's default order.
            Cursor mCursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    sLocalVideoColumns, MediaStore.Video.Media.MIME_TYPE + "=?",
                    new String[]{"video/mp4"},
                    null);

            // A null or empty cursor skips the loop, but the messages below are still sent, so the
            // listener fires with empty results.
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        MediaBean videoBean = new MediaBean();

                        int _id = mCursor.getInt(mCursor
                                .getColumnIndex(MediaStore.Video.Media._ID));
                        String path = mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Video.Media.DATA));
                        long size = mCursor.getLong(mCursor
                                .getColumnIndex(MediaStore.Video.Media.SIZE));
                        String name = mCursor
                                .getString(mCursor
                                        .getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        long duration = mCursor.getLong(mCursor
                                .getColumnIndex(MediaStore.Video.Media.DURATION));
                        long modified = mCursor.getLong(mCursor
                                .getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));

                        // A separate thumbnail query runs for each video, matched on its VIDEO_ID
                        // and sorted by date_modified ascending.
                        Cursor thumbnailCursor = context.getContentResolver()
                                .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                        sLocalVideoThumbnailColumns,
                                        MediaStore.Video.Thumbnails.VIDEO_ID + "=" + _id, null,
                                        "date_modified ASC");
                        if (thumbnailCursor != null) {
                            if (thumbnailCursor.moveToFirst()) {
                                // Each row overwrites the previous values, so the last row wins,
                                // which is the most recently modified thumbnail under the
                                // ascending sort; with no rows, the thumbnail fields keep their
                                // defaults.
                                do {
                                    String thumbnailData = thumbnailCursor
                                            .getString(thumbnailCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                                    long width = thumbnailCursor.getLong(thumbnailCursor
                                            .getColumnIndex(MediaStore.Video.Thumbnails.WIDTH));
                                    long heigth = thumbnailCursor.getLong(thumbnailCursor
                                            .getColumnIndex(MediaStore.Video.Thumbnails.HEIGHT));
                                    videoBean.thumbnailData = thumbnailData;
                                    videoBean.width = (int) width;
                                    videoBean.height = (int) heigth;
                                } while (thumbnailCursor.moveToNext());
                            }
                            thumbnailCursor.close();
                        }
                        videoBean.path = path;
                        videoBean.size = size;
                        videoBean.displayName = name;
                        videoBean.duration = duration;
                        videoBean.dateModified = modified;

                        // The aggregate folder is created lazily on the first video and takes that
                        // video's thumbnail as its icon; directory folders below do the same with
                        // their first video.
                        if (!folderMap.containsKey(ALL_VIDEO_PATH)) {
                            FolderBean folderBean = new FolderBean();
                            folderBean.setPath(ALL_VIDEO_PATH);
                            folderBean.setIconPath(videoBean.thumbnailData);
                            folderBean.setTitle("全部视频");
                            folderMap.put(ALL_VIDEO_PATH, folderBean);

                            folderPath.add(ALL_VIDEO_PATH);
                        }

                        // Videos are grouped by parent directory; a path with no parent, such as a
                        // bare file name, is grouped under "/" with the title 其他.
                        File parentFile = new File(path).getParentFile();
                        // This local shadows the field, which is why the list is reached as
                        // this.folderPath further down.
                        String folderPath;
                        String folderTitle;
                        if (parentFile == null) {
                            folderPath = "/";
                            folderTitle = "其他";
                        } else {
                            folderPath = parentFile.getAbsolutePath();
                            folderTitle = parentFile.getName();
                        }
                        if (!folderMap.containsKey(folderPath)) {
                            FolderBean folderBean = new FolderBean();
                            folderBean.setPath(folderPath);
                            folderBean.setIconPath(videoBean.thumbnailData);
                            folderBean.setTitle(folderTitle);
                            folderMap.put(folderPath, folderBean);

                            this.folderPath.add(folderPath);
                        }

                        // Every video goes into both its own folder and the aggregate, so the
                        // aggregate's size equals the number of scanned rows.
                        FolderBean parentBean = folderMap.get(ALL_VIDEO_PATH);
                        FolderBean selfBean = folderMap.get(folderPath);
                        parentBean.add(videoBean);
                        selfBean.add(videoBean);

                    } while (mCursor.moveToNext());
                }
                mCursor.close();
            }

            // Both messages go to the same Handler, so message 1 is handled before message 2.
            Message msg0 = Message.obtain();
            msg0.obj = this.folderPath;
            msg0.what = 1;
            mHandler.sendMessage(msg0);

            Message msg1 = Message.obtain();
            msg1.what = 2;
            msg1.obj = this.folderMap;
            mHandler.sendMessage(msg1);
        });
    }

    /**
     * Created during field initialisation, so handleMessage runs on the looper of the thread that
     * first called getInstance.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The listener runs before the field is reassigned; this is harmless because
                    // msg.obj is the same list the worker filled, and folderMap is likewise
                    // already populated.
                    if (mListener != null) {
                        mListener.loadSuccess();
                    }
                    folderPath = (List<String>) msg.obj;
                    break;
                case 2:
                    folderMap = (Map<String, FolderBean>) msg.obj;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces any earlier listener, so only the most recent caller is notified, and only for
     * messages handled after it is set.
     */
    public void setLocalVideoListener(ILocalVideoListener listener) {
        this.mListener = listener;
    }

    public interface ILocalVideoListener {
        void loadSuccess();
    }


    private ILocalVideoListener mListener;


}
