/*
 * Downloads a URL through OkDownload into a temporary file named by the URL's MD5 hash. It then
 * either copies that file to a target file path, or copies it into a target folder and extracts it
 * as a ZIP on a worker thread, reporting each stage to a DownloadListener. The URL also serves as
 * the OkDownload task tag: downloadFile refuses a URL whose task still exists, and the finish,
 * error and removal callbacks remove the task so the URL can be requested again. unZipFolder
 * extracts entries beneath the output directory, skips any entry that would resolve outside it,
 * and can report the outcome to CountUtil.
 */
package common.support.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import common.support.base.BaseApp;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.HttpUrl;

public class DownLoadUtils {
    public static final String TAG ="DownLoadUtils" ;

    /**
     * 解压缩ZIP文件
     * @param zipFileString 解压缩文件的全路径
     * @param outPathString  解压缩文件的放置路径
     */
    public static File unZipFolder(int resource_id,String zipFileString, String outPathString,boolean isNeedCount){
        // Returns the last regular file written, or null when the archive holds only directories,
        // is empty, or extraction throws; the download path below treats null as failure.
        try {
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
            String canonicalOutPath = new File(outPathString).getCanonicalPath();
            ZipEntry zipEntry = null;
            File file = null;
            // getNextEntry positions the stream at the next entry, so inZip.read below returns
            // only that entry's bytes until it gives -1.
            while ((zipEntry = inZip.getNextEntry()) != null) {
                String szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    // 去掉末尾的分隔符后创建目录
                    szName = szName.substring(0, szName.length() - 1);
                    File dirFile = new File(outPathString, szName);
                    // 跳过解压后会落在目标目录之外的条目
                    if (!isInsideDir(dirFile, canonicalOutPath)) {
                        continue;
                    }
                    dirFile.mkdirs();
                } else {
                    File entryFile = new File(outPathString, szName);
                    // 跳过解压后会落在目标目录之外的条目
                    if (!isInsideDir(entryFile, canonicalOutPath)) {
                        continue;
                    }
                    file = entryFile;
                    if (!file.exists()) {
                        // Parent directories are created here because a file entry can appear
                        // without a directory entry before it.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // 读取（字节）字节到缓冲区
                    while ((len = inZip.read(buffer)) != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            inZip.close();
            // Reports success to CountUtil with type "0" and the caller's resource id as content;
            // the failure path below sends type "1" with the same event numbers.
            if(isNeedCount){
                Map<String, String> paramsMap;
                paramsMap = new HashMap<>();
                paramsMap.put("type", "0");
                paramsMap.put("content", String.valueOf(resource_id));
                CountUtil.doCount(BaseApp.getContext(), 9, 295, paramsMap);
            }

            return file;
        } catch (Exception e) {
            // 删除解压目录下的文件
            File[] files = new File(outPathString).listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            if(isNeedCount) {
                Map<String, String> paramsMap;
                paramsMap = new HashMap<>();
                paramsMap.put("type", "1");
                paramsMap.put("content", String.valueOf(resource_id));
                CountUtil.doCount(BaseApp.getContext(), 9, 295, paramsMap);
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The prefix gets a trailing
     * separator so a sibling such as "/data/out2" does not match "/data/out"; an entry "../x"
     * under "/data/out" resolves to "/data/x" and is rejected.
     */
    private static boolean isInsideDir(File file, String canonicalDir) throws IOException {
        String path = file.getCanonicalPath();
        String prefix = canonicalDir.endsWith(File.separator) ? canonicalDir : canonicalDir + File.separator;
        return path.equals(canonicalDir) || path.startsWith(prefix);
    }

    public static boolean downloadFile(Context context, final String downloadUrl, final String downloadFilePath, final boolean needUnzip, final DownloadListener downloadListener) {
        // Returns false without starting anything when the URL is empty, cannot be parsed by
        // OkHttp, or already has a task in OkDownload.
        if (TextUtils.isEmpty(downloadUrl))
            return false;

        // 校验URL合法性
        if (HttpUrl.parse(downloadUrl) == null)
            return false;

        if (OkDownload.getInstance().hasTask(downloadUrl))
            return false;

        File downLoadFile = new File(downloadFilePath);
        // With needUnzip, downloadFilePath names the folder to extract into; otherwise it names
        // the final file, so any old file there is removed and its parent folder is created.
        if (needUnzip) {
            if (!downLoadFile.exists())
                downLoadFile.mkdirs();
        } else {
            if (downLoadFile.exists()) {
                downLoadFile.delete();
            }
            File parentFile = downLoadFile.getParentFile();
            if (parentFile != null && !parentFile.exists())
                parentFile.mkdirs();
        }

        // The temporary name is the MD5 of the URL inside OkDownload's folder, so the same URL
        // always maps to the same temp file; a leftover one is deleted so the download starts from
        // zero.
        final String tempFileName = MD5Util.md5Encode(downloadUrl);
        final String tempPath = OkDownload.getInstance().getFolder() + File.separator + tempFileName;

        final File tempFile = new File(tempPath);

        if (tempFile.exists()) {
            tempFile.delete();
        }

        GetRequest<File> getRequest = OkGo.<File>get(downloadUrl);
        DownloadTask task = null;
        try {
            // save() stores the task in OkDownload and register attaches a listener keyed by the
            // URL; an IllegalStateException from this chain is handled in the catch below.
            task = OkDownload.request(downloadUrl, getRequest)
                    .save()
                    .fileName(tempFileName)
                    .register(new com.lzy.okserver.download.DownloadListener(downloadUrl) {
                        @Override
                        public void onStart(Progress progress) {
                            if (downloadListener != null) {
                                downloadListener.onStart();
                            }
                        }

                        @Override
                        public void onProgress(Progress progress) {
                            if (downloadListener != null) {
                                // Passes OkDownload's fraction through unchanged.
                                downloadListener.onProgress(progress.fraction);
                            }
                        }

                        @Override
                        public void onError(Progress progress) {
                            // Deletes the partial temp file and drops the task so a later call
                            // with the same URL is not refused; onFail is posted through OkGo's
                            // delivery handler.
                            if (tempFile != null && tempFile.exists()) {
                                tempFile.delete();
                            }
                            OkDownload.getInstance().removeTask(downloadUrl);
                            OkGo.getInstance().getDelivery().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadListener != null)
                                        downloadListener.onFail();
                                }
                            });
                        }

                        @Override
                        public void onFinish(final File file, Progress progress) {
                            // When the finished file is null or missing, no listener method is
                            // called and only the task is removed.
                            if (file != null && file.exists()) {
                                if (needUnzip) {
                                    String targetFile;
                                    if (downloadFilePath.endsWith("/")) {
                                        // The ZIP is copied into the target folder under the MD5
                                        // name, and the downloaded copy is then deleted.
                                        targetFile = downloadFilePath + tempFileName;
                                    } else {
                                        targetFile = downloadFilePath + File.separator + tempFileName;
                                    }
                                    FileUtils.copyFile(file.getAbsolutePath(), targetFile);
                                    file.delete();
                                    final String targetFilePath = targetFile;

                                    // Extraction runs on the shared normal thread pool; resource
                                    // id 0 and isNeedCount false mean this path sends no CountUtil
                                    // report.
                                    ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                File zipFile = new File(targetFilePath);
                                                if (zipFile.exists()) {
                                                    // The ZIP copy is deleted whatever the outcome, and
                                                    // the result is posted back through the delivery
                                                    // handler.
                                                    final File folder = DownLoadUtils.unZipFolder(0, targetFilePath, downloadFilePath,false);
                                                    zipFile.delete();
                                                    OkGo.getInstance().getDelivery().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (downloadListener != null) {
                                                                if (folder != null) {
                                                                    // Reports the extraction folder path, not an
                                                                    // extracted file.
                                                                    downloadListener.unZipSuccess(downloadFilePath);
                                                                } else {
                                                                    downloadListener.onFail();
                                                                }
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    OkGo.getInstance().getDelivery().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (downloadListener != null)
                                                                downloadListener.onFail();
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                e.getMessage();
                                                // Any exception during extraction is reported to the
                                                // listener as onFail.
                                                OkGo.getInstance().getDelivery().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (downloadListener != null)
                                                            downloadListener.onFail();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    // Without unzipping, the temp file is copied to the final path
                                    // and onDownloadSuccess is called directly from this callback
                                    // rather than posted.
                                    FileUtils.copyFile(file.getAbsolutePath(), downloadFilePath);
                                    file.delete();
                                    if (downloadListener != null) {
                                        downloadListener.onDownloadSuccess(new File(downloadFilePath));
                                    }
                                }

                            }
                            // Runs after every finish, so the URL can be downloaded again later.
                            OkDownload.getInstance().removeTask(downloadUrl);
                        }

                        @Override
                        public void onRemove(Progress progress) {
                            // Cleans up like onError but notifies no listener.
                            if (tempFile != null && tempFile.exists()) {
                                tempFile.delete();
                            }
                            OkDownload.getInstance().removeTask(downloadUrl);
                        }
                    });
        } catch (IllegalStateException e) {
            // The task is removed, onFail is posted and false is returned.
            OkDownload.getInstance().removeTask(downloadUrl);
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null)
                        downloadListener.onFail();
                }
            });
            return false;
        }
        if (task != null) {
            // True means the download was started; its outcome arrives only through the listener.
            task.start();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Callbacks for downloadFile: onDownloadSuccess ends a plain download, unZipSuccess ends a ZIP
     * download and receives the extraction folder, and onFail covers download errors, setup
     * failure and failed extraction.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(float progress);

        void onFail();

        void onDownloadSuccess(File file);

        void unZipSuccess(String saveFilePath);
    }
}
