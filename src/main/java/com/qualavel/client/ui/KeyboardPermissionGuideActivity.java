package com.qualavel.client.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import common.support.base.BaseTransparentActivity;
import common.support.widget.dialog.PermissionTipHelper;

/**
 * 权限申请引导页: PermissionTipHelper 的"去开启"打开它 (麦克风: IS_AUDIO_PERMISSION_APPLY;
 * 存储: IS_STORAGE_PERMISSION_APPLY). 键盘进程里没有可以弹系统权限框的界面, 由它代为申请;
 * 同意后通知等待的回调并关闭, 拒绝时直接关闭.
 */
public class KeyboardPermissionGuideActivity extends BaseTransparentActivity {

    private static final int REQUEST_CODE = 1025;

    private String permission;

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        permission = getIntent().getBooleanExtra("IS_AUDIO_PERMISSION_APPLY", false)
                ? Manifest.permission.RECORD_AUDIO : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            granted();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE);
        }
    }

    private void granted() {
        PermissionTipHelper.triggerPermissionGrantSuccess();
        PermissionTipHelper.resetPermissionTipListener();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            granted();
            return;
        }
        // 拒绝: 等待的回调留到下次同意
        finish();
    }

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
    }

    @Override
    protected void titleBarRightClick() {
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }
}
