/*
 * A transparent full-screen activity that, on API 23 and above, asks in one batch for phone-state
 * and storage permissions the app lacks. The result callback either finishes the activity or, when
 * a denial can no longer be re-asked, shows a dialog whose button opens the app's system settings
 * page and then finishes. Back always finishes it. The title-bar hooks are all disabled or empty.
 */
package com.qualavel.duoduo.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualavel.duoduo.R;

import common.support.base.BaseTransparentActivity;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class KeyboardPermissionActivity extends BaseTransparentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Runtime permission requests exist only from API 23, so older devices skip the request
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        }
    }

    /**
     * Collects only the permissions not yet granted and requests them together under code 1024,
     * which the result callback checks. If both are already granted, no request is made and no
     * result callback follows.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (lackedPermission.size() != 0) {
            String[] permissionArray = new String[lackedPermission.size()];
            lackedPermission.toArray(permissionArray);
            ActivityCompat.requestPermissions(this, permissionArray, 1024);
        }
    }

    /**
     * Returns false at the first denied entry; an empty array counts as all granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when the system reports that no rationale is needed for either permission. After a
     * denial this usually means the user chose not to be asked again, so only the settings page
     * can grant them.
     */
    private boolean isShowPermissionTips() {
        boolean showRequestPermission1 = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
        boolean showRequestPermission2 = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return !showRequestPermission1 && !showRequestPermission2;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d("AudioPermission", "onRequestPermissionsResult");
        // If anything was denied and neither permission wants a rationale, the settings dialog is
        // shown and the activity waits for its button. Every other case, including all granted or
        // an ordinary denial, finishes the activity.
        if (requestCode == 1024) {
            if (!hasAllPermissionsGranted(grantResults) && isShowPermissionTips()) {
                Logger.d("AudioPermission", "showPermissionTip");
                showPermissionTip();
            } else {
                Logger.d("AudioPermission", "arrow audio permission");
                finish();
            }
        }
    }

    private void showPermissionTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_permission_dialog, null);
        TextView tvPermissionTitle = (TextView) view.findViewById(R.id.tvPermissionTitle);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        TextView tvSettingButton = (TextView) view.findViewById(R.id.open_button);

        String permissionTitle = "设备信息和存储权限申请";
        tvPermissionTitle.setText(permissionTitle);

        String content = "如需金币进度条功能必须开启\"设备信息和存储\"权限,建议在趣键盘输入法\"权限\"中开启\"设备信息和存储\"权限";

        tvContent.setText(content);
        // Not cancelable, so the dialog closes only through its button, which also opens settings
        // and finishes the activity.
        builder.setCancelable(false);
        tvSettingButton.setText("去设置");
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The custom view replaces the window content after show(), so the builder's default
        // dialog layout is not used.
        dialog.getWindow().setContentView(view);
        tvSettingButton.setOnClickListener(v -> {
            dialog.dismiss();
            startSetting();
            finish();
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(params);
    }

    public void startSetting() {
        // Any failure to start the settings screen is printed and ignored, and the caller still
        // finishes.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Together the two branches cover every API level. On API 9 and up the app's details
            // page is opened by package URI; older devices target the settings app's details class
            // by name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly instead of leaving it to the base key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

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
    protected int getContentView() {
        return R.layout.layout_jp_permission_guide;
    }

    @Override
    protected boolean needFullScreen() {
        //去除statusBar
        return true;
    }
}
