package com.brinotia.jb.makeexpression.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.util.MediaUtil;
import com.brinotia.jb.makeexpression.util.SaveUtil;

import common.support.utils.ToastUtils;

import java.io.File;

/**
 * 拍照做表情：交给系统相机拍一张，存进表情目录后打开制作页。
 * 从 H5 来的（RouteActivity.KEY_H5_MAKE_EXPRESSION）则以结果码 1 把 "imagePath" 带回。
 */
public class CaptureActivity extends Activity {

    private static final int REQUEST_CODE_CAPTURE = 0x10;
    public static final int RESULT_CODE_H5 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        Intent intent = getIntent();
        if (intent.getBooleanExtra(RouteActivity.KEY_H5_MAKE_EXPRESSION, false)) {
            Intent result = new Intent();
            result.putExtra("imagePath", path);
            setResult(RESULT_CODE_H5, result);
            finish();
            return;
        }
        Intent make = new Intent(this, ExpressionMakeActivity.class);
        make.putExtra("imageFile", Uri.fromFile(new File(path)));
        make.putExtra("LocalFileId", SaveUtil.generateLocalFileIdForCapture(path));
        make.putExtra("fromInt", intent.getIntExtra("fromInt", -1));
        make.putExtra("fromAppTask", intent.getBooleanExtra("fromAppTask", true));
        make.putExtra("subject_id", intent.getIntExtra("subject_id", 0));
        make.putExtra("topicId", intent.getLongExtra("topicId", -1));
        make.putExtra("out_from_template", intent.getIntExtra("out_from_template", -1));
        make.putExtra("make_expression_from", intent.getIntExtra("make_expression_from", -1));
        startActivity(make);
        finish();
    }
}
