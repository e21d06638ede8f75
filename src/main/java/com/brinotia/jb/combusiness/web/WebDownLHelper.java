/*
 * A singleton that queues file downloads with Android's DownloadManager and registers
 * WebDownLReceiver for completion broadcasts. getInstance creates the helper and its shared
 * receiver once. init must then be called with a Context to obtain the DownloadManager and
 * register the receiver. downLoadFile relies on the static manager that init sets.
 */
package com.brinotia.jb.combusiness.web;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

public class WebDownLHelper {
    static final String TAG="WebDownL";
    private static volatile WebDownLHelper webDownLHelper;
    private static WebDownLReceiver receiver;
    private static DownloadManager downloadManager;
    public static WebDownLHelper getInstance(){
        // This is double-checked locking. The volatile field ensures other threads see a fully
        // built instance after the unlocked check.
        if(webDownLHelper ==null){
            synchronized (WebDownLHelper.class) {
                if (webDownLHelper == null) {
                    webDownLHelper = new WebDownLHelper();
                    receiver = new WebDownLReceiver();
                }
            }
        }
        return webDownLHelper;
    }

    public void init(Context context){
        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        registerReceiver(context);
    }

    private void registerReceiver(Context context){
        try{
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(receiver,intentFilter);
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which is
     * caught here.
     */
    void unRegisterReceiver(Context context){
        try{
            if(receiver!=null)
                context.unregisterReceiver(receiver);
        }catch (Exception e){
            e.getMessage();
        }

    }

    void downLoadFile(Context context, String url){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        /**设置通知栏标题*/
        request.setTitle("下载");
        String fileName = getFileName(url);
        // The file lands in the app's external Downloads directory, named by getFileName.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadManager.enqueue(request);

    }

    static String getFileName(String url){
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment();
        return name != null ? name : uri.getHost();
    }
}
