/*
 * Uploads the finished portrait to OSS object storage, has the app server check it, and opens the
 * share dialog. uploadOss stores the file under a random hashed key. When the put succeeds, it
 * builds a presigned address for the same key, trims its query string, and posts the result to
 * verifyChristHat; a returned qrcode goes to the view through uploadSuccess, and a server failure
 * goes to uploadFiled. Failures of the upload itself or of presigning only show a toast. share
 * shows the saved card image in a ShareDialog.
 */
package com.brinotia.jb.makeexpression.portrait.view.impl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.share.ShareDialog;
import com.brinotia.jb.makeexpression.portrait.bean.resp.PortraitUploadResp;
import com.brinotia.jb.makeexpression.portrait.view.IMakePortraitSuccessView;
import com.jk.lgxs.PlatformType;

import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.share.ShareManager;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class MakePortraitSuccessPresenter extends BasePresenter<IMakePortraitSuccessView> {

    public void uploadOss(Context activity, File file) {

        String endpoint = UserUtils.getOssEndpoint();
        // The suffix is the text after the last dot: a.b.jpg gives jpg, while a name with no dot
        // gives lastIndexOf -1, start 0, and so the whole name.
        String suffix = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        // A fresh UUID on each call gives every upload a new object; the key is portrait/ plus the
        // MD5 of this name, and the same expression is rebuilt for presigning, so the two must
        // stay identical.
        String serverFileName  = UUID.randomUUID() + "." + suffix;
        PutObjectRequest put = new PutObjectRequest(UserUtils.getOssBucket(), "portrait/"+ StringUtils.MD5(serverFileName), file.getPath());

        // With CRC64 checking on, the SDK compares checksums of the sent and stored data, so a
        // corrupted upload fails.
        put.setCRC64(OSSRequest.CRC64Config.YES);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                StringBuilder msg = new StringBuilder();
                msg.append("currentSize: ").append(currentSize).append(" totalSize: ").append(totalSize);
            }
        });

        // The string to sign for each request is signed in signContent with the key id and secret
        // from UserUtils, and that signature authorizes both the put and the presigned address.
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                // 在客户端用AccessKey对内容签名
                String signString = OSSUtils.sign(UserUtils.getOssAccessKeyId(), UserUtils.getOssAccessKeySecret(), content);
                return signString;
            }
        };

        // A new client is built on each call from the given context and endpoint.
        OSS mOss = new OSSClient(activity, endpoint, credentialProvider);
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                StringBuilder strMsg = new StringBuilder();
                strMsg.append("上传返回：").append(JsonUtil.jsonFromObject(result));
                try {
                    // The presigned address is valid for 30 * 60 = 1800 seconds, but everything
                    // from the first ? onward is cut, leaving the bare object address that is sent
                    // as imgUrl.
                    String s = mOss.presignConstrainedObjectURL(UserUtils.getOssBucket(), "portrait/"+ StringUtils.MD5(serverFileName), 30 * 60);
                    final String finalServerPicUrl = s.substring(0, s.indexOf("?"));
                    CQRequestTool.verifyChristHat(activity, PortraitUploadResp.class, new NetUtils.OnPostNetDataListener<Object>() {
                        @Override
                        public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                            params.put("imgUrl", finalServerPicUrl);
                            return params;
                        }

                        @SuppressWarnings("all")
                        @Override
                        public void onSuccess(Object object) {
                            if (getView() == null) {
                                return;
                            }
                            // Only a PortraitUploadResp carrying data triggers uploadSuccess, and
                            // its qrcode is passed through as is for the card to decode as Base64
                            // image data.
                            if (object instanceof PortraitUploadResp) {
                                PortraitUploadResp resp = (PortraitUploadResp) object;
                                if (resp.data != null) {
                                    getView().uploadSuccess(resp.data.qrcode);
                                }
                            }
                        }

                        @Override
                        public void onFail(int status, String msg, Object obj) {
                            if (getView() == null) {
                                return;
                            }
                            // The server status and message go to uploadFiled, which clears
                            // hasPass and shows the message.
                            getView().uploadFiled(status, msg);
                        }
                    });
                } catch (ClientException e) {
                    // A failure to build the presigned address is reported by a toast.
                    ToastUtils.showCustomToast(activity, "上传失败");
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // An upload failure shows a toast and prints any client exception.
                ToastUtils.showCustomToast(activity, "上传失败");
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    String errorCode = serviceException.getErrorCode();
                    String requestId = serviceException.getRequestId();
                    String hostId = serviceException.getHostId();
                    String rawMessage = serviceException.getRawMessage();
                }
            }
        });
    }

    public void share(Activity activity, File file) {
        // A null or missing file, which is what saveAndShare returns after a failed capture, means
        // no dialog is shown.
        if (file == null || !file.exists()) {
            return;
        }
        String filePath = file.getAbsolutePath();
        ShareDialog shareDialog = new ShareDialog.Builder(activity)
                .create();
        shareDialog.setActivity(activity);
        // All listener callbacks are empty, so the outcome of the share is not reported back.
        ShareManager.ShareListener shareListener = new ShareManager.ShareListener() {

            @Override
            public void onStart(PlatformType platformType) {
            }

            @Override
            public void onShareSuccess(PlatformType platformType) {
            }

            @Override
            public void onCancel(PlatformType platformType) {
            }

            @Override
            public void onError(PlatformType platformType, Throwable e) {
            }
        };
        shareDialog.setShareListener(shareListener);
        shareDialog.setEnabled(true);
        shareDialog.setShareLocalFilePath(filePath);
        // The dialog gets the image both as a local path and as a local, non-GIF EmotionBean whose
        // url is that same path.
        EmotionBean emotionBean = new EmotionBean();
        emotionBean.setIsLocal(true);
        emotionBean.setIsGif(false);
        emotionBean.setUrl(filePath);
        shareDialog.setEmotionBean(emotionBean);
        shareDialog.show();
    }
}
