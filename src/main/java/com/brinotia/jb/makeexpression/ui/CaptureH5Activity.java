package com.brinotia.jb.makeexpression.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brinotia.jb.makeexpression.model.bean.GeneratorResponse;
import com.brinotia.jb.makeexpression.util.MediaUtil;

import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * H5 任务页的拍照换脸：系统相机拍一张，带上 "materialId" 上传生成，成功后以 RESULT_OK 把
 * "uploadId" 交回 H5 页面；取消或失败则直接关闭。
 */
public class CaptureH5Activity extends Activity {

    private static final int REQUEST_CODE_CAPTURE = 0x11;

    private int materialId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        materialId = getIntent().getIntExtra("materialId", -1);
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(getPackageManager()) == null) {
            ToastUtils.showSafeToast(this, "无法打开相机");
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CAPTURE) {
            return;
        }
        Bitmap photo = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        String path = photo == null ? null : MediaUtil.saveImageToPath(photo, MediaUtil.getExpressionDirectory(this));
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        List<File> files = new ArrayList<>();
        files.add(new File(path));
        CQRequestTool.generateAppSwap(this, "file", files, "", GeneratorResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("materialId", materialId);
                return map;
            }

            @Override
            public void onSuccess(Object object) {
                GeneratorResponse response = (GeneratorResponse) object;
                if (response != null) {
                    Intent result = new Intent();
                    result.putExtra("uploadId", (long) response.data);
                    setResult(RESULT_OK, result);
                }
                finish();
            }

            @Override
            public void onFail(int code, String msg, Object object) {
                ToastUtils.showSafeToast(CaptureH5Activity.this, "上传失败，请重试");
                finish();
            }
        });
    }
}
