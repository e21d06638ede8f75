/*
 * Runs the app-update flow as a process-wide singleton. checkUpdate asks the upgrade service and
 * reports through CheckUpdateListener, isUpdate compares the remote and installed version numbers,
 * and showUpdateDialog shows an UpdateDialog whose confirm action starts doDownload. The download
 * goes through OkDownload into a temporary file and posts progress both to a notification and to
 * EventBus for the dialog. On success it copies the file into the APK folder and hands it to
 * install. The notification builder and manager are instance state: initNotification creates them
 * when a download starts, and the progress, success and install steps reuse them.
 */
package common.support.download.update;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.view.View;

import com.brinotia.component.upgrade.AppUpgrade;
import com.brinotia.component.upgrade.AppUpgradeCallback;
import com.brinotia.component.upgrade.AppUpgradeResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import common.support.R;
import common.support.base.BaseApp;
import common.support.model.event.UpdateAppProgressEvent;
import common.support.utils.AppModule;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.FileUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用更新
 */
public class UpdateManager {
    public static boolean isUpdate;
    private NotificationManager mNotificationManager;
    private Notification notification;
    private Notification.Builder builder;
    /**
     * Used both as the notification id and, converted to a string, as the channel id.
     */
    int channelId = 55555;//下载进度的通知渠道
    private boolean flag = false;

    private UpdateManager() {
    }

    /**
     * Marked volatile so the double-checked lazy initialisation in getInstance sees a fully built
     * instance.
     */
    private volatile static UpdateManager updateManager;

    public static UpdateManager getInstance() {
        if (updateManager == null) {
            synchronized (UpdateManager.class) {
                if (updateManager == null) {
                    updateManager = new UpdateManager();
                }
            }
        }
        return updateManager;
    }


    public void checkUpdate(Context context, CheckUpdateListener checkUpdateListener) {
        // Each service outcome maps to one listener call: an upgrade gives true plus converted
        // data, no upgrade gives false and null, and an error gives code 1 with a message.
        AppUpgrade.getInstance().checkAppUpgrade(new AppUpgradeCallback() {
            @Override
            public void onUpgrade(boolean isForce, AppUpgradeResult.UpgradeInfo info) {
                if (checkUpdateListener != null) {
                    checkUpdateListener.onSuccess(true, UpdateHelper.getVersionData(info, isForce));
                }
            }

            @Override
            public void onNoUpgrade() {
                super.onNoUpgrade();
                if (checkUpdateListener != null) {
                    checkUpdateListener.onSuccess(false, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (checkUpdateListener != null) {
                    checkUpdateListener.onFail(1, "网络请求失败", null);
                }
            }
        });
    }


    /**
     * 是否需要更新
     */
    public boolean isUpdate(Context context, VersionData versionData) {
        if (null == versionData) {
            return false;
        }
        String update = StringUtils.noNull(versionData.getVersion());
        long updateV = StringUtils.convertVersionStringToLong(update);
        String localV = StringUtils.noNull(DeviceUtils.getVersionName(context));
        long localNowV = StringUtils.convertVersionStringToLong(localV);
        // Reports an update only when the remote number is non-zero and strictly greater than the
        // installed one; equal versions give false.
        return updateV != 0L && ((updateV - localNowV) > 0);
    }


    public void showUpdateDialog(Context context, VersionData versionData, View view, UpdateCountListener updateCountListener) {

        // The hint time is recorded first, so UpdateHelper.shouldShowUpdateHint returns false for
        // the next 30 minutes even if showing the dialog fails.
        UpdateHelper.saveLastUpdateHintTime(context.getApplicationContext(), System.currentTimeMillis());

        String version = StringUtils.noNull(versionData.getVersion());//更新的版本
        String url = versionData.getUrl();//下载地址
        // Forced updates hide the close button and keep the dialog open during the download so it
        // can show progress.
        boolean isForceUpdate = versionData.isForceUpdate();//是否强制更新
        if (isForceUpdate) {
            CountUtil.doCount(BaseApp.getContext(), 29, 174);//强制更新展示量
        }else {
            CountUtil.doShow(BaseApp.getContext(), 29, 171);//弹窗展示量
        }



        UpdateDialog dialog = new UpdateDialog.Builder(context)
                .setVersion(versionData.getVersion())
                .setContent(versionData.getDescription())
                .setSizeTv(versionData.getAppSize())
                .isShowCloseBtn(!isForceUpdate)
                .setPositiveButton((dialogInterface, i) -> {
                    // Without storage write permission, the dialog is dismissed and a permission
                    // tip is shown; nothing is reported or downloaded.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {//检查权限开启情况
                        dialogInterface.dismiss();
                        PermissionTipHelper.showStorageTip(context, view);
                        return;
                    }
                    if (updateCountListener != null) {
                        // The report flag is the inverse of forced, while the close action below
                        // reports true.
                        updateCountListener.reportUpload(!isForceUpdate);
                    }

                    // When offline, a network-error toast is shown and the dialog stays open so
                    // the user can tap again.
                    if (!DeviceUtils.CheckNetwork(context)) {
                        ToastUtils.showCustomToast(context, context.getResources().getString(R.string.net_error));
                        return;
                    }
                    //更新应用
                    doDownload(context, url, version);
                    // Optional dialogs close once the download starts. Forced ones stay open, and
                    // UpdateDialog dismisses itself when the progress events reach 100%.
                    if (!isForceUpdate) {
                        dialogInterface.cancel();
                        CountUtil.doClick(BaseApp.getContext(), 29, 172);//弹窗点击立即更新
                    }else {
                        CountUtil.doCount(BaseApp.getContext(), 29, 175);//弹窗点击立即更新
                    }
                })
                .setCloseListener(() -> {
                    if (updateCountListener != null) {
                        updateCountListener.reportUpload(true);
                    }
                }).create(view);
        // These settings override the builder's cancelable choice, so even a closable dialog
        // ignores the back key and outside taps and closes only through its own controls.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The dialog is not shown for a finishing Activity, and any exception from show is caught
        // and printed.
        try {
            if (context != null && context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            }else {
                dialog.show();
            }
        } catch (Exception e ) {
            e.printStackTrace();
        }

    }


    private void doDownload(Context context, final String url, String version) {
        // A second tap while a task for this URL already exists does nothing.
        if (OkDownload.getInstance().hasTask(url)) return;
        String apkFolder = AppModule.getStorageDirectory_apk(context);
        // Example: version "2.1.0" gives apkFolder + "/qjp_v2.1.0.apk", and a temp file
        // "qjp_v2.1.0_temp.apk" in the download folder.
        String dir = apkFolder + "/qjp_v" + version + ".apk";
        File apkFile = new File(dir);
        String tempFolder = OkDownload.getInstance().getFolder();
        File if_not_ok_delete_temp_file = new File(tempFolder + "/qjp_v" + version + "_temp.apk");
        // The version comes from the update data, so both paths must resolve inside their folders.
        // A version containing "/../" would fail this check and abort with a toast.
        if (!isInsideDirectory(new File(apkFolder), apkFile)
                || !isInsideDirectory(new File(tempFolder), if_not_ok_delete_temp_file)) {
            ToastUtils.showCustomToast(context, "下载失败, 请稍后重试");
            return;
        }
        // An APK already saved for this version is installed directly, without downloading.
        if (apkFile.exists()) {
            install(context, apkFile.getPath());
        } else {
            ToastUtils.showCustomToast(context, "已进入后台下载");
            GetRequest<File> request = OkGo.get(url);
            // Sets a random priority from 0 to 99; per the notes below, it only matters against
            // other tasks when this one starts.
            int i = new Random().nextInt(100);
            DownloadTask downloadTask = null;
            try {
                // save must come before register and start because it creates and stores the task.
                // An IllegalStateException from this chain removes the task and leaves
                // downloadTask null, so nothing starts.
                downloadTask = OkDownload.request(url, request)
                        //Priority 优先级的作用
                        //1.当开始新的下载任务时，该任务的优先级会被拿来和已有的任务的优先级相比较
                        //2.如果设置的下载并发数已经满了，并且新任务的优先级最大，则就会取消一个优先级最低的任务，开始下载新任务
                        //3.如果下载任务列表中没有达到最大的同时下载数，则新任务会直接开始下载
                        //4.目前只在任务开始的时候，做优先级的比较，如果要修改正在下载任务的优先级，可以先暂停，然后重新设置优先级，再开始
                        .priority(i)
                        //save 方法调用后，DownloadTask 会被真正的创建，任务才会存储到数据库
                        .save().fileName(if_not_ok_delete_temp_file.getName())
                        //register    注册一个下载监听
                        .register(new DesListener("DesListener", context, new DesListener.OnGetNetDataListener() {
                            @Override
                            public void onStart(Progress progress) {
                                // The notification builder is created here; onProgress and
                                // onSuccess depend on it existing.
                                initNotification();
                            }

                            @Override
                            public void onSuccess(File file) {
                                ToastUtils.showCustomToast(context, "apk下载成功");
                                new StringBuilder().append("onSuccess: 下载完成").append(file.getPath())
                                        .append(file.getName());
                                builder.setContentTitle("下载完成").setContentText("点击安装").setAutoCancel(true);
                                // The temp file is copied to the versioned APK path and installed
                                // from there, then the task and temp file are removed. A later
                                // doDownload for this version therefore finds the APK and skips
                                // the download.
                                FileUtils.copyFile(file.getAbsolutePath(),apkFile.getAbsolutePath());
                                install(context, apkFile.getPath());
                                OkDownload.getInstance().removeTask(url);
                                // 当数据表中的记录被删除，同时界面和下载队列的列表也要删除这条目
                                file.delete();
                            }

                            @Override
                            public void onProgress(Progress progress) {
                                String progressSize = Formatter.formatFileSize(context, progress.currentSize);
                                String formatFileSize = Formatter.formatFileSize(context, progress.totalSize);
                                // The percent is the truncated fraction, e.g. 0.427 gives 42; the
                                // same event is posted to EventBus for UpdateDialog.
                                builder.setProgress(100, (int) (progress.fraction * 100), false);
                                builder.setContentText("总文件大小：" + formatFileSize + "    下载进度:" + (int) (progress.fraction * 100) + "%");
                                EventBus.getDefault().post(new UpdateAppProgressEvent(progress));
                                notification = builder.build();
                                mNotificationManager.notify(channelId, notification);
                            }

                            // Deletes both the final and temp files and removes the task, so the
                            // next tap starts a fresh download.
                            @Override
                            public void onError(Progress progress) {
                                // 这里要清除的内容有数据表记录和文件
                                if(apkFile.exists()){
                                    apkFile.delete();
                                }
                                if(if_not_ok_delete_temp_file.exists()){
                                    if_not_ok_delete_temp_file.delete();
                                }
                                OkDownload.getInstance().removeTask(url);
                            }
                        }));
            }catch (IllegalStateException e) {
                // 这里要清除的内容有数据表记录和文件
                OkDownload.getInstance().removeTask(url);
            }
            if (downloadTask != null) {
                downloadTask.start(); //启动数据库记录的任务
            }

        }
    }


    /**
     * Compares canonical paths with a trailing separator, so "/data/apk" accepts "/data/apk/x.apk"
     * but rejects "/data/apkx/x.apk" and the folder itself. A path that cannot be resolved counts
     * as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    private void install(Context context, String dir) {
        File file = new File(dir);
        // A missing file shows a toast and returns before any intent is built.
        if (!file.exists()) {
            ToastUtils.showCustomToast(context, "安装失败");
            return;
        }
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + dir), "application/vnd.android.package-archive");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When a notification exists, tapping it opens the installer through this
            // PendingIntent. notify reuses the progress notification's id, so it replaces that
            // notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            if (builder != null) {
                notification = builder.setContentIntent(pendingIntent).build();
                mNotificationManager.notify(channelId, notification);
            }
            // The installer is also started at once, using a separate intent built the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(
                        apkUri, "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            } else {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.parse("file://" + dir), "application/vnd.android.package-archive");
                context.startActivity(install);
            }

        } catch (Exception e) {
            // Exceptions from building the URI or starting the installer are swallowed, so a
            // failure shows no message.
            e.getMessage();
        }
    }


    /**
     * 初始化下载提示
     */
    public void initNotification() {
        mNotificationManager = (NotificationManager) BaseApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel; this one has maximum importance but no
        // lights, vibration or sound. Before O, the builder itself gets maximum priority and
        // default lights.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(channelId), "chanel_name", NotificationManager.IMPORTANCE_MAX);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0}); //设置震动
            notificationChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(BaseApp.getContext(),String.valueOf(channelId));
        } else {
            builder = new Notification.Builder(BaseApp.getContext());
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setPriority(Notification.PRIORITY_MAX);
        }
        builder.setSmallIcon(R.mipmap.ic_start).setContentTitle("正在更新...")
                .setContentText("下载进度:" + 0 + "%")
                .setAutoCancel(false)
                .setProgress(100, 0, false);
        // The initial notification is built at 0% but not posted; the first onProgress call posts
        // it.
        notification = builder.build();
    }
}
