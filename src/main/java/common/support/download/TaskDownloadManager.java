/*
 * Downloads and installs task APKs, and reports for each task whether its APK is not downloaded,
 * downloaded, installed, or installed and opened, using preference flags and the list of installed
 * packages. A download is queued through OkDownload. Its callbacks create and update a progress
 * notification, post UpdateAppProgressEvent progress events on EventBus, record the downloaded
 * flag, and then launch the package installer. initNotification must run (it does, from onStart)
 * before onProgress or onSuccess touch builder and mNotificationManager. The userTask and
 * downLoadListener fields are shared singleton state: each InstallReceiver copies them when it is
 * created, so they are set before registerReciver is called.
 */
package common.support.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import common.support.R;
import common.support.base.BaseApp;
import common.support.download.update.DesListener;
import common.support.model.UserTask;
import common.support.model.event.UpdateAppProgressEvent;
import common.support.utils.AppUtils;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * A lazily created singleton, so the notification builder, manager and task fields are shared by
 * every caller.
 */
public class TaskDownloadManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static TaskDownloadManager downloadManager;
    /**
     * Stays null until initNotification runs, which is why install checks it before attaching a
     * tap action.
     */
    private Notification.Builder builder;
    private Notification notification;
    private NotificationManager mNotificationManager;
    private DownLoadListener downLoadListener;
    /**
     * Used both as the notification id passed to notify and, as the string "55550", as the
     * notification channel id on API 26 and above.
     */
    int channelId = 55550;
    /**
     * Read by InstallReceiver when it is constructed, so it must hold the task being installed
     * before registerReciver runs.
     */
    private UserTask userTask;
    private int status = 0;

    private TaskDownloadManager() {
    }


    /**
     * The first null check avoids locking once the instance exists, and the second check inside
     * the lock stops two threads from both creating one.
     */
    public static TaskDownloadManager getInstance() {
        if (downloadManager == null) {
            synchronized (TaskDownloadManager.class) {
                if (downloadManager == null) {
                    downloadManager = new TaskDownloadManager();
                }
            }
        }
        return downloadManager;
    }


    /**
     * 获取未安装的前两个任务
     */

    public UserTask[] getUninstallAppTask(List<UserTask> userTasks) {
        // Keeps tasks whose packageName matches no installed package and returns the first two of
        // them, in list order. For example, with tasks A, B, C where only B is installed, the
        // result is [A, C]. Unused slots stay null, and if the package list is null both slots are
        // null. Any exception returns null instead of an array.
        try {
            List<PackageInfo> packageInfo = AppUtils.getPackageInfo(BaseApp.getContext());
            List<UserTask> userTaskList = new ArrayList<>();
            if (packageInfo != null) {
                for (int i = 0; i < userTasks.size(); i++) {
                    boolean isInstalled = false;
                    // There is no break, but a single match is enough to mark the task as
                    // installed.
                    for (int j = 0; j < packageInfo.size(); j++) {
                        if (packageInfo.get(j).packageName.equals(userTasks.get(i).packageName)) {
                            isInstalled = true;
                        }
                    }
                    if (!isInstalled) {
                        userTaskList.add(userTasks.get(i));
                    }
                }
            }
            UserTask[] array = new UserTask[2];
            if (userTaskList.size() > 0) {
                array[0] = userTaskList.get(0);
            }
            if (userTaskList.size() > 1) {
                array[1] = userTaskList.get(1);
            }
            return array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取下载的名字
     */
    private String getTaskFileName(UserTask userTask) {
        if (userTask == null) {
            return null;
        }
        String url = userTask.url;
        if (!TextUtils.isEmpty(url)) {
            String taskSerName = getTaskSerName(url);
            taskSerName = taskSerName.contains(".apk") ? "/qtt_".concat(taskSerName) : "/qtt_" + taskSerName + ".apk";
            taskSerName = taskSerName.replace("=", "");
            taskSerName = taskSerName.replace("?", "");
            return taskSerName;
        }
        return null;
    }


    private String getTaskSerName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // lastIndexOf returns -1 when there is no slash, so adding 1 gives 0 and the whole string
        // is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }


    /**
     * 获取下载状态
     *
     * @return 0.任务未下载  1.任务已下载，未安装 2.任务已安装 3.任务已安装，且打开过
     */
    public int getDownloadTaskStatusFormOut(Context context, UserTask userTask) {
        int status = 0;
        String taskFileName = getTaskFileName(userTask);
        if (!TextUtils.isEmpty(taskFileName)) {
            // The path is OkDownload's folder plus the same name getTaskFileName produces. The
            // status itself comes from preferences and the installed-package check.
            status = getDownloadTaskStatus(context, userTask, new File(OkDownload.getInstance().getFolder() + taskFileName));
        }
        return status;
    }

    /**
     * 获取下载状态
     *
     * @return 0.任务未下载  1.任务已下载，未安装 2.任务已安装 3.任务已安装，且打开过
     */
    public int getDownloadTaskStatus(Context context, UserTask userTask, File localFile) {
        //获取下载状态
        int downloadStatus = isDownLoaded(context, userTask) ? 1 : 0;
        //获取安装状态
        boolean installedApk = AppUtils.isInstalledApk(context, userTask.packageName);
        // An installed package overrides the downloaded flag, so an installed app reports 2 even
        // if its download was never recorded.
        if (installedApk) {
            downloadStatus = 2;
        }
        //获取是否打开过文件
        boolean isOpenFile = (boolean) SPUtils.get(context, "task_app_open_file_" + getTaskSerName(userTask.url), false);
        // The opened flag is keyed by the URL tail, while the downloaded flag is keyed by
        // packageName. Status 3 requires the package to be installed as well.
        if (isOpenFile && installedApk) {
            downloadStatus = 3;
        }

        //支付宝未安装时只按下载记录判断
        if (isAlipayApp(userTask.packageName) && !installedApk) {
            // For the package matched by isAlipayApp, when it is not installed, the status comes
            // only from the stored download flag.
            boolean isAlipayStatusCode = isDownLoaded(context, userTask);
            downloadStatus = 0;
            if (isAlipayStatusCode) {
                downloadStatus = 1;
            }

        }

        return downloadStatus;
    }

    private boolean isAlipayApp(String packageName) {
        String app = "com.eg.android.AlipayGphone";
        return app.equals(packageName);
    }

    private boolean isDownLoaded(Context context, UserTask userTask) {
        // The key is the one onSuccess sets to true after a download. The default false covers
        // tasks that were never downloaded.
        boolean status = (boolean) SPUtils.get(context, "task_app_download_file_" + userTask.packageName, false);
        if (status) {
            return true;
        } else {
            // Writes an explicit false, so after the first query the key always exists in
            // preferences.
            SPUtils.put(context, "task_app_download_file_" + userTask.packageName, false);
            return false;
        }
    }


    /**
     * The context is cast to AppCompatActivity for DesListener, so callers must pass an activity.
     * With status 1 it tries to install the given file first, and only if install throws does it
     * fall through to a new download.
     */
    private void doDownload(final Context context, int downloadStatus, final UserTask userTask,
                            final File file, String realFileName) {
        if (downloadStatus == 1) {
            try {
                install(context, file.getPath());
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String suffix = userTask.url;
        ToastUtils.showCustomToast(context, "开始下载");
        GetRequest<File> requests = OkGo
                .<File>get(suffix);
        // nextInt(100) gives a priority from 0 to 99 for this task in OkDownload's queue.
        Random rander = new Random();
        int randomInt = rander.nextInt(100);
        // The URL serves as the download tag. save() stores the task, and fileName sets the name
        // of the file inside OkDownload's folder.
        OkDownload.request(suffix, requests)
                .priority(randomInt)
                .save()
                .fileName(realFileName)
                .register(new DesListener("DesListener", (AppCompatActivity) context, new DesListener.OnGetNetDataListener() {
                    @Override
                    public void onStart(Progress progress) {

                        // Creates builder and mNotificationManager, which onProgress and onSuccess
                        // dereference afterward.
                        TaskDownloadManager.this.initNotification();

                    }

                    @Override
                    public void onSuccess(final File file) {
                        ToastUtils.showCustomToast(context, "apk下载成功");
                        // Sets the flag that isDownLoaded reads, so later status queries return 1
                        // until the package is installed.
                        SPUtils.put(context, "task_app_download_file_" + userTask.packageName, true);
                        builder.setContentTitle("下载完成").setContentText("点击安装").setAutoCancel(true);
                        TaskDownloadManager.this.install(context, file.getPath());
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        String currentSize = Formatter.formatFileSize(context, progress.currentSize);
                        String totalSize = Formatter.formatFileSize(context, progress.totalSize);
                        // fraction runs from 0 to 1 and is scaled to a whole percent, so 0.437
                        // shows as 43 out of 100.
                        builder.setProgress(100, (int) (progress.fraction * 100), false);
                        builder.setContentText("总文件大小：" + totalSize + "    下载进度:" + (int) (progress.fraction * 100) + "%");
                        EventBus.getDefault().post(new UpdateAppProgressEvent(progress));
                        notification = builder.build();
                        mNotificationManager.notify(channelId, notification);
                    }

                    @Override
                    public void onError(Progress progress) {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }))
                .start();
    }

    /**
     * The url argument is a local file path, not a web address. A missing file shows a failure
     * toast and returns. Otherwise the APK is both attached to the progress notification as its
     * tap action and opened in the installer right away.
     */
    public void install(Context context, String url) {
        File apkFile = new File(url);
        if (!apkFile.exists()) {
            ToastUtils.showCustomToast(context, "安装失败");
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri data = FileProvider.getUriForFile(context, "com.qualavel.client.fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + url), "application/vnd.android.package-archive");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Uses request code 0 and no flags, so the same pending intent slot is reused on every
            // install.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            // builder is null when no download in this process has called initNotification, for
            // example when installing a file downloaded earlier.
            if (builder != null) {
                notification = builder.setContentIntent(contentIntent).build();
                mNotificationManager.notify(channelId, notification);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(context, "com.qualavel.client.fileprovider", apkFile);
                Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            } else {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.parse("file://" + url),
                        "application/vnd.android.package-archive");
                context.startActivity(install);
            }
        } catch (Exception e) {
            // Any failure while building or starting the install intents deletes the APK.
            if (apkFile.exists()) {
                apkFile.delete();
            }
        }
    }

    /**
     * Rebuilds the manager and builder on every call. On API 26 and above it creates a
     * max-importance channel with no lights, vibration or sound. Older versions set max priority
     * with default lights. The 0% notification is built here but only posted by onProgress.
     */
    public void initNotification() {
        mNotificationManager = (NotificationManager) BaseApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(channelId),
                    "chanel_name", NotificationManager.IMPORTANCE_MAX);

            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(BaseApp.getContext(), String.valueOf(channelId));
        } else {
            builder = new Notification.Builder(BaseApp.getContext());
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setPriority(Notification.PRIORITY_MAX);
        }
        builder.setSmallIcon(R.mipmap.ic_start)
                .setContentTitle("正在下载...")
                .setContentText("下载进度:" + 0 + "%")
                .setAutoCancel(false)
                .setProgress(100, 0, false);
        notification = builder.build();
    }

    /**
     * Stores the listener and task in the singleton fields first, so an InstallReceiver registered
     * on this path sees them. Status 1 installs the existing file only when localFile is non-null
     * and exists. Otherwise the APK is downloaded again into OkDownload's folder under fileName.
     */
    public void doDownload(int downloadStatus, final UserTask userTask, final File localFile,
                           final String fileName, final DownLoadListener downLoadListener) {
        this.downLoadListener = downLoadListener;
        this.userTask = userTask;
        if (downloadStatus == 1 && localFile != null && localFile.exists()) {
            try {

                if (downLoadListener != null) {
                    downLoadListener.installStart();
                }
                // Registered before install so that the package-added broadcast for this task is
                // caught.
                registerReciver(BaseApp.getContext());
                install(BaseApp.getContext(), localFile.getPath());
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String suffix = userTask.url;
        ToastUtils.showCustomToast(BaseApp.getContext(), "开始下载");
        GetRequest<File> requests = OkGo
                .<File>get(suffix);
        Random rander = new Random();
        int randomInt = rander.nextInt(100);
        OkDownload.request(suffix, requests)
                .priority(randomInt)
                .save()
                .fileName(fileName)
                .register(new DesListener("DesListener", BaseApp.getContext(), new DesListener.OnGetNetDataListener() {
                    @Override
                    public void onStart(Progress progress) {
                        TaskDownloadManager.this.initNotification();
                        if (downLoadListener != null) {
                            downLoadListener.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(final File file) {
                        ToastUtils.showCustomToast(BaseApp.getContext(), "apk下载成功");
                        // Marks the package as downloaded before the listener and the installer
                        // run, so status queries made from those callbacks already see 1.
                        SPUtils.put(BaseApp.getContext(), "task_app_download_file_" + userTask.packageName, true);
                        if (downLoadListener != null) {
                            downLoadListener.onSuccess(file);
                        }
                        builder.setContentTitle("下载完成").setContentText("点击安装").setAutoCancel(true);
                        if (downLoadListener != null) {
                            downLoadListener.installStart();
                        }
                        // Another doDownload call on the shared singleton may have replaced these
                        // fields during the download, so they are restored before the receiver
                        // copies them.
                        TaskDownloadManager.this.userTask = userTask;
                        TaskDownloadManager.this.downLoadListener = downLoadListener;
                        TaskDownloadManager.this.registerReciver(BaseApp.getContext());
                        TaskDownloadManager.this.install(BaseApp.getContext(), file.getPath());
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        if (downLoadListener != null) {
                            downLoadListener.onProgress(progress);
                        }
                        String currentSize = Formatter.formatFileSize(BaseApp.getContext(), progress.currentSize);
                        String totalSize = Formatter.formatFileSize(BaseApp.getContext(), progress.totalSize);
                        builder.setProgress(100, (int) (progress.fraction * 100), false);
                        builder.setContentText("总文件大小：" + totalSize + "    下载进度:" + (int) (progress.fraction * 100) + "%");
                        EventBus.getDefault().post(new UpdateAppProgressEvent(progress));
                        notification = builder.build();
                        mNotificationManager.notify(channelId, notification);
                    }

                    @Override
                    public void onError(Progress progress) {
                        if (localFile.exists()) {
                            localFile.delete();
                        }
                    }
                }))
                .start();
    }

    /**
     * A new receiver is registered on every call, limited to package-added broadcasts with the
     * "package" data scheme. It unregisters itself once its task's package appears.
     */
    public void registerReciver(Context context) {
        IntentFilter intentFilter=new IntentFilter();
        InstallReceiver mInstalledRecevier=new InstallReceiver();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        context.registerReceiver(mInstalledRecevier,intentFilter);
    }


    /**
     * Copies the outer task and listener at construction, so later changes to those fields do not
     * affect a receiver that is already registered.
     */
    public class InstallReceiver extends BroadcastReceiver {
        private final UserTask task = userTask;
        private final DownLoadListener listener = downLoadListener;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)){
                String dataString =intent.getDataString();
                // The data string has the form "package:<name>". It matches when it contains the
                // task's packageName.
                if (!TextUtils.isEmpty(dataString) && dataString.contains(task.packageName)){
                    if (listener!=null){
                        listener.installSuccess();
                    }
                    // Unregisters through the application context, which is the context every call
                    // to registerReciver in this class passes.
                    BaseApp.getContext().unregisterReceiver(this);
                }
            }
        }
    }
}
