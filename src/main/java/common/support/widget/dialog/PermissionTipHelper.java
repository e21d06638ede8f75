/*
 * Static helpers that check storage and camera permissions and show matching explanation dialogs.
 * Most of them use PermissionTipDialog attached to a given view's window; the phone/storage and
 * location tips go through PublicDialogUtils instead. The storage flow keeps one listener in a
 * static field. The storage tip's right button stores it, a later triggerPermissionGrantSuccess
 * call delivers onPermissionGranted, and resetPermissionTipListener clears it. Because the field
 * is shared, a newer storage tip that is accepted replaces any listener still waiting.
 */
package common.support.widget.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.brinotia.lib.utils.ProcessUtil;

import common.support.route.ARouterManager;

public class PermissionTipHelper {

    /**
     * Set only when the storage tip's right button is pressed, and kept until reset, independent
     * of any dialog instance.
     */
    private static PermissionTipListener permissionTipListener;

    public interface PermissionTipListener{
        void onPermissionGranted();
    }

    /**
     * Both listeners pass straight through to PublicDialogUtils; no view token is needed, and
     * exceptions are not caught here.
     */
    public static void showPhoneAndStorageTip(final Context context, View.OnClickListener leftOnClickListener, final View.OnClickListener rightOnClickListener) {
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog("同意设备信息和存储权限",
                "为了您安全并正常使用见萌输入法，并且成功保存您的皮肤、表情和词库的资源，我们需要您同意见萌输入法获取您的设备和存储权限",
                context, "退出", "去开启",
                leftOnClickListener,
                rightOnClickListener);
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is not granted and the storage tip was shown.
     * Returns false when it is granted and the caller may continue. This form keeps no listener.
     */
    public static boolean handleStoragePermission(Context context, View contentView) {
        int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            PermissionTipHelper.showStorageTip(context, contentView);
            return true;
        }
        return false;
    }

    /**
     * 申请存储权限检查回调处理
     * @param context
     * @param contentView
     * @param listener
     */
    public static void handleStoragePermission(Context context, View contentView,
                                               PermissionTipListener listener) {
        // If the permission is already granted, the listener runs at once. Otherwise it goes to
        // showStorageTip and runs only after the user taps the right button and
        // triggerPermissionGrantSuccess is called later.
        int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            PermissionTipHelper.showStorageTip(context, contentView, listener);
        } else {
            if (listener != null) {
                listener.onPermissionGranted();
            }
        }
    }

    /**
     * Does not clear the listener, so repeated calls repeat the callback until
     * resetPermissionTipListener runs.
     */
    public static void triggerPermissionGrantSuccess() {
        if (permissionTipListener != null) {
            permissionTipListener.onPermissionGranted();
        }
    }

    public static void resetPermissionTipListener() {
        permissionTipListener = null;
    }

    /**
     * 打开存储权限申请指导界面
     *
     * @param context
     * @param contentView
     */
    public static void showStorageTip(final Context context, View contentView,
                                      final PermissionTipListener listener) {
        try {
            // No left listener is set here, so the left button only dismisses the dialog.
            final PermissionTipDialog dialog = PermissionTipDialog.newInstance(context, contentView);
            dialog.setTitle("同意存储权限");
            dialog.setMessage("为了成功保存您的皮肤、表情和词库的资源，我们需要您同意见萌输入法的存储权限");
            dialog.setLeftButtonText("退出");
            dialog.setRightButtonText("去开启");
            dialog.setRightButtonListener(v -> {
                // The listener is stored only on this tap, so dismissing the tip another way
                // leaves any earlier listener in place.
                permissionTipListener = listener;
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_STORAGE_PERMISSION_APPLY", true);
                bundle.putBoolean("is_route_intercept", true);
                // Both routed guide screens receive the same bundle; which one opens depends on
                // whether this runs in the main process.
                if (ProcessUtil.isMainProcess(context)){
                    ARouterManager.gotoPermissionGuideActivity(context, bundle);
                }else {
                    ARouterManager.gotoPermissionGuideForInputActivity(context, bundle);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Storage tip without a grant callback, as used by the boolean form of
     * handleStoragePermission.
     */
    public static void showStorageTip(final Context context, View contentView) {
        showStorageTip(context, contentView, null);
    }

    public static void showAudioTip(final Context context, View contentView, View.OnClickListener leftOnClickListener) {
        try {
            PermissionTipDialog dialog = PermissionTipDialog.newInstance(context, contentView);
            dialog.setTitle("同意麦克风权限");
            // The message contains an explicit line break, and 3 is passed as the text gravity in
            // place of the centred default.
            dialog.setMessage("为了正常使用语音功能，我们需要您同意见萌输入法获取您的麦克风权限\n（如开启权限后仍不能使用，请检查是否有其他应用正在使用麦克风）", 3);
            dialog.setLeftButtonText("退出");
            dialog.setRightButtonText("去开启");
            dialog.setLeftButtonListener(leftOnClickListener);
            // Starts the guide activity by an action string with the audio extra.
            // FLAG_ACTIVITY_NEW_TASK lets this start work when context is not an Activity.
            dialog.setRightButtonListener(v -> {
                Intent intent = new Intent("com.qualavel.client.ui.KeyboardPermissionGuideActivity");
                intent.putExtra("IS_AUDIO_PERMISSION_APPLY", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only shows the tip; both buttons belong to the caller, so any move to a guide screen is the
     * caller's job.
     */
    public static void showCaptureAndAudioTip(final Context context, View contentView, View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {
        try {
            PermissionTipDialog dialog = PermissionTipDialog.newInstance(context, contentView);
            dialog.setTitle("同意麦克风和相机权限");
            dialog.setMessage("为了正常使用语音输入和拍摄表情包功能，我们需要您同意见萌输入法获取您的麦克风权限和相机权限");
            dialog.setLeftButtonText("退出");
            dialog.setRightButtonText("去开启");
            dialog.setLeftButtonListener(leftOnClickListener);
            dialog.setRightButtonListener(rightOnClickListener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCaptureAndStorageTip(final Context context, View contentView, View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {
        try {
            PermissionTipDialog dialog = PermissionTipDialog.newInstance(context, contentView);
            dialog.setTitle("同意相机和存储权限");
            dialog.setMessage("为了正常使用拍摄功能以及成功保存您的皮肤、表情和词库的资源，我们需要您同意见萌输入法获取您的相机和存储权限");
            dialog.setLeftButtonText("退出");
            dialog.setRightButtonText("去开启");
            dialog.setLeftButtonListener(leftOnClickListener);
            dialog.setRightButtonListener(rightOnClickListener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks storage first and camera only if storage is granted; returns true only when both are
     * granted.
     */
    public static boolean hasCaptureAndStoragePermission(Context context) {
        int storagePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission == PackageManager.PERMISSION_GRANTED) {
            int capturePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            return capturePermission == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * Same pattern as the camera tips: listeners come from the caller, and the dialog dismisses
     * before either runs.
     */
    public static void showReadContactsTip(final Context context, View contentView, View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {
        try {
            PermissionTipDialog dialog = PermissionTipDialog.newInstance(context, contentView);
            dialog.setTitle("同意通讯录权限");
            dialog.setMessage("为了您快速输入联系人姓名，我们需要您同意见萌输入法获取您的通讯录权限");
            dialog.setLeftButtonText("退出");
            dialog.setRightButtonText("去开启");
            dialog.setLeftButtonListener(leftOnClickListener);
            dialog.setRightButtonListener(rightOnClickListener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showPhoneAndStorageTip, this uses PublicDialogUtils, takes no view, and lets exceptions
     * propagate.
     */
    public static void showLocationTip(final Context context, View.OnClickListener leftOnClickListener, final View.OnClickListener rightOnClickListener) {
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog("同意位置权限",
                "开启位置权限后，可查看附近的原创表情哦～",
                context, "退出", "去开启",
                leftOnClickListener,
                rightOnClickListener);
    }
}
