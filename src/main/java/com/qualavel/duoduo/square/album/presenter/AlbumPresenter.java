/*
 * Lists local media folders for an album screen and uploads the pictures the user picks, in two
 * stages, passing folders, counts and outcomes to the view. For each upload, a pool runnable
 * creates one Callable per item on the same pool. Each task crops the file (or keeps a GIF), posts
 * it, waits for the reply and saves a local record. The runnable then polls the futures, sorts the
 * results, and posts the ids of new uploads for a status check whose answer deletes or marks local
 * records. Per-item progress, audit totals and summaries reach the view through mHandler on the
 * main looper, and the shared isLimitCount flag, reset when a batch starts, lets any task stop the
 * batch.
 */
package com.qualavel.duoduo.square.album.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fennetec.db.TemplateManager;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.FolderBean;
import com.fennetec.modle.bean.MediaBean;
import com.brinotia.jb.makeexpression.model.response.UploadTemplateResponse;
import com.fennetec.modle.response.WatermarkData;
import com.fennetec.utily.WatermarkManager;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.response.ExpressionNormalStatusResponse;
import com.brinotia.jb.makeexpression.model.response.ExpressionTempResponse;
import com.brinotia.jb.makeexpression.monitor.AuditStatusManager;
import com.brinotia.jb.makeexpression.util.MediaUtil;
import com.qualavel.duoduo.square.album.AlbumContract;
import com.qualavel.duoduo.square.album.AlbumManager;
import com.qualavel.duoduo.square.album.ExpressionAlbumActivity;
import com.qualavel.duoduo.square.album.bean.FileSaveBean;

import common.support.base.BaseApp;
import common.support.location.bean.Location;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ImgCropUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class AlbumPresenter implements AlbumContract.Presenter {
    private AlbumContract.View<FolderBean, EmotionBean> mView;
    private AlbumManager manager;
    /**
     * Title of the folder chosen last in selectAlbum, passed back to the view by loadAlbumList;
     * the empty string is the folder map key that the load listener shows once loading is done.
     */
    private String curAlbum = "";
    /**
     * Finished tasks in the current batch, changed only on the main thread by message 0 and reset
     * to zero when a batch starts, so the view sees 1, 2, 3 as futures are collected.
     */
    private int count = 0;
    /**
     * Set on a pool thread by CallableTask when an upload fails with code 2109, and read before
     * each submission, before polling and before sorting results; once set, the batch ends with
     * message 4 instead of a summary.
     */
    private boolean isLimitCount;
    // 0: one upload finished, 1: audit count, 2: deleted, 3: nothing uploaded, 4: upload limit reached
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive while no view is attached are dropped.
            if (mView == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    count++;
                    mView.uploadNormalCount(count);
                    break;
                case 1:
                    // obj holds the boxed total that mAuditListener put there.
                    int total = (int)msg.obj;
                    mView.auditCount(total);
                    break;
                case 2:
                    if (mView != null) {
                        mView.deleteExpressionSucess();
                    }
                    break;
                case 3:
                    int uploadExist = msg.arg1;
                    int uploadFailCount = msg.arg2;
                    // obj is null-checked so a message without a secret count reports zero;
                    // compressFile batches always send 0 and multipart batches their own count.
                    int uploadSecretCount = 0;
                    if (msg.obj != null) {
                        uploadSecretCount = (int) msg.obj;
                    }
                    mView.uploadNormal(true, uploadExist, uploadFailCount, 0, uploadSecretCount);
                    break;
                case 4:
                    mView.showLimitDialog();
                    break;
            }
        }
    };

    /**
     * Registers the load callback before any load can start, then registers mAuditListener so
     * audit totals come back as message 1; each upload method registers the same listener again
     * before it starts.
     */
    public AlbumPresenter(AlbumContract.View<FolderBean, EmotionBean> view) {
        mView = view;
        manager = new AlbumManager();
        manager.setOnAlbumLoadListener(new AlbumManager.OnAlbumLoadListener() {
            @Override
            public void onSuccess() {
                // The callback can fire before loading is complete; only once isInitFinished is
                // true is the folder under the empty key pushed with the flag true, the same call
                // selectAlbum("") makes.
                if (manager.isInitFinished()) {
                    Map<String, FolderBean> maps = manager.getFolderMap();
                    FolderBean folderBean = maps.get("");
                    mView.updateAlbum(true, folderBean);
                }
            }
        });

        AuditStatusManager.ins().startAudit();
        AuditStatusManager.ins().setOnAuditListener(mAuditListener);
    }

    @Override
    public void initAlbumAndModel(ContentResolver resolver) {
        // Results come back through the listener set in the constructor, not through a return
        // value.
        manager.loadAlbumInfo(resolver);
    }

    @Override
    public void selectAlbum(String title) {
        // An unknown title gives a null folder from the map, which is still passed to the view;
        // the flag is true only for the empty title.
        Map<String, FolderBean> maps = manager.getFolderMap();
        FolderBean folderBean = maps.get(title);
        curAlbum = title;
        if ("".equals(title)) {
            mView.updateAlbum(true, folderBean);
        } else {
            mView.updateAlbum(false, folderBean);
        }
    }

    @Override
    public void uploadSelectedPhoto(Location mLocation, int fromSearch, long mTopicId, String mSearchWord, List<MediaBean> itemList, int uploadFrom) {
        count = 0;
        isLimitCount = false;

        AuditStatusManager.ins().setOnAuditListener(mAuditListener);
        //上传多个
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                List<FileSaveBean> uploadBean = compressFile(itemList, mLocation, fromSearch, mTopicId, mSearchWord, uploadFrom);
                int uploadAlready = 0;
                int uploadFail = 0;
                List<FileSaveBean> uploadSuccessBean = new ArrayList<>();
                // If any task set the limit flag, the view gets message 4 and nothing is counted
                // or posted.
                if (isLimitCount) {
                    Message message = mHandler.obtainMessage();
                    message.what = 4;
                    mHandler.sendMessage(message);
                    return;
                }
                // Duplicates are tested first: a saved duplicate has isUploadSuccess true too, and
                // this order keeps it out of the status check. Example: three items, one
                // duplicate, one new and one failed give uploadAlready 1, one success bean and
                // uploadFail 1.
                for (FileSaveBean bean : uploadBean) {
                    if (bean.isExits) {
                        uploadAlready++;
                    } else if (bean.isUploadSuccess) {
                        uploadSuccessBean.add(bean);
                    } else {
                        uploadFail++;
                    }
                }
                // With no new uploads there is nothing to check, so the summary goes out as
                // message 3 and the view gets uploadNormal(true, ...) with a secret count of 0.
                if (uploadSuccessBean.size() == 0) {
                    Message message = mHandler.obtainMessage();
                    message.what = 3;
                    message.arg1 = uploadAlready;
                    message.arg2 = uploadFail;
                    message.obj = 0;
                    mHandler.sendMessage(message);
                    return;
                }

                int index = 0;
                // Ids follow the order in which the polling loop collected the beans, not the
                // order of itemList.
                long[] ids = new long[uploadSuccessBean.size()];
                for (FileSaveBean bean : uploadSuccessBean) {
                    ids[index] = bean.uploadId;
                    index++;
                }

                Context mApp = BaseApp.getContext();
                // Copied into effectively final locals so the anonymous listener can capture them.
                int finalUploadAlready = uploadAlready;
                int finalUploadFail = uploadFail;
                NetUtils.OnPostNetDataListener dataListener = new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap mParams) {
                        mParams.put("uploadIds", ids);
                        return mParams;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        ExpressionNormalStatusResponse response = (ExpressionNormalStatusResponse) o;
                        // A reply without data is reported as a failure, with the first argument
                        // false, keeping the duplicate and failure counts.
                        if (response.data == null) {
                            if (mView != null) {
                                mView.uploadNormal(false, finalUploadAlready, finalUploadFail, 0, 0);
                            }
                            return;
                        }
                        int secretCount = 0;
                        StringBuffer buffer = new StringBuffer();
                        for (ExpressionNormalStatusResponse.ItemStatus status : response.data) {
                            // Finds the local record by a linear search on uploadId; if the reply
                            // names an id outside this batch, dbid stays -1 and that -1 is passed
                            // on to the delete or update below.
                            long dbid = -1;
                            for (FileSaveBean fileSaveBean : uploadSuccessBean) {
                                if (fileSaveBean.uploadId == status.uploadId) {
                                    dbid = fileSaveBean.dbId;
                                    break;
                                }
                            }

                            // Status 0 counts toward the secret total and deletes the local
                            // record, status 1 sets the record's audit status to 1 and queues its
                            // id for reporting, and any other status leaves the record as it is.
                            if (status.status == 0) {
                                secretCount++;
                                ExpressionMakeModelImpl impl = new ExpressionMakeModelImpl();
                                impl.deleteExpression(BaseApp.getContext(), dbid);
                            } else if (status.status == 1) {
                                TemplateManager.getInstance(BaseApp.getContext()).updateAuditStatus(dbid, 1);
                                buffer.append(status.uploadId);
                                buffer.append(",");
                            }
                        }
                        if (mView != null) {
                            mView.uploadNormal(true, finalUploadAlready, finalUploadFail, secretCount, 0);
                        }
                        // Audit polling is restarted after the results are applied, and its totals
                        // arrive through mAuditListener as message 1.
                        AuditStatusManager.ins().startAudit();
                        // Ids are joined with commas and the trailing comma is cut off, so ids 11
                        // and 12 are reported as "11,12"; an empty buffer sends nothing.
                        if (!TextUtils.isEmpty(buffer.toString())) {
                            Map<String, String> map = new HashMap<>();
                            String content = buffer.toString();
                            if (content.endsWith(",")) {
                                content = content.substring(0, content.length() - 1);
                            }
                            map.put("content", content);
                            CountUtil.doShow(2, 2393, map); //审核通过结果上报
                        }
                    }

                    @Override
                    public void onFail(int code, String error, Object o) {
                        if (mView != null) {
                            mView.uploadNormal(false, finalUploadAlready, finalUploadFail, 0, 0);
                        }
                    }
                };
                CQRequestTool.postNormalExpressStatus(mApp, ExpressionNormalStatusResponse.class, dataListener);

            }
        });
    }


    @Override
    public void uploadNormalMultipart(Location mLocation, int fromSearch, long mTopicId, String mSearchWord, List<MediaBean> itemList, int userUploadFrom) {
        count = 0;
        isLimitCount = false;

        AuditStatusManager.ins().setOnAuditListener(mAuditListener);
        //上传多个
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                List<FileSaveBean> uploadBean = compress(itemList, mLocation, fromSearch, mTopicId, mSearchWord, userUploadFrom);
                int uploadAlready = 0;
                int uploadFail = 0;
                int uploadSecretCount = 0;
                List<FileSaveBean> uploadSuccessBean = new ArrayList<>();
                if (isLimitCount) {
                    Message message = mHandler.obtainMessage();
                    message.what = 4;
                    mHandler.sendMessage(message);
                    return;
                }
                for (FileSaveBean bean : uploadBean) {
                    if (bean.isExits) {
                        uploadAlready++;
                    } else if (bean.isUploadSuccess) {
                        uploadSuccessBean.add(bean);
                    } else if (bean.isSettingSecret) {
                        uploadSecretCount++;
                    } else {
                        uploadFail++;
                    }
                }
                if (uploadSuccessBean.size() == 0) {
                    Message message = mHandler.obtainMessage();
                    message.what = 3;
                    message.arg1 = uploadAlready;
                    message.arg2 = uploadFail;
                    // Unlike the other upload path, obj carries this batch's secret count so the
                    // handler can pass it to the view.
                    message.obj = uploadSecretCount;
                    mHandler.sendMessage(message);
                    return;
                }

                int index = 0;
                long[] ids = new long[uploadSuccessBean.size()];
                for (FileSaveBean bean : uploadSuccessBean) {
                    ids[index] = bean.uploadId;
                    index++;
                }

                Context mApp = BaseApp.getContext();
                int finalUploadAlready = uploadAlready;
                int finalUploadFail = uploadFail;
                int finalUploadSecretCount = uploadSecretCount;
                NetUtils.OnPostNetDataListener dataListener = new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap mParams) {
                        mParams.put("uploadIds", ids);
                        return mParams;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        ExpressionNormalStatusResponse response = (ExpressionNormalStatusResponse) o;
                        // Both outcomes pass finalUploadSecretCount, the items refused with code
                        // 2106, next to secretCount, the items the status reply marked with status
                        // 0.
                        if (response.data != null) {
                            int secretCount = 0;
                            StringBuffer buffer = new StringBuffer();
                            for (ExpressionNormalStatusResponse.ItemStatus status : response.data) {
                                long dbid = -1;
                                for (FileSaveBean fileSaveBean : uploadSuccessBean) {
                                    if (fileSaveBean.uploadId == status.uploadId) {
                                        dbid = fileSaveBean.dbId;
                                        break;
                                    }
                                }

                                if (status.status == 0) {
                                    secretCount++;
                                    ExpressionMakeModelImpl impl = new ExpressionMakeModelImpl();
                                    impl.deleteExpression(BaseApp.getContext(), dbid);
                                } else if (status.status == 1) {
                                    TemplateManager.getInstance(BaseApp.getContext()).updateAuditStatus(dbid, 1);
                                    buffer.append(status.uploadId);
                                    buffer.append(",");
                                }
                            }
                            if (mView != null) {
                                mView.uploadNormal(true, finalUploadAlready, finalUploadFail, secretCount, finalUploadSecretCount);
                            }
                            AuditStatusManager.ins().startAudit();
                            if (!TextUtils.isEmpty(buffer.toString())) {
                                Map<String, String> map = new HashMap<>();
                                String content = buffer.toString();
                                if (content.endsWith(",")) {
                                    content = content.substring(0, content.length() - 1);
                                }
                                map.put("content", content);
                                CountUtil.doShow(2, 2393, map); //审核通过结果上报
                            }
                        } else {
                            if (mView != null) {
                                mView.uploadNormal(false, finalUploadAlready, finalUploadFail, 0, finalUploadSecretCount);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String error, Object o) {
                        if (mView != null) {
                            mView.uploadNormal(false, finalUploadAlready, finalUploadFail, 0, finalUploadSecretCount );
                        }
                    }
                };
                CQRequestTool.postNormalExpressStatus(mApp, ExpressionNormalStatusResponse.class, dataListener);

            }
        });
    }



    /**
     * Returns the beans in the order they were collected. If the limit flag is already set while
     * submitting, it returns an empty list; tasks already submitted keep running, but their
     * results are not gathered.
     */
    private List<FileSaveBean> compress(List<MediaBean> itemList, Location mLocation, int fromSearch, long mTopicId, String mSearchWord, int uploadFrom) {
        List<FileSaveBean> uploadBean = new ArrayList<>();
        try {
            List<FutureTask<FileSaveBean>> futureTaskList = new ArrayList<>();
            for (MediaBean mediaBean : itemList) {
                // Tested before each submission, so no item after the flag was set is submitted.
                if (isLimitCount) {
                    break;
                }
                FutureTask<FileSaveBean> futureTask = new FutureTask<>(new CallableTask(mediaBean, mLocation, fromSearch, mTopicId, mSearchWord, uploadFrom));
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(futureTask);
                futureTaskList.add(futureTask);
            }
            if (isLimitCount) {
                return uploadBean;
            }

            // Polls until every submitted task has been taken out of the list. Each finished task
            // posts message 0, so the view's running count goes up by one, and its bean is kept,
            // failed or not, for the caller to count. Each unfinished task costs a 100 ms sleep
            // before the next one is checked, so one pass over three pending tasks waits about
            // 300 ms.
            while (futureTaskList.size() > 0) {
                Iterator<FutureTask<FileSaveBean>> iterator = futureTaskList.iterator();
                while (iterator.hasNext()) {
                    FutureTask<FileSaveBean> futureTask = iterator.next();
                    if (futureTask.isDone() && !futureTask.isCancelled()) {
                        FileSaveBean fileSaveBean = futureTask.get();
                        uploadBean.add(fileSaveBean);
                        mHandler.sendEmptyMessage(0);
                        iterator.remove();
                    } else {
                        Thread.sleep(100);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return uploadBean;
    }

    /**
     * Identical to compress except that each item runs as a CallableFileTask.
     */
    private List<FileSaveBean> compressFile(List<MediaBean> itemList, Location mLocation, int fromSearch, long mTopicId, String mSearchWord, int uploadFrom) {
        List<FileSaveBean> uploadBean = new ArrayList<>();
        try {
            List<FutureTask<FileSaveBean>> futureTaskList = new ArrayList<>();
            for (MediaBean mediaBean : itemList) {
                if (isLimitCount) {
                    break;
                }
                FutureTask<FileSaveBean> futureTask = new FutureTask<>(new CallableFileTask(mediaBean, mLocation, fromSearch, mTopicId, mSearchWord, uploadFrom));
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(futureTask);
                futureTaskList.add(futureTask);
            }
            if (isLimitCount) {
                return uploadBean;
            }

            // Polls as compress does: each collected future sends message 0, and each pending one
            // costs a 100 ms sleep.
            while (futureTaskList.size() > 0) {
                Iterator<FutureTask<FileSaveBean>> iterator = futureTaskList.iterator();
                while (iterator.hasNext()) {
                    FutureTask<FileSaveBean> futureTask = iterator.next();
                    if (futureTask.isDone() && !futureTask.isCancelled()) {
                        FileSaveBean fileSaveBean = futureTask.get();
                        uploadBean.add(fileSaveBean);
                        mHandler.sendEmptyMessage(0);
                        iterator.remove();
                    } else {
                        Thread.sleep(100);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return uploadBean;
    }

    @Override
    public void loadAlbumList() {
        List<String> modelList = manager.getFolderPath();
        Map<String, FolderBean> folderMap = manager.getFolderMap();
        mView.updateAlbumList(curAlbum, modelList, folderMap);
    }

    @Override
    public void initModel(List<EmotionBean> beanList) {
        mView.updateModel(beanList);
    }

    @Override
    public void deleteExpression(ExpressionMakeModelImpl model, Context mContext, Collection<EmotionBean> collection, boolean needDialog) {
        if(mView instanceof ExpressionAlbumActivity && needDialog) {
            ((ExpressionAlbumActivity) mView).showLoadingDialog();
        }
        model.deleteExpressions(mContext, collection, () -> mHandler.sendEmptyMessage(2));
    }

    static final String TAG = "AlbumPresenter";

    /**
     * Prepares and uploads one item for uploadSelectedPhoto, then saves it locally when the reply
     * carries an upload id; the bean it returns carries the flags that the batch sorts on.
     */
    class CallableFileTask implements Callable<FileSaveBean> {
        private Location mLocation;
        private MediaBean mBean;
        private int mFromSearch;
        private long mTopicId;
        private String mSearchWord;
        private int mUserUploadFrom;


        public CallableFileTask(MediaBean bean, Location mLocation, int fromSearch, long topicId, String searchWord, int userUploadFrom) {
            mBean = bean;
            mFromSearch = fromSearch;
            mTopicId = topicId;
            mSearchWord = searchWord;
            this.mLocation = mLocation;
            mUserUploadFrom = userUploadFrom;
        }

        @Override
        public FileSaveBean call() throws Exception {
            String targetPath;
            Bitmap bitmap = null;

            // Only the exact suffixes .gif and .GIF skip cropping, so a name ending in .Gif is
            // cropped like any other image and its bitmap is kept.
            if (mBean.path.endsWith(".gif") || mBean.path.endsWith(".GIF")) {
                targetPath = mBean.path;
            } else {
                targetPath = MediaUtil.saveTargetImgPath(mBean.path, MediaUtil.getExpressionDirectory(BaseApp.getContext()));

                bitmap = ImgCropUtils.corpBitmapImg(mBean.path, targetPath);
            }

            FileSaveBean bean = new FileSaveBean();
            bean.targetBitmap = bitmap;
            bean.originalFileName = mBean.displayName;
            bean.path = mBean.path;
            bean.id = mBean.id;
            bean.targetPath = targetPath;
            List<File> imgFiles = new ArrayList<>();
            imgFiles.add(new File(targetPath));


            // The lines after this call read bean.uploadId and isUploadSuccess, which are set by
            // this listener, so they rely on the listener having run by the time the call returns.
            CQRequestTool.postSyncTempExpress(BaseApp.getContext(), "imgFiles", imgFiles, ExpressionTempResponse.class, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap mParams) {
                    // When the watermark preference is empty or missing, or the current watermark
                    // has default state 1, a fixed literal tag is sent; otherwise the user's
                    // watermark text is sent.
                    if (!StringUtils.isEmpty(SPUtils.getString(BaseApp.getContext(), "watermark", null))) {
                        WatermarkData waterMarkData = WatermarkManager.getInstance().getCurrentWatermark(BaseApp.getContext());

                        if (waterMarkData.getDefaultState() == 1) {
                            mParams.put("watermarkTag", "\u952e\u591a\u591a");
                        } else {
                            mParams.put("watermarkTag", waterMarkData.getWatermarkText());
                        }

                    } else {
                        mParams.put("watermarkTag", "\u952e\u591a\u591a");
                    }
                    // This path always sends scene 4, while CallableTask sends 3 or 1 depending on
                    // mFromSearch, or no scene at all.
                    mParams.put("uploadScene", 4);
                    mParams.put("uploadSourcePage", mUserUploadFrom);
                    if (mLocation != null) {
                        mParams.put("lat", mLocation.latitude);
                        mParams.put("lon", mLocation.longitude);
                    }
                    return mParams;
                }

                @Override
                public void onSuccess(Object o) {
                    ExpressionTempResponse tempResponse = (ExpressionTempResponse) o;
                    // Only the first id returned is kept; null data or an empty id array counts as
                    // a failure with id 0.
                    if (tempResponse.data != null && tempResponse.data.uploadIds.length > 0) {
                        bean.uploadId = tempResponse.data.uploadIds[0];
                        bean.isUploadSuccess = true;
                    } else {
                        bean.uploadId = 0;
                        bean.isUploadSuccess = false;
                    }
                }

                @Override
                public void onFail(int code, String error, Object o) {
                    bean.uploadId = 0;
                    bean.isUploadSuccess = false;
                }
            });

            ExpressionMakeModelImpl impl = new ExpressionMakeModelImpl();
            // An id of 0 means the upload failed, so nothing is saved and isExits is left alone;
            // GIFs are saved by path, other images by their cropped bitmap.
            if (bean.uploadId != 0) {
                if (bean.path.endsWith(".gif") || bean.path.endsWith(".GIF")) {
                    bean.dbId = impl.saveExpression(BaseApp.getContext(), bean.path, bean.id, bean.uploadId, 2);
                } else {
                    bean.dbId = impl.saveExpression(BaseApp.getContext(), bean.targetBitmap, bean.path, bean.id, bean.uploadId, 2);
                }

                // A dbId of -1 from saveExpression sets isExits, and the batch then counts the
                // item as already uploaded instead of checking its status.
                if (bean.dbId == -1) {
                    //重复
                    bean.isExits = true;
                } else {
                    bean.isExits = false;
                }
            }
            return bean;
        }
    }

    /**
     * Prepares and uploads one item for uploadNormalMultipart: it always crops, posts to the user
     * template endpoint with topic or search parameters, and saves the item locally when the reply
     * carries an id.
     */
    class CallableTask implements Callable<FileSaveBean> {

        private MediaBean mBean;
        private int mFromSearch;
        private long mTopicId;
        private String mSearchWord;
        private Location mLocation;
        private int mUserUploadFrom;

        public CallableTask(MediaBean bean, Location mLocation, int fromSearch, long topicId, String searchWord, int userUploadFrom) {
            mBean = bean;
            mFromSearch = fromSearch;
            mTopicId = topicId;
            mSearchWord = searchWord;
            this.mLocation = mLocation;
            mUserUploadFrom = userUploadFrom;
        }

        @Override
        public FileSaveBean call() throws Exception {
            // A task that starts after another task has set the limit flag skips cropping and
            // uploading and returns a new empty bean.
            if (isLimitCount) {
                return new FileSaveBean();
            }
            String targetPath;

            targetPath = MediaUtil.saveTargetImgPath(mBean.path, MediaUtil.getExpressionDirectory(BaseApp.getContext()));

            Bitmap bitmap = ImgCropUtils.corpBitmapImg(mBean.path, targetPath);

            FileSaveBean bean = new FileSaveBean();
            bean.targetBitmap = bitmap;
            bean.originalFileName = mBean.displayName;
            bean.path = mBean.path;
            bean.id = mBean.id;
            bean.targetPath = targetPath;
            List<File> imgFiles = new ArrayList<>();
            imgFiles.add(new File(targetPath));


            CQRequestTool.postSyncUserExpressionTemplate(BaseApp.getContext(), "imgFiles", imgFiles, "", UploadTemplateResponse.class, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap mParams) {
                    if (!StringUtils.isEmpty(SPUtils.getString(BaseApp.getContext(), "watermark", null))) {
                        WatermarkData waterMarkData = WatermarkManager.getInstance().getCurrentWatermark(BaseApp.getContext());

                        if (waterMarkData.getDefaultState() == 1) {
                            mParams.put("watermarkTag", "\u952e\u591a\u591a");
                        } else {
                            mParams.put("watermarkTag", waterMarkData.getWatermarkText());
                        }

                    } else {
                        mParams.put("watermarkTag", "\u952e\u591a\u591a");
                    }

                    // mFromSearch 1 sends the topic id with scene 3, 2 or 3 sends the search word
                    // with scene 1, and any other value sends neither key and no scene.
                    if (mFromSearch == 1) {
                        mParams.put("topicId", mTopicId);
                        mParams.put("uploadScene", 3);
                    }
                    if (mFromSearch == 2 || mFromSearch == 3) {
                        mParams.put("searchTag", mSearchWord);
                        mParams.put("uploadScene", 1);
                    }
                    mParams.put("uploadSourcePage", mUserUploadFrom);
                    if (mLocation != null) {
                        mParams.put("lat", mLocation.latitude);
                        mParams.put("lon", mLocation.longitude);
                    }
                    return mParams;
                }

                @Override
                public void onSuccess(Object o) {
                    UploadTemplateResponse tempResponse = (UploadTemplateResponse) o;
                    long uploadId = tempResponse.getData().getUploadId();
                    bean.uploadId = uploadId;
                    bean.isUploadSuccess = true;

                }

                @Override
                public void onFail(int code, String error, Object o) {
                    // Code 2106 marks the bean as secret, code 2109 sets the shared limit flag so
                    // the remaining tasks and the batch stop, and any other code is a plain
                    // failure; the id is zeroed in all three cases so the save step is skipped.
                    bean.uploadId = 0;
                    if(code == 2106) {
                        bean.isSettingSecret = true;
                    } else if(code == 2109) {
                        isLimitCount = true;
                    } else {
                        bean.isUploadSuccess = false;
                    }
                }
            });

            long dbid = -1;
            ExpressionMakeModelImpl impl = new ExpressionMakeModelImpl();
            // Saved only when the reply gave a non-zero id; a dbId of -1 marks the item as already
            // present.
            if (bean.uploadId != 0) {
                dbid = impl.saveExpression(BaseApp.getContext(), bean.targetBitmap, bean.path, bean.id, bean.uploadId, 2);
                bean.dbId = dbid;
                if (bean.dbId == -1) {
                    //重复
                    bean.isExits = true;
                } else {
                    bean.isExits = false;
                }
            }
            return bean;
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler = null;
        }
        AuditStatusManager.ins().setOnAuditListener(null);
    }

    /**
     * Turns each audit total into message 1; the null check covers totals that arrive after
     * onDestroy has dropped the handler.
     */
    private AuditStatusManager.OnAuditListener mAuditListener = new AuditStatusManager.OnAuditListener() {
        @Override
        public void onAuditSuccess(int total) {
            if (mHandler != null) {
                Message message = mHandler.obtainMessage();
                message.what = 1;
                message.obj = total;
                mHandler.sendMessage(message);
            }
        }

    };
}
