/*
 * Downloads a file over HTTP with OkGo into a given directory, then unpacks it as a zip on a
 * worker thread and hands the last extracted file to a listener. downloadFile starts the request.
 * Its success callback records the downloaded size in the static fileLength, reports the outcome,
 * and queues a task that checks the file on disk against that size before calling unZipFolder.
 * unZipFolder streams each entry to disk and rejects any entry whose path leaves the output
 * directory, using checkInsideDir. On any failure it deletes the directory's entries and returns
 * null. The static isStart and fileLength are shared by every download.
 */
package com.qualavel.client.pinyin.utils;

import android.content.Context;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.NetworkUtil;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * @description 文件下载工具
 */

public class DownLoadUtils {
    /**
     * Receives the extracted file on the thread-pool thread, not the caller's thread. The file is
     * null when unZipFolder failed or the archive held only directories.
     */
    public interface DownloadUnZipListener {
        void unZipSuccess(File file);
    }

    /**
     * Size of the last successful download, reset to 0 on start, on error and on an exception in
     * the unzip task. The unzip task only proceeds when the file on disk has exactly this length.
     */
    private static long fileLength;
    /**
     * Set when a request starts, and cleared after unzipping or when the request fails.
     */
    public static boolean isStart;
    public static final String TAG = "DownLoadUtils";

    /**
     * Returns without starting a request or calling the listener when no network is available.
     * destFileDir must end with a path separator, because the target path is built by plain
     * concatenation, e.g. "/data/dict/" + "a.zip".
     */
    public static void downloadFile(Context context, final int type, boolean isForce, final String fileUrl, final String destFileDir, final String mDestFileName, final DownLoadUtils.DownloadUnZipListener downloadUnZipListener) {
        Log.i(TAG, "fileUrl: " + fileUrl + " destFileDir: " + destFileDir + " mDestFileName: " + mDestFileName);
        if(!NetworkUtil.isNetworkAvaible(context.getApplicationContext())){
            return;
        }
        // Tags the request with its URL so OkGo can cancel it by that key. FileCallback saves the
        // body under destFileDir with the name mDestFileName.
        OkGo.<File>get(fileUrl)
                .tag(fileUrl)
                .execute(new FileCallback(destFileDir, mDestFileName) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // Marks a download as in progress and clears the size left from any
                        // earlier run.
                        isStart = true;
                        fileLength = 0;
                    }
                    @Override
                    public void onSuccess(Response<File> response) {
                        fileLength = response.body().length();
                        Log.i(TAG, "DownLoadUtils下载文件成功"+response.body().length());
                        Log.d(TAG, "DownloadFile onSuccess: Thread = " + Thread.currentThread().getName());
                        // Success is reported with the caller's type before unzipping starts, so
                        // this event counts finished downloads, not finished unzips.
                        HashMap map = new HashMap<>();
                        map.put("type", "0");
                        map.put("content", type);
                        CountUtil.doCount(BaseApp.getContext(), 9,  417, map);
                        Log.d(TAG,"unZip: Thread = " + Thread.currentThread().getName());
                        // Unzipping runs on a pool thread, off the callback thread, so the
                        // listener is also invoked from that pool thread.
                        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    File deskFile = new File(destFileDir + mDestFileName);
                                    // Unzips only if the file is still there and matches the
                                    // recorded size; otherwise the listener is not called at all.
                                    if(deskFile.exists() && deskFile.length() == fileLength){
                                        // Extracts beside the archive, into destFileDir itself.
                                        File unzipFile = unZipFolder(type, destFileDir + mDestFileName, destFileDir );
                                        isStart = false;
                                        downloadUnZipListener.unZipSuccess(unzipFile);
                                    }

                                } catch (Exception e) {
                                    // unZipFolder catches its own errors, so exceptions landing
                                    // here come from the file checks or the listener; they only
                                    // clear the recorded size.
                                    e.getMessage();
                                    fileLength = 0;
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // Removes whatever was written to the target path, clears the shared state
                        // and reports failure with type "1" for the same type value.
                        File deskFile = new File(destFileDir + mDestFileName);
                        if(deskFile.exists()){
                            deskFile.delete();
                        }
                        fileLength = 0;
                        isStart = false;
                        HashMap map = new HashMap<>();
                        map.put("type", "1");
                        map.put("content", type);
                        CountUtil.doCount(BaseApp.getContext(), 9,  417, map);
                        Log.i(TAG, "DownLoadUtils下载文件出错"+response.getException().getMessage());
                    }
                });
    }

    /**
     * 解压一个压缩文档 到指定位置
     *
     * @param zipFileString 压缩包的名字
     * @param outPathString 指定的路径
     */
    public static File unZipFolder(int type, String zipFileString, String outPathString) {
        // Returns the File of the last non-directory entry written, or null if the archive holds
        // only directories or extraction fails. outPathString must end with a separator, since
        // entry names are appended to it directly.
        FileOutputStream outputStream;
        File unzipFile = null;
        try {
            Log.i(TAG, "zipFileString: "+zipFileString+" outPathString: "+outPathString);
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
            ZipEntry zipEntry;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // Directory entry names end in '/', e.g. "res/" becomes "res" before the folder is
                // created.
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathString + szName);
                    // Checked before anything is created, so a rejected entry leaves no folder
                    // behind.
                    checkInsideDir(outPathString, folder);
                    folder.mkdirs();
                } else {
                    unzipFile = new File(outPathString + szName);
                    checkInsideDir(outPathString, unzipFile);
                    // Parent folders are created here because a zip may list a file without a
                    // separate entry for its directory.
                    if (!unzipFile.exists()) {
                        unzipFile.getParentFile().mkdirs();
                        unzipFile.createNewFile();
                    }
                    // 获取文件的输出流
                    outputStream = new FileOutputStream(unzipFile);
                    int len;
                    // Copies the entry in 1 KB chunks; read returns -1 at the end of the current
                    // entry, not at the end of the archive.
                    byte[] buffer = new byte[1024];
                    // 读取（字节）字节到缓冲区
                    while ((len = inZip.read(buffer)) != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        outputStream.write(buffer, 0, len);
                        outputStream.flush();
                    }
                    outputStream.close();
                }
            }
            inZip.close();

            // Reached only when every entry was written; reports a successful unzip with type "0".
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "0");
            map.put("content", String.valueOf(type));
            CountUtil.doCount(BaseApp.getContext(), 9,  295, map);
        } catch (Exception e) {
            // On any error, including a path rejected by checkInsideDir, each entry directly
            // inside the output directory is deleted. This also deletes the downloaded archive
            // when it sits there. A failure with type "1" is then reported.
            File zipDir = new File(outPathString);
            File[] zipDirListFiles = zipDir.listFiles();
            for (File file : zipDirListFiles) {
                file.delete();
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("type", "1");
            map.put("content", String.valueOf(type));
            CountUtil.doCount(BaseApp.getContext(), 9,  295, map);

            e.printStackTrace();
            /**
             * 如果发生异常就删除对应的文件
             */
            return unzipFile = null;

        }
        return unzipFile;
    }

    /**
     * Throws IOException unless target resolves inside outPathString. Both paths are made
     * canonical, so "../" parts and symbolic links are resolved first; e.g. base /data/d and entry
     * "../x" give /data/x, which fails. Appending the separator stops a sibling such as /data/d2/x
     * from passing the prefix test.
     */
    private static void checkInsideDir(String outPathString, File target) throws IOException {
        String basePath = new File(outPathString).getAbsoluteFile().getCanonicalPath();
        String targetPath = target.getAbsoluteFile().getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry outside of target dir: " + target.getPath());
        }
    }

}
