package com.qualavel.duoduo.square.me;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import common.support.net.JsonUtil;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.Iterator;

class FeedbackActivity$13 implements OSSCompletedCallback<PutObjectRequest, PutObjectResult>
{
    final FeedbackActivity this$0;
    final FeedbackActivity.ImgType val$imgType;
    final String val$key;
    final OSS val$oss;
    
    FeedbackActivity$13(final FeedbackActivity this$0, final OSS val$oss, final String val$key, final FeedbackActivity.ImgType val$imgType) {
        this.this$0 = this$0;
        this.val$oss = val$oss;
        this.val$key = val$key;
        this.val$imgType = val$imgType;
    }
    
    @Override
    public void onFailure(final PutObjectRequest ossRequest, final ClientException ex, final ServiceException ex2) {
        this.this$0.hideLoading();
        ToastUtils.showCustomToast(this.this$0, "上传失败");
        if (ex != null) {
            ex.printStackTrace();
        }
        if (ex2 != null) {
            ex2.getErrorCode();
            ex2.getRequestId();
            ex2.getHostId();
            ex2.getRawMessage();
        }
    }
    
    private void handleUploadFailure(final ClientException ex, final ServiceException ex2) {
        this.this$0.hideLoading();
        ToastUtils.showCustomToast(this.this$0, "上传失败");
        if (ex != null) {
            ex.printStackTrace();
        }
        if (ex2 != null) {
            ex2.getErrorCode();
            ex2.getRequestId();
            ex2.getHostId();
            ex2.getRawMessage();
        }
    }
    
    @Override
    public void onSuccess(final PutObjectRequest ossRequest, final PutObjectResult ossResult) {
        final PutObjectResult putObjectResult = (PutObjectResult)ossResult;
        new StringBuilder("上传返回：").append(JsonUtil.jsonFromObject(putObjectResult));
        try {
            final String substring = this.val$oss.presignConstrainedObjectURL(UserUtils.getOssBucket(), "feedback/" + StringUtils.MD5(this.val$key), 1800L);
            // drop the signature query to keep the plain object URL
            final String substring2 = substring.substring(0, substring.indexOf("?"));
            this.val$imgType.remoteUrl = substring2;
            this.this$0.snapshotUrls.add(substring2);
            final StringBuilder sb = new StringBuilder();
            // once every image is uploaded, submit all URLs joined by "]["
            if (this.this$0.uploadCount == this.this$0.snapshotUrls.size()) {
                final Iterator<String> iterator = this.this$0.snapshotUrls.iterator();
                while (iterator.hasNext()) {
                    sb.append(iterator.next());
                    sb.append("][");
                }
                final String string = sb.toString();
                this.this$0.submitFeedback(string.substring(0, string.length() - 2));
            }
        }
        catch (ClientException ex) {
            this.this$0.hideLoading();
            ToastUtils.showCustomToast(this.this$0, "上传失败");
        }
    }
    
    private void handleUploadSuccess(final PutObjectResult putObjectResult) {
        new StringBuilder("上传返回：").append(JsonUtil.jsonFromObject(putObjectResult));
        try {
            final String substring = this.val$oss.presignConstrainedObjectURL(UserUtils.getOssBucket(), "feedback/" + StringUtils.MD5(this.val$key), 1800L);
            final String substring2 = substring.substring(0, substring.indexOf("?"));
            this.val$imgType.remoteUrl = substring2;
            this.this$0.snapshotUrls.add(substring2);
            final StringBuilder sb = new StringBuilder();
            if (this.this$0.uploadCount == this.this$0.snapshotUrls.size()) {
                final Iterator<String> iterator = this.this$0.snapshotUrls.iterator();
                while (iterator.hasNext()) {
                    sb.append(iterator.next());
                    sb.append("][");
                }
                final String string = sb.toString();
                this.this$0.submitFeedback(string.substring(0, string.length() - 2));
            }
        }
        catch (ClientException ex) {
            this.this$0.hideLoading();
            ToastUtils.showCustomToast(this.this$0, "上传失败");
        }
    }
}
