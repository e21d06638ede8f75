/*
 * Runs a background job that polls a server for the status of one uploaded expression image and,
 * when that status is 1 or 2, fetches the image's info and sends a favor request for it.
 * preExecute makes temporary copies of the edited and original images unless a file with the
 * original's name is already in local storage. execute then blocks its thread in a loop, posting
 * one status request per pass and waiting on a shared lock until a network callback wakes it. The
 * callbacks share the isNeedRequest, result and count fields with the loop to decide whether to
 * poll again, and report outcomes through a softly held listener.
 */
package com.brinotia.jb.makeexpression.model;

import android.text.TextUtils;

import com.fennetec.modle.response.EmotionInfoResponse;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.brinotia.jb.makeexpression.model.response.ExpressionNormalStatusResponse;
import com.brinotia.jb.makeexpression.util.MediaUtil;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.queue.BaseTask;
import common.support.utils.AppModule;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpressionTask extends BaseTask {
    final static String TAG = "ExpressionTask";
    /**
     * Paths of the temporary copies made in preExecute; they stay null when preExecute returns
     * early because a local file already exists, which is why the cleanup code checks them with
     * TextUtils.isEmpty before deleting.
     */
    String savedPath;
    String originalPath;
    String savedImagePath;
    String originalImagePath;
    String localFileId;
    IExpressionMakeModel iExpressionMakeModel;

    /**
     * The listener is held through a SoftReference, so every report first checks that it has not
     * been cleared; once it is cleared, results are dropped without notice.
     */
    SoftReference<ExpressionTaskListener> softReference;

    /**
     * isNeedRequest keeps execute looping, result tells the loop whether to wait for a callback on
     * the current pass, and count holds how many status requests have failed so far.
     */
    boolean isNeedRequest = true;
    boolean result = true;
    int count = 0;
    private boolean isLocalTemplate;
    private String templateStyle;

    public interface ExpressionTaskListener {
        void onSuccess(String result, long withUploadId);

        void onFail(String result);
    }

    /**
     * Monitor shared by the polling loop and the network callbacks: the loop waits on it and each
     * status callback notifies it.
     */
    private Object lock = new Object();

    public ExpressionTask(long uploadId, String localFileId, String savedImagePath,
                          String originalImagePath, String style, boolean isLocalTemplate,
                          ExpressionTaskListener expressionTaskListener) {
        softReference = new SoftReference<>(expressionTaskListener);
        this.uploadId = uploadId;
        this.savedImagePath = savedImagePath;
        this.originalImagePath = originalImagePath;
        this.localFileId = localFileId;
        iExpressionMakeModel = new ExpressionMakeModelImpl();
        this.isLocalTemplate = isLocalTemplate;
        this.templateStyle = style;
    }

    public ExpressionTask(long uploadId, String localFileId, String savedImagePath,
                          String originalPath, ExpressionTaskListener expressionTaskListener) {
        // Defaults to an empty template style and a non-local template.
        this(uploadId, localFileId, savedImagePath, originalPath, "", false, expressionTaskListener);
    }

    @Override
    public void preExecute() {
        // The local copy is looked up by the original image's file name only; if one exists, no
        // temporary copies are made and savedPath and originalPath remain null.
        File originalPathFile = new File(originalImagePath);
        String name = originalPathFile.getName();
        File file = new File(AppModule.getStorageDirectory_local(BaseApp.getContext()) + File.separator + name);
        if (file.exists()) {
            return;
        }
        // copyTempFile returns the paths of the new copies, which the callbacks delete once the
        // job ends.
        savedPath = MediaUtil.copyTempFile(savedImagePath, AppModule.getStorageDirectory_local_temp(BaseApp.getContext()));
        originalPath = MediaUtil.copyTempFile(originalImagePath, AppModule.getStorageDirectory_local_temp(BaseApp.getContext()));
    }

    private void save(String msg, final int audit, final String templateUrl) {
        // Clearing the flag keeps the polling loop from starting another pass after it wakes. Only
        // the temporary copy of the edited image is deleted here; the original's copy is left in
        // place.
        isNeedRequest = false;
        if (!TextUtils.isEmpty(savedPath)) {
            File sa = new File(savedPath);
            if (sa.exists()) {
                sa.delete();
            }
        }
    }

    @Override
    public void execute() {
        while (isNeedRequest) {
            // 查询审核状态失败时重试，第三次失败后放弃
            result = true;
            synchronized (lock) {
                // The id is sent as a one-element uploadIds array, so the first data entry of the
                // response is read as the status for this upload.
                final long[] ids = new long[1];
                ids[0] = uploadId;
                CQRequestTool.postNormalExpressStatus(BaseApp.getContext(),
                        ExpressionNormalStatusResponse.class,
                        new NetUtils.OnPostNetDataListener<Object>() {
                            @Override
                            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                                params.put("uploadIds", ids);
                                return params;
                            }

                            @Override
                            public void onSuccess(Object response) {
                                ExpressionNormalStatusResponse statusResponse =
                                        (ExpressionNormalStatusResponse) response;
                                final int audit = statusResponse.data.get(0).status;
                                // Statuses 1 and 2 end polling at once; the loop exits after the
                                // notify below while the info and favor requests may still be in
                                // flight, and save is reached whichever way they finish.
                                if (audit == 1 || audit == 2) {
                                    isNeedRequest = false;
                                    CQRequestTool.getExpressionInfo(BaseApp.getContext(),
                                            EmotionInfoResponse.class, new NetUtils.OnGetNetDataListener() {
                                        @Override
                                        public void onSuccess(Object response) {

                                            final EmotionInfoResponse emotionResponse = (EmotionInfoResponse) response;
                                            if (emotionResponse != null && emotionResponse.getData() != null) {
                                                CQRequestTool.favor(BaseApp.getContext(),
                                                        BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
                                                    @Override
                                                    public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                                                        FavorBean favorBean = new FavorBean();
                                                        try {
                                                            // A non-numeric id such as "abc" makes
                                                            // Integer.valueOf throw, and the entry is then sent
                                                            // with id 0.
                                                            favorBean.imgId = Integer.valueOf(emotionResponse.getData().getImgId());
                                                        } catch(Exception e){
                                                            favorBean.imgId = 0;
                                                        }
                                                        favorBean.imgType = emotionResponse.getData().getImgType();
                                                        // Only image type 6 also carries the upload id in
                                                        // the favor entry.
                                                        if (favorBean.imgType == 6) {
                                                            favorBean.uploadId = uploadId;
                                                        }

                                                        List<FavorBean> imgList = new ArrayList<>();
                                                        imgList.add(favorBean);

                                                        params.put("imgList", imgList);
                                                        return params;
                                                    }

                                                    @Override
                                                    public void onSuccess(Object response) {
                                                        save("已保存到本地相册", audit, emotionResponse
                                                                .getData().getTemplateImgUrl());
                                                    }

                                                    @Override
                                                    public void onFail(int error, String errors, Object response) {
                                                        save("已保存到本地相册", audit, "");
                                                    }
                                                });
                                            } else {
                                                save("已保存到本地相册", audit, "");
                                            }
                                        }

                                        @Override
                                        public void onFail(int error, String errors, Object response) {
                                            save("已保存到本地相册", audit, "");
                                        }

                                        @Override
                                        public HttpParams onParams(HttpParams params) {
                                            return params;
                                        }
                                    }, uploadId);
                                } else {
                                    // Any other status stops polling and reports a failure to the
                                    // listener; the temporary files are not deleted on this path.
                                    if(softReference != null && softReference.get() != null)
                                        softReference.get().onFail("加入模版失败，图片中有敏感信息");
                                    isNeedRequest = false;
                                }
                                // Wakes the thread waiting in execute after isNeedRequest was
                                // updated, so the loop sees the new value when it re-checks its
                                // condition.
                                synchronized (lock) {
                                    lock.notifyAll();
                                }

                            }

                            @Override
                            public void onFail(int error, String errors, Object response) {
                                // Trace: the first failure sees count 0 and retries, raising it to
                                // 1; the second raises it to 2; the third sees 2 and gives up, so
                                // at most three status requests are made. On giving up, both
                                // temporary copies are deleted.
                                if (count >= 2) {
                                    isNeedRequest = false;
                                    if (softReference != null && softReference.get() != null)
                                        softReference.get().onFail("保存失败");
                                    if (!TextUtils.isEmpty(savedPath)) {
                                        File sa = new File(savedPath);
                                        if (sa.exists()) {
                                            sa.delete();
                                        }
                                    }
                                    if (!TextUtils.isEmpty(originalPath)) {
                                        File sa = new File(originalPath);
                                        if (sa.exists()) {
                                            sa.delete();
                                        }
                                    }
                                }

                                synchronized (lock) {
                                    // Setting result to false lets a pass whose failure was
                                    // recorded before the check below skip waiting; the loop then
                                    // re-checks isNeedRequest and retries at once if it is still
                                    // true.
                                    result = false;
                                    lock.notifyAll();
                                }
                                ++count;
                            }
                        });

                try {
                    // The loop holds the lock from posting the request until wait releases it, so
                    // a callback on another thread cannot notify before this wait starts and the
                    // wake-up is not lost.
                    if (result)
                        lock.wait();
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop then re-checks isNeedRequest and, if
                    // it is still true, posts another status request.
                    e.printStackTrace();
                }
            }
        }
    }

}
