/*
 * Shows a captured image while it is uploaded to OSS and then sent for text recognition, opening
 * OcrTextActivity with the result or showing a failure box. initViews reads the image path from
 * the "ocr_img_path" extra, starts the scanning-line animation and begins the upload. The upload
 * success callback turns the object key into a plain URL and stores it in mUploadedImageUrl, which
 * doRecognize sends as its parameter. A non-empty trimmed result is kept in mRltText and forwarded
 * by jumpToNextPage, while the upload and recognition failure callbacks stop the animation and
 * show the fail box.
 */
package com.qualavel.client.pinyin.ocr;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseActivity;
import common.support.model.OcrResponse;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.utils.CountUtil;
import common.support.utils.StringUtils;
import common.support.utils.UserUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class OcrRecognizeActivity extends BaseActivity {
    private FrameLayout mScanningLineLayout;
    private FrameLayout mFailLayout;
    private ImageView mBmpImage;
    private Button mBtnRecapture;
    private TextView mTvFailMsg;
    /**
     * Path of the local image; if it is null or empty, doUpload returns without uploading and the
     * animation keeps running.
     */
    private String mImagePath;
    /**
     * Unsigned URL of the uploaded object, set on upload success and cleared once recognition
     * succeeds; doRecognize does nothing while it is null or empty.
     */
    private String mUploadedImageUrl;
    /**
     * Trimmed recognized text, passed on as "ocr_rlt_text".
     */
    private String mRltText;

    @Override
    public int getContentView() {
        return R.layout.ocr_recognize_view;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public void initViews() {
        mScanningLineLayout = findViewById(R.id.scanningLineLayout);
        mFailLayout = findViewById(R.id.failLayout);
        mBmpImage = findViewById(R.id.bmpImage);
        mBtnRecapture = findViewById(R.id.recaptureBtn);
        mTvFailMsg = findViewById(R.id.failMsgTv);

        Intent intent = getIntent();
        //get image file path, generate image
        if (intent != null) {
            mImagePath = intent.getStringExtra("ocr_img_path");
            if (mImagePath != null) {
                Uri uri = Uri.fromFile(new File(mImagePath));
                mBmpImage.setImageURI(uri);
            }
        }

        // Retry only closes this screen; this activity never restarts a capture itself.
        mBtnRecapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFailLayout.setVisibility(View.GONE);
                finish();
            }
        });

        // scanning animation
        startScanningAnimation();

        // 上传图片
        doUpload();
    }

    @Override
    public void initData() {
        setTitleText("识别中");
        setTitleTextColor(Color.parseColor("#FFFFFF"));
        setTitleBarBgColor(Color.parseColor("#1D1D1D"));
        setLeftIcon(R.drawable.ocr_back);
    }

    /**
     * The Y offset runs from 0 to 1.0 times the layout's own height over 2000 ms and then restarts
     * from the top, so a 300 px tall layout slides down 300 px every two seconds until
     * stopAnimation clears it.
     */
    private void startScanningAnimation() {
        final AnimationSet as = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        ta.setDuration(2000);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setRepeatMode(Animation.RESTART);
        as.addAnimation(ta);
        mScanningLineLayout.setVisibility(View.VISIBLE);
        mScanningLineLayout.setAnimation(as);
    }

    /**
     * The animation is cleared before hiding; INVISIBLE keeps the layout's space.
     */
    private void stopAnimation() {
        mScanningLineLayout.setAnimation(null);
        mScanningLineLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * A null or empty message falls back to the default failure text, and most callers here pass
     * "" for exactly that.
     */
    private void showFailBox(String msg) {
        if ((msg == null) || msg.isEmpty()) {
            mTvFailMsg.setText("识别失败或未识别到文字");
        } else {
            mTvFailMsg.setText(msg);
        }
        mFailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The object key is "ocr/an_", then today's date as yyyyMMdd_, then the MD5 of a random UUID
     * with the image's extension appended. For example, a path ending in ".jpg" hashes the UUID
     * plus ".jpg". A path with no dot gives lastIndexOf -1, so the whole path becomes the suffix.
     */
    private void doUpload() {
        if (TextUtils.isEmpty(mImagePath))
            return;
        String oss_endpoint = UserUtils.getOssEndpoint();

        String uuid = String.valueOf(UUID.randomUUID());
        String suffix = mImagePath.substring(mImagePath.lastIndexOf(".") + 1);
        uuid += "." + suffix;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_");
        String put_key = "ocr/an_" + simpleDateFormat.format(new Date()) + StringUtils.MD5(uuid);

        PutObjectRequest putObjectRequest = new PutObjectRequest(UserUtils.getOssBucket(), put_key, mImagePath);
        // Turns on CRC64 checking for this put.
        putObjectRequest.setCRC64(OSSRequest.CRC64Config.YES);

        // Signing is done on the device: each content string the SDK needs signed goes to
        // OSSUtils.sign with the access key id and secret from UserUtils.
        OSSCustomSignerCredentialProvider credentialProvider =
                new OSSCustomSignerCredentialProvider() {
                    @Override
                    public String signContent(String content) {
                        return OSSUtils.sign(UserUtils.getOssAccessKeyId(),
                                UserUtils.getOssAccessKeySecret(), content);
                    }
                };

        // A new client is built for each upload and is captured by the callback for presigning.
        final OSS mOss = new OSSClient(this, oss_endpoint, credentialProvider);

        mOss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                new StringBuilder().append("上传返回：").append(JsonUtil.jsonFromObject(result));
                try {
                    // The presigned URL is valid for 30 * 60 = 1800 seconds, but only its part
                    // before the query is kept for doRecognize.
                    String url = mOss.presignConstrainedObjectURL(UserUtils.getOssBucket(), request.getObjectKey(), 30 * 60);
                    mUploadedImageUrl = url.substring(0, url.indexOf("?")); //remove sign-info

                    //OCR识别
                    doRecognize();

                } catch (ClientException e) {
                    // A presign failure is shown the same way as an upload failure, with the view
                    // changes made through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            stopAnimation();
                            showFailBox("");
                        }
                    });
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Client and service failures are treated alike and show the default message.
                runOnUiThread(new Runnable() {
                    public void run() {
                        stopAnimation();
                        showFailBox("");
                    }
                });
            }
        });
    }

    /**
     * Forwards mRltText to OcrTextActivity and then finishes, so going back from the text screen
     * skips this one.
     */
    private void jumpToNextPage() {
        CountUtil.doShow(9, 3269);
        Intent intent = new Intent(getApplicationContext(), OcrTextActivity.class);
        intent.putExtra("ocr_rlt_text", mRltText);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the uploaded URL as the "url" parameter to the recognize endpoint under
     * Urls.getEmotionUrl() through NetUtils.getRequest, and expects an OcrResponse back.
     */
    private void doRecognize() {
        if (mUploadedImageUrl == null || mUploadedImageUrl.isEmpty())
            return;
        CountUtil.doClick(9, 2453);
        String url = Urls.getEmotionUrl() + "/ocr/recognize";
        NetUtils.getRequest(this, url, OcrResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("url", mUploadedImageUrl);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                stopAnimation();
                // Cleared so that a later doRecognize without a new upload returns early.
                mUploadedImageUrl = null;
                OcrResponse response = (OcrResponse) obj;
                String orig_text = response.getData();
                // Trimming makes whitespace-only text count as empty, which shows the fail box
                // instead of opening the text screen.
                if (orig_text != null) {
                    orig_text = orig_text.trim();
                }
                if ((response == null) || TextUtils.isEmpty(orig_text)) {
                    showFailBox("");
                } else {
                    mRltText = orig_text;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            jumpToNextPage();
                        }
                    });
                }
            }

            @Override
            public void onFail(int code, String errorMsg, Object obj) {
                stopAnimation();
                OcrResponse response = (OcrResponse) obj;
                // Only error code 2122 shows the server's own message; any other code, or no
                // parsed body, shows the default text.
                if ((response == null) || (response.getCode() != 2122)) {
                    showFailBox("");
                } else {
                    showFailBox(response.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Title bar with a back button and no right button, shown full screen.
     */
    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }
}
