/*
 * Uploads a batch of album images for a View. Each AlbumUploadBean is prepared and posted by its
 * own CallableTask on the shared thread pool, while a coordinating pool thread waits for all of
 * them and sorts the results into successes, private-setting cases and failures. Progress and the
 * final outcome reach mView on the main thread through mHandler. The coordinator, every task and
 * the upload fail callback all share the isLimitCount flag; once it is set, tasks not yet started
 * skip uploading and the view gets the limit dialog instead of a result.
 */
package com.brinotia.jb.makeexpression.upload.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brinotia.jb.makeexpression.model.response.UploadTemplateResponse;
import com.fennetec.modle.response.WatermarkData;
import com.fennetec.utily.WatermarkManager;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.upload.bean.FileSaveBean;
import com.brinotia.jb.makeexpression.util.MediaUtil;

import common.support.base.BaseApp;
import common.support.location.bean.Location;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ImgCropUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class AlbumSinglePresenter implements AlbumContract.Presenter {

    /**
     * Progress counter, changed only on the main thread by what 0 and reset at the start of each
     * batch.
     */
    private int count = 0;
    /**
     * Set by a task's fail callback on errno 2109; checked by compress, by each task before
     * uploading, and by the coordinator after compress returns.
     */
    private boolean isLimitCount;

    private AlbumContract.View mView;
    static final String TAG = "AlbumSinglePresenter";

    public AlbumSinglePresenter(AlbumContract.View mView) {
        this.mView = mView;
    }


    /**
     * Added to the upload parameters only when it is non-zero.
     */
    private int userAlbumId;  //专辑ID

    public void setUserAlbumId(int userAlbumId) {
        this.userAlbumId = userAlbumId;
    }

    @Override
    public void uploadNormalMultipart(Location location, int from, long topicId, String searchWord, List<AlbumUploadBean> beans, int userUploadFrom) {
        // Reset before the worker starts, so one batch's progress or limit state does not carry
        // into the next.
        count = 0;
        isLimitCount = false;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(() -> {
            long begin = System.currentTimeMillis();
            List<FileSaveBean> fileSaveBeans = compress(beans, location, from, topicId, searchWord, userUploadFrom);
            long end = System.currentTimeMillis();
            // The limit check comes before counting, so any results already gathered are discarded
            // and only what 4 is sent.
            if (isLimitCount) {
                // 达到上传使用上限
                Message obtain = mHandler.obtainMessage();
                obtain.what = 4;
                mHandler.sendMessage(obtain);
                return;
            }
            // 成功的加入
            List<FileSaveBean> successBeans = new ArrayList<>();
            int secretCount = 0;
            int failCount = 0;
            // 自己设置的私密
            for (FileSaveBean saveBean : fileSaveBeans) {
                if (saveBean.isUploadSuccess) {
                    successBeans.add(saveBean);
                } else if (saveBean.isSettingSecret) {
                    secretCount++;
                } else {
                    failCount++;
                }
            }

            // When nothing succeeded, the failure count goes in arg2 and the secret count is boxed
            // into obj. For example, 2 failures and 1 private case send arg1 0, arg2 2 and obj 1.
            if (successBeans.size() == 0) {
                Message obtain = mHandler.obtainMessage();
                obtain.what = 3;
                obtain.arg1 = 0;
                obtain.arg2 = failCount;
                obtain.obj = secretCount;
                mHandler.sendMessage(obtain);
            } else {
                // With at least one success, only the secret count (arg1) and the success list
                // (obj) are sent; the failure count is not passed on in this branch.
                Message obtain = mHandler.obtainMessage();
                obtain.what = 5;
                obtain.arg1 = secretCount;
                obtain.obj = successBeans;
                mHandler.sendMessage(obtain);
            }
        });
    }

    /**
     * 上传表情包
     *
     * @param beans
     */
    private List<FileSaveBean> compress(List<AlbumUploadBean> beans, Location location, int from, long topicId, String searchWord, int userUploadFrom) {
        List<FileSaveBean> allFiles = new ArrayList<>();
        try {
            List<FutureTask> futureTasks = new ArrayList<>();
            for (AlbumUploadBean bean : beans) {
                // Stops submitting further tasks once a task that is already running has set the
                // limit flag.
                if (isLimitCount) {
                    break;
                }
                FutureTask task = new FutureTask<>(new CallableTask(bean, location, from, topicId, searchWord, userUploadFrom));
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(task);
                futureTasks.add(task);
            }

            if (isLimitCount) {
                return allFiles;
            }

            // 轮询等待全部任务完成
            while (futureTasks.size() > 0) {
                Iterator<FutureTask> iterator = futureTasks.iterator();
                while (iterator.hasNext()) {
                    FutureTask next = iterator.next();
                    FileSaveBean fileSaveBean;
                    if (next.isDone() && !next.isCancelled()) {
                        // get does not block on a finished task. An exception thrown by call
                        // surfaces here and jumps to the catch, ending collection with whatever
                        // was gathered so far.
                        fileSaveBean = (FileSaveBean) next.get();
                        allFiles.add(fileSaveBean);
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
        return allFiles;
    }


    /**
     * Uses the main looper so every mView call runs on the UI thread. Messages that arrive after
     * mView is null are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mView == null) return;
            switch (msg.what) {
                case 0: //更新进度
                    // Counts completed tasks one at a time; for example, three tasks make the view
                    // see 1, 2 and 3.
                    count++;
                    mView.uploadNormalCount(count);
                    break;
                case 4: //达到使用上限
                    mView.showLimitDialog();
                    break;
                case 3:   //上传失败
                    int successSize = msg.arg1;
                    int failSize = msg.arg2;
                    // The sender always puts 0 in arg1. The secret count arrives in obj and is
                    // passed as the fifth argument of uploadNormal.
                    int secretSize = msg.obj != null ? (int) msg.obj : 0;
                    mView.uploadNormal(true, successSize, failSize, 0, secretSize, null);
                    break;
                case 1: //更新审核数量
                    int auditCount = (int) msg.obj;
                    mView.auditCount(auditCount);
                    break;
                case 5: //上传成功
                    if (msg.obj != null) {
                        int secretSize1 = msg.arg1;
                        List<FileSaveBean> fileSaveBeans = (List<FileSaveBean>) msg.obj;
                        mView.uploadNormal(true, 0, 0, 0, secretSize1, fileSaveBeans);
                    }
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        // Drops queued what 0, 1, 3 and 4 messages so they do not reach the view after teardown,
        // then releases the handler.
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);
            mHandler = null;
        }
    }

    /**
     * An inner class, so each task reads and writes the presenter's isLimitCount and reads
     * userAlbumId.
     */
    class CallableTask implements Callable<FileSaveBean> {

        private AlbumUploadBean mBean;
        private Location mLocation;
        private int mUserUploadFrom;
        private int mFromSearch;
        private long mTopicId;
        private String mSearchWord;

        public CallableTask(AlbumUploadBean bean, Location location, int from, long topicId, String searchWord, int userUploadFrom) {
            mBean = bean;
            mFromSearch = from;
            mTopicId = topicId;
            mSearchWord = searchWord;
            mLocation = location;
            mUserUploadFrom = userUploadFrom;
        }

        @Override
        public FileSaveBean call() throws Exception {
            // A task that starts after the limit was hit returns a blank FileSaveBean without
            // preparing or uploading anything.
            if (isLimitCount) {
                return new FileSaveBean();
            }
            String targetPath;
            Bitmap bitmap;

            // For type 0 with no expressionUrl, the template is cropped into a new file in the
            // expression directory and that file is uploaded. Otherwise templateUrl is decoded as
            // it is and its own path is the target.
            if (mBean.type == 0 && TextUtils.isEmpty(mBean.expressionUrl)) {
                targetPath = MediaUtil.saveTargetImgPath(mBean.templateUrl, MediaUtil.getExpressionDirectory(BaseApp.getContext()));
                String.format("targetPath = %s", targetPath);
                bitmap = ImgCropUtils.corpBitmapImg(mBean.templateUrl, targetPath);
            } else {
                bitmap = BitmapFactory.decodeFile(mBean.templateUrl);
                targetPath = mBean.templateUrl;
            }

            FileSaveBean fileSaveBean = new FileSaveBean();
            fileSaveBean.targetBitmap = bitmap;
            fileSaveBean.path = mBean.templateUrl;
            fileSaveBean.id = mBean.mediaId;
            fileSaveBean.targetPath = targetPath;

            List<File> files = new ArrayList<>();
            // targetPath takes priority; expressionUrl is uploaded only when targetPath is empty.
            if (!TextUtils.isEmpty(targetPath)) {
                files.add(new File(targetPath));
            } else if (!TextUtils.isEmpty(mBean.expressionUrl)) {
                files.add(new File(mBean.expressionUrl));
            }

            // The callbacks record their outcome in the fileSaveBean created above, which call
            // returns once postUserExpressionTemplateSync returns.
            CQRequestTool.postUserExpressionTemplateSync(BaseApp.getContext(), "imgFile", files, "", UploadTemplateResponse.class, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap map) {
                    // A fixed default tag is used unless a "watermark" preference is stored and
                    // the current watermark's default state is not 1; in that case the watermark's
                    // own text is sent.
                    String watermarkTag = SPUtils.getString(BaseApp.getContext(), "watermark", null);
                    if (!StringUtils.isEmpty(watermarkTag)) {
                        WatermarkData watermarkData = WatermarkManager.getInstance().getCurrentWatermark(BaseApp.getContext());
                        if (watermarkData.getDefaultState() == 1) {
                            map.put("watermarkTag", "见萌");
                        } else {
                            map.put("watermarkTag", watermarkData.getWatermarkText());
                        }
                    } else {
                        map.put("watermarkTag", "见萌");
                    }
                    // The same userUploadFrom value is sent under both uploadScene and
                    // uploadSourcePage.
                    map.put("uploadScene", mUserUploadFrom);
                    map.put("uploadSourcePage", mUserUploadFrom);
                    if (userAlbumId != 0) {
                        map.put("userAlbumId", userAlbumId);
                    }
                    if (mLocation != null) {
                        map.put("lat", mLocation.latitude);
                        map.put("lon", mLocation.longitude);
                    }
                    return map;
                }

                @Override
                public void onSuccess(Object object) {
                    UploadTemplateResponse response = (UploadTemplateResponse) object;
                    // A response with no data, or with an uploadId of 0, counts as a failure.
                    if (response.getData() == null || 0 == response.getData().getUploadId()) {
                        fileSaveBean.uploadId = 0;
                        fileSaveBean.isUploadSuccess = false;
                    } else {
                        fileSaveBean.uploadId = response.getData().getUploadId();
                        fileSaveBean.isUploadSuccess = true;
                    }
                }

                @Override
                public void onFail(int errno, String errmsg, Object extra) {
                    fileSaveBean.uploadId = 0;
                    // errno 2106 or 3015 marks the bean as a private-setting case, counted in
                    // secretCount. errno 2109 sets the shared limit flag, which halts the batch.
                    // Any other code marks a failure.
                    if (errno == 2106 || errno == 3015) {
                        fileSaveBean.isSettingSecret = true;
                    } else if (errno == 2109) {
                        isLimitCount = true;
                    } else {
                        fileSaveBean.isUploadSuccess = false;
                    }
                }
            });

            // isExits is set whatever the upload outcome was.
            fileSaveBean.isExits = true;
            return fileSaveBean;
        }
    }
}
