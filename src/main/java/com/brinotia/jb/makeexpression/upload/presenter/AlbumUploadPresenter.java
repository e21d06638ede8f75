/*
 * Uploads a batch of album images or made expression images off the main thread, and reports
 * progress and outcome to the view through a main-looper Handler. uploadNormalMultipart resets the
 * shared counters and then runs compress on a pool thread. compress wraps each AlbumUploadBean in
 * a CallableTask, submits them to the same normal pool and polls until they finish. Each task
 * picks the file to send, builds the request parameters, posts the image and records the outcome
 * on a FileSaveBean. The batch thread then sorts those beans into successes, secret-policy hits
 * and other failures, and posts one final message. The isLimitCount flag is shared by all these
 * threads and cuts the batch short once the server reports the upload limit.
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
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class AlbumUploadPresenter implements AlbumContract.Presenter{

    private AlbumContract.View mView;
    static final String TAG = "AlbumPresenter";
    /**
     * Reset to false at the start of each batch and set from a task's failure callback. It is read
     * by every task, by the submission loop in compress and by the batch thread, so one limit
     * response stops tasks that have not started and replaces the final result with message 4.
     */
    private boolean isLimitCount;// 上传个数达到上限后，停止后续处理
    /**
     * 0 更新上传的个数
     * 1 上传审核中的个数
     * 3 全部上传失败
     * 4 达到上限，提示限制弹框
     * 5 有上传成功的表情
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mView == null){return;}
            switch (msg.what) {
                case 0:
                    count++;// 这里指的是，其中一个task上传完毕后，总的上传进度
                    // count starts at 0 for each batch, so a batch of three beans shows 1, 2 and 3
                    // on the view as the tasks are collected.
                    mView.uploadNormalCount(count);
                    break;
                case 1:
                    int successCount = (int) msg.obj;
                    mView.auditCount(successCount);
                    break;
                case 3:
                    // 审核失败
                    int auditCount = msg.arg1;
                    int errorCount = msg.arg2;
                    // The batch thread boxes secretCount into obj, so a missing obj is read as
                    // zero images needing a secret.
                    int secretCount = msg.obj != null ? (int) msg.obj : 0;
                    mView.uploadNormal(true, auditCount, errorCount,0, secretCount, null);
                    break;
                case 4:// 已达上限时，提示限制弹框
                    mView.showLimitDialog();
                    break;
                case 5:
                    // Message 5 carries only the successful beans in obj and the secret-policy
                    // count in arg1; the error count is not passed on this path.
                    if (msg.obj != null){
                        int secretCount5 = msg.arg1;
                        List<FileSaveBean> beans = (List<FileSaveBean>) msg.obj;
                        mView.uploadNormal(true,0,0,0,secretCount5,beans);
                    }
                    break;
            }
        }
    };

    public AlbumUploadPresenter(AlbumContract.View view){
        this.mView = view;
    }


    /**
     * Handles one upload for one bean on a pool thread. All inputs are copied in the constructor,
     * and the bean that call() returns carries the source path, the file sent, the decoded bitmap
     * and the upload outcome.
     */
    class CallableTask implements Callable<FileSaveBean> {

        private AlbumUploadBean mBean;
        private int mFromSearch;
        private long mTopicId;
        private String mSearchWord;
        private Location mLocation;
        private int mUserUploadFrom;
        private String imgText;

        public CallableTask(AlbumUploadBean bean, Location location, int fromSearch, long topicId, String searchWord, int userUploadFrom) {
            this.mBean = bean;
            this.mFromSearch = fromSearch;
            this.mTopicId = topicId;
            this.mSearchWord = searchWord;
            this.mLocation = location;
            this.mUserUploadFrom = userUploadFrom;
            imgText = bean.imgText;
        }

        @Override
        public FileSaveBean call() throws Exception {
            if (isLimitCount) {// 已达上限，取消后台上传的任务
                return new FileSaveBean();
            }

            Bitmap bitmap = null;
            String targetPath = "";
            // There are two sources. A made template with no expression file yet is cropped into a
            // new file under the expression directory. Anything else is decoded from templateUrl
            // as it is, and when caption text exists the expression file at expressionUrl is the
            // one sent.
            if (mBean.type == 0 && TextUtils.isEmpty(mBean.expressionUrl)) {
                // 表情包制作的
                targetPath = MediaUtil.saveTargetImgPath(mBean.templateUrl,MediaUtil.getExpressionDirectory(BaseApp.getContext()));
                String.format("targetPath = %s",targetPath);
                bitmap = ImgCropUtils.corpBitmapImg(mBean.templateUrl,targetPath);

            } else{
                //相册里面需要上传的，则不截取，直接传递
                targetPath = mBean.templateUrl;// 应该存在的路径
                bitmap = BitmapFactory.decodeFile(mBean.templateUrl);
                if (!TextUtils.isEmpty(imgText)) {
                    targetPath = mBean.expressionUrl; //需要上传表情包
                }
            }

            // path keeps the source template and targetPath is the file actually sent, so for a
            // cropped template the two differ.
            FileSaveBean bean = new FileSaveBean();
            bean.targetBitmap = bitmap;
            bean.path = mBean.templateUrl;// 原始路径
            bean.id = mBean.mediaId;
            bean.targetPath = targetPath; // 抠图的本地路径
            new StringBuilder("begin id....").append(mBean.id);

            List<File> files = new ArrayList<>();
            // Exactly one file is attached: targetPath when it is set, otherwise expressionUrl.
            // When both are empty the request goes out with an empty file list.
            if (!TextUtils.isEmpty(targetPath)) {
                files.add(new File(targetPath));
            } else if (!TextUtils.isEmpty(mBean.expressionUrl)) {//是表情包的
                files.add(new File(mBean.expressionUrl));
            }
            CQRequestTool.postUserExpressionTemplateSync(BaseApp.getContext(),
                    "imgFile", files,
                    "", UploadTemplateResponse.class,
                    new NetUtils.OnPostNetDataListener<Object>() {
                        @Override
                        public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                            // A saved non-empty "watermark" preference selects the current
                            // watermark, whose own text is sent unless its default state is 1.
                            // With no preference, or with default state 1, the same fixed tag is
                            // sent.
                            if (!StringUtils.isEmpty(SPUtils.getString(BaseApp.getContext(), "watermark", null))) {
                                WatermarkData currentWatermark = WatermarkManager.getInstance().getCurrentWatermark(BaseApp.getContext());
                                if (currentWatermark.getDefaultState() == 1) {
                                    map.put("watermarkTag", "见萌");
                                } else {
                                    map.put("watermarkTag",currentWatermark.getWatermarkText());
                                }
                            } else {
                                map.put("watermarkTag", "见萌");
                            }


                            // add params
                            if (mFromSearch == 1) {
                                map.put("topicId", mTopicId);
                                map.put("uploadScene", 3);
                            }
                            if (mFromSearch == 2 || mFromSearch == 3) {
                                map.put("searchTag", mSearchWord);
                                map.put("uploadScene", 1);
                            }
                            map.put("uploadSourcePage",mUserUploadFrom);
                            // imgText is always sent, as an empty string when the bean has no
                            // caption.
                            String text = StringUtils.isEmpty(imgText) ? "" : imgText;
                            map.put("imgText", text);
                            if (mLocation != null){//增加定位
                                map.put("lat",mLocation.latitude);
                                map.put("lon",mLocation.longitude);
                            }
                            return map;
                        }

                        @Override
                        public void onSuccess(Object o) {
                            UploadTemplateResponse response = (UploadTemplateResponse) o;
                            // This upload id travels with the bean into the success list that
                            // message 5 hands to the view.
                            long uploadId = response.getData().getUploadId();
                            bean.uploadId = uploadId;
                            bean.isUploadSuccess = true;
                        }

                        @Override
                        public void onFail(int code, String msg, Object o) {
                            // Every failure clears uploadId. Only codes other than the two special
                            // ones mark the bean as failed here. A secret-policy bean is counted
                            // through isSettingSecret, and a limit hit is handled through the
                            // shared flag.
                            bean.uploadId = 0L;
                            if (code == 2106) {// 用户命中安全策略，需要设置密码级别
                                bean.isSettingSecret = true;
                            }else if (code == 2109){// 上传个数达到上限时，停止后续的上传请求
                                isLimitCount = true;
                            }else {
                                bean.isUploadSuccess = false;
                            }
                        }
                    });

            return bean;
        }
    }

    /**
     * Incremented only inside the Handler, so on the main thread, and set back to 0 when a batch
     * starts.
     */
    private int count = 0;

    @Override
    public void uploadNormalMultipart(Location location, int fromSearch, long topicId, String searchWord, List<AlbumUploadBean> beans, int userUploadFrom) {

        // 正常上传的处理
        count = 0;
        // Clearing the flag first lets a new batch run after an earlier one hit the limit.
        isLimitCount = false;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(() -> {
            long start = System.currentTimeMillis();
            List<FileSaveBean> list = compress(beans,location, fromSearch, topicId, searchWord,userUploadFrom);
            long end = System.currentTimeMillis();
            // A limit hit anywhere in the batch throws away the collected results, and only the
            // limit dialog is requested.
            if (isLimitCount){// 达到上限时，停止业务处理
                Message msg = mHandler.obtainMessage();
                msg.what = 4;
                mHandler.sendMessage(msg);
                return;
            }
            List<FileSaveBean> successList = new ArrayList<>();
            int secretCount = 0;// 需要密保的个数
            int errorCount = 0;// 其他异常的
            // The checks run in order: success first, then the secret flag, and anything else
            // counts as an error. For example, one success, one secret hit and one other failure
            // give a successList of 1, secretCount 1 and errorCount 1, so message 5 is sent with
            // arg1 set to 1.
            for (FileSaveBean bean : list) {
                if (bean.isUploadSuccess){
                    successList.add(bean);
                }else if (bean.isSettingSecret){// 命中安全策略，需要设置密保
                    secretCount ++;// 这个是需要设置密码的个数
                }else {
                    errorCount ++;// 发布审核失败的个数
                }
            }
            // With no successes, message 3 reports the error count in arg2 and the secret count
            // boxed in obj. An empty input list also lands here, with both counts at 0.
            if (successList.size() == 0) {
                // 审核失败
                Message msg = mHandler.obtainMessage();
                msg.what = 3;
                msg.arg1 = 0;
                msg.arg2 = errorCount;
                msg.obj = secretCount;
                mHandler.sendMessage(msg);
            }else{
                // 这里批量处理成功的情况
                Message msg = mHandler.obtainMessage();
                msg.what = 5;
                msg.arg1 = secretCount;
                msg.obj = successList;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Submits one CallableTask per bean and waits for all of them. Returns every finished bean,
     * failed or not, for the caller to count.
     */
    private List<FileSaveBean> compress(List<AlbumUploadBean> list, Location location, int fromSearch, long topicId, String searchWord,int userUploadFrom) {
        List<FileSaveBean> result = new ArrayList<>();
        try {
            List<Future<FileSaveBean>> taskList = new ArrayList<>();
            for (AlbumUploadBean bean : list) {
                // Stops submitting once a running task has reported the limit. Tasks already
                // queued see the same flag in call() and return at once.
                if (isLimitCount) {
                    break;
                }
                CallableTask task = new CallableTask(bean, location, fromSearch, topicId, searchWord,userUploadFrom);
                FutureTask<FileSaveBean> futureTask = new FutureTask<FileSaveBean>(task);
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(futureTask);
                taskList.add(futureTask);
            }
            // When the limit was hit during submission, the futures are not awaited and an empty
            // list is returned. The caller then sees the flag and shows the limit dialog.
            if (isLimitCount) {
                return result;
            }

            // 轮询等待所有任务完成
            while (taskList.size() > 0) {
                Iterator<Future<FileSaveBean>> iterator = taskList.iterator();
                while (iterator.hasNext()) {
                    Future<FileSaveBean> next = iterator.next();
                    if (next.isDone() && !next.isCancelled()) {
                        // get() returns at once because isDone was checked first. A task that
                        // threw rethrows here and ends the whole collection through the catch
                        // below, which returns what was gathered so far.
                        FileSaveBean bean = next.get();
                        new StringBuilder("success....").append(bean.uploadId);
                        result.add(bean);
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
        return result;
    }

    @Override
    public void onDestroy() {
        // Clears pending progress, audit, failure and limit messages before releasing the handler.
        if (mHandler != null){
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);
            mHandler = null;
        }
    }
}
