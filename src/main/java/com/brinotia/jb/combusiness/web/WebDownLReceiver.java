/*
 * Handles DownloadManager completion broadcasts. It looks up the finished download, stores its
 * local path through SPUtils keyed by the file name, and opens the result with the package
 * installer. When a DownLCompleteInterceptor is registered with source 0 and the same download id,
 * the broadcast is skipped and that interceptor is unregistered. The cursor is closed on every
 * path.
 */
package com.brinotia.jb.combusiness.web;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.brinotia.lib.utils.LogUtil;

import common.biz.interceptor.DownLCompleteInterceptor;
import common.biz.interceptor.DownLCompleteInterceptorImp;
import common.biz.interceptor.InterceptorFactor;
import common.support.utils.SPUtils;

import java.io.File;

public class WebDownLReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            Cursor cursor=null;
            String localfileName=null;
            String path = null;
            Uri localFileUri=null;
            try {
                // -1 stands for a missing id extra.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if(InterceptorFactor.getInterceptor(DownLCompleteInterceptor.class)!=null){
                    DownLCompleteInterceptorImp interceptorImp = (DownLCompleteInterceptorImp)InterceptorFactor.getInterceptor(DownLCompleteInterceptor.class);
                    // Only one broadcast is consumed this way. Because the interceptor is removed,
                    // a later completion proceeds normally.
                    if(interceptorImp.getDownLoadSource()== 0&&downId==interceptorImp.getDownLoadId()){
                        InterceptorFactor.unregisterInterceptor(DownLCompleteInterceptor.class);
                        return;
                    }
                }
                String uri = intent.getStringExtra("uri");
                LogUtil.i(WebDownLHelper.TAG,"编号："+downId+"的下载任务已经完成！");
                LogUtil.i(WebDownLHelper.TAG,"uri："+uri);
                DownloadManager.Query query = new DownloadManager.Query();
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                query.setFilterById(downId);
                cursor = manager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    // M is 23, so "> M" here and ">= N" below share the same boundary at API 24.
                    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
                        String str = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if(str!=null){
                            localFileUri =Uri.parse(str);
                            path = localFileUri.getPath();
                        }
                    }else{
                        localfileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        path = localfileName;
                    }
                    LogUtil.i(WebDownLHelper.TAG,"下载路径："+path);
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) { //下载完成
                        String filename = WebDownLHelper.getFileName(path);
                        SPUtils.put(context, filename, path);
                        // From API 24, the file is exposed through the app's FileProvider
                        // authority, packageName + ".fileprovider". Older versions use a plain
                        // file URI.
                        Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path))
                                : Uri.fromFile(new File(path));
                        if(fileUri!=null){
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
                            // Starting an activity from a non-Activity Context requires
                            // FLAG_ACTIVITY_NEW_TASK. The read grant lets the installer open the
                            // content URI.
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(install);
                        }
                    }
                }
            }catch (Exception e){
                e.getMessage();
            }
            finally {
                if(cursor!=null)cursor.close();
            }
        }
    }
}
