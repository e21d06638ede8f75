/*
 * Works out whether task apps are installed, downloaded or opened, names the APK file for a task,
 * and copies a cached image into a folder on external storage. Install checks either compare
 * package names with the list from AppUtils.getPackageInfo or ask AppUtils.isInstalledApk. The
 * download and opened flags are kept in SPUtils under keys built from the task's apkSource and
 * package name. getDownloadTaskStatusFormOut builds a file under OkDownload's folder from
 * getTaskFileName and passes it to getDownloadTaskStatus, which returns a state from 0 to 3. Most
 * methods catch exceptions and return null or a fixed boolean.
 */
package common.support.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okserver.OkDownload;

import common.support.base.BaseApp;
import common.support.model.UserTask;
import common.support.model.cpc.CPCAppList;
import common.support.thrid.img.ImageLoaderManager;
import common.support.thrid.img.ImageLoaderOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadUtil {

    /**
     * The folder under the external storage root where downloadPicture saves images.
     */
    private static String folderName = "Download";

    /**
     * Returns a two-slot array holding the first two tasks, in list order, whose package is not
     * installed; any unfilled slot stays null. A null package list counts nothing as uninstalled.
     * Any exception, such as a null taskList, returns null instead of an array.
     */
    public static UserTask[] getUninstallAppTask(List<UserTask> taskList){
        try{
            List<PackageInfo> packageInfoList = AppUtils.getPackageInfo(BaseApp.getContext());
            List<UserTask> uninstallList = new ArrayList<>();
            if(packageInfoList!=null){
                for(int i=0;i<taskList.size();i++) {
                    boolean isInstall = false;
                    for (int x = 0; x < packageInfoList.size(); x++) {
                        // equals is called on the installed name, so a task with a null
                        // packageName never matches and is counted as not installed.
                        if (packageInfoList.get(x).packageName.equals(taskList.get(i).packageName)) {
                            isInstall = true;
                        }
                    }
                    if(!isInstall){
                        uninstallList.add(taskList.get(i));
                    }
                }
            }
            UserTask[] taskArray = new UserTask[2];
            if(uninstallList.size()>0){
                taskArray[0] = uninstallList.get(0);
            }
            if(uninstallList.size()>1){
                taskArray[1] = uninstallList.get(1);
            }
            return taskArray;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first CPC app that is not installed. When none qualifies, get(0) throws and the
     * catch returns null, so null covers "all installed", a null package list and any error.
     */
    public static CPCAppList getUninstallCPCAppTask(ArrayList<CPCAppList> taskList) {
        try {
            List<PackageInfo> packageInfoList = AppUtils.getPackageInfo(BaseApp.getContext());
            List<CPCAppList> uninstallList = new ArrayList<>();
            if (packageInfoList != null) {
                for (int i = 0; i < taskList.size(); i++) {
                    boolean isInstall = false;
                    for (int x = 0; x < packageInfoList.size(); x++) {
                        if (packageInfoList.get(x).packageName.equals(taskList.get(i).getAppPackage())) {
                            isInstall = true;
                        }
                    }
                    if (!isInstall) {
                        uninstallList.add(taskList.get(i));
                    }
                }
            }
            return uninstallList.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //判断关联app是否都安装
    public static boolean isInstallApp(List<String> str){
        // Returns true only if every package is installed. An empty list returns true, and so does
        // any exception, such as a null list.
        try{
            for(String getPack : str){
                if(!AppUtils.isInstalledApk(BaseApp.getContext(),getPack)){
                    return false;
                }
            }
            return true;
        }catch (Exception e){

        }
        return true;
    }

    //判断是否已安装
    public static boolean isInstallApp(String getPack){
        // Returns true on the first matching package name; a null package list or any exception
        // gives false.
        try{
            List<PackageInfo> packageInfoList = AppUtils.getPackageInfo(BaseApp.getContext());
            if(packageInfoList!=null){
                for(int x=0;x<packageInfoList.size();x++){
                    if(packageInfoList.get(x).packageName.equals(getPack)){
                        return  true;
                    }
                }
                return false;
            }
        }catch (Exception e){

        }
       return false;
    }

    /**
     * For a task whose url ends in "/app.apk", the file is the OkDownload folder plus
     * "/qtt_app.apk". Only a null task gives a null name, which returns 0 without any check.
     */
    public static int getDownloadTaskStatusFormOut(Context context, UserTask task) {
        int downloadState = 0;
        String url = getTaskFileName(task);
        if (!TextUtils.isEmpty(url)) {
            File targetFile = new File(OkDownload.getInstance().getFolder() + url);
            downloadState = getDownloadTaskStatus(context, task, targetFile);
        }
        return downloadState;
    }

    /**
     * Later checks overwrite earlier ones, so installed (2) beats downloaded (1), and the opened
     * flag counts (3) only while the app is installed. An empty or "1" apkSource uses the plain
     * key prefix, "2" uses the tongwan prefix, and any other value uses the cpa prefix.
     */
    public static int getDownloadTaskStatus(Context context, UserTask task, File targetFile) {
        int state = 0; // 没有下载
        if (isDownLoaded(context, task)) state = 1; // 已下载
        String appOpenKey = "";
        if (TextUtils.isEmpty(task.apkSource)) {
            appOpenKey = "task_app_open_file_" + task.packageName;
        } else if ("1".equals(task.apkSource)) {
            appOpenKey = "task_app_open_file_" + task.packageName;
        } else if ("2".equals(task.apkSource)) {
            appOpenKey = "task_app_tongwan_open_file_" + task.packageName;
        } else {
            appOpenKey = "task_app_cpa_open_file_" + task.packageName;
        }
        boolean isInstall = AppUtils.isInstalledApk(context, task.packageName);
        if (isInstall) {
            state = 2; // 已安装
        } else {
            // When the app is not installed, its opened flag is cleared. After a reinstall the
            // flag has to be set again before state 3 can return.
            SPUtils.put(context, appOpenKey, false);
        }
        if((boolean) SPUtils.get(context, appOpenKey, false) && isInstall) state = 3; // 已安装并已启动
        return state;
    }

    /**
     * Builds the key the same way as the opened key, but with download prefixes. When the flag is
     * unset, it stores an explicit false, which does not change the result.
     */
    private static boolean isDownLoaded(Context context, UserTask task) {
        String downloadFileKey = "";
        if (TextUtils.isEmpty(task.apkSource)) {
            downloadFileKey = "task_app_download_file_" + task.packageName;
        } else if ("1".equals(task.apkSource)) {
            downloadFileKey = "task_app_download_file_" + task.packageName;
        } else if ("2".equals(task.apkSource)) {
            downloadFileKey = "task_app_tongwan_download_file_" + task.packageName;
        } else {
            downloadFileKey = "task_app_cpa_download_file_" + task.packageName;
        }
        if ((boolean) SPUtils.get(context, downloadFileKey, false))
            return true;// 已下载
        SPUtils.put(context, downloadFileKey, false);
        return false;
    }

    /**
     * 获取路径
     * @param task
     * @return
     */
    public static String getTaskFileName(UserTask task) {
        // Example: a url ending in "/app?v=1" gives "app?v=1". It has no ".apk", so it becomes
        // "/qtt_app?v=1.apk", and removing "=" and "?" leaves "/qtt_appv1.apk". An empty url gives
        // the shared name "/qtt_mos.apk".
        if (task == null) return null;
        String url = task.url;
        if (!TextUtils.isEmpty(url)) {
            String taskSerName = getTaskSerName(url);
            if (!taskSerName.contains(".apk")) {//防止没有后缀的
                return ("/qtt_" + taskSerName +".apk").replace("=", "").replace("?", "");
            }
            return ("/qtt_" + taskSerName).replace("=", "").replace("?", "");
        }
        return "/qtt_mos.apk";
    }


    /**
     * 获取app名字
     *
     * @return
     */
    public static String getTaskSerName(String url) {
        if (TextUtils.isEmpty(url)) return "";
        // With no slash, lastIndexOf returns -1, so the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Builds path on the main thread in onPreExecute, then in the background gets the image's file
     * from ImageLoaderManager. The copy is named with MD5Util.md5Encode of the cached file's name,
     * plus ".gif" when status is "1" and ".jpeg" otherwise. Any failure, including a null status,
     * ends as "" and so as downFailed.
     */
    public static void downloadPicture(final Context context, final String downloadUrl, final String status, final DownloadPictureListener downloadPictureListener) {
        new AsyncTask<String, Void, String>() {
            String path;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                String folder = getFolderName();
                path = Environment.getExternalStorageDirectory()
                        + "/" + folder + "/";
                if (downloadPictureListener != null) {
                    downloadPictureListener.beginDownLoad();
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    File cacheFile = ImageLoaderManager.getInstance().getFile(
                            new ImageLoaderOptions.Builder(context, downloadUrl).build());
                    if(cacheFile!= null){
                        boolean isGif = status.equals("1");
                        String fileName =MD5Util.md5Encode(cacheFile.getName()) + (isGif ?  ".gif" : ".jpeg" );
                        String absFileName = path + fileName;
                        // Clears any old file of the same name before the copy, so saving the same
                        // image again replaces it.
                        FileUtils.createFileByDeleteOldFile(absFileName);
                        if (FileUtils.copyFile(cacheFile, path, fileName))
                            return absFileName;
                    }
                } catch (Exception e) {
                }
                return "";
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (!TextUtils.isEmpty(result)) {
                    if (downloadPictureListener != null) {
                        downloadPictureListener.downLoadSuccess(result);
                    }
                } else {
                    if (downloadPictureListener != null) {
                        downloadPictureListener.downFailed();
                    }
                }
            }
        }.execute();
    }

    public static String getFolderName() {
        if(TextUtils.isEmpty(folderName)){
            folderName = "Download";
        }
        return folderName;
    }

    /**
     * beginDownLoad fires before the background work; after it, downLoadSuccess gets the absolute
     * saved path, or downFailed is called.
     */
    public interface DownloadPictureListener{
        void beginDownLoad();
        void downLoadSuccess(String path);
        void downFailed();
    }
}
